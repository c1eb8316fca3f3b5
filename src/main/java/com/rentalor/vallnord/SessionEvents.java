package com.rentalor.vallnord;

import android.util.Log;

/**
 * The app's session notices, kept to those FBOP gives. Nothing listens to them: they are logged.
 */
public class SessionEvents {

	public static void onLoginSuccess() {
		Log.v("SessionEvents", "login success");
	}

	public static void onLoginError(String error) {
		Log.v("SessionEvents", "login error: " + error);
	}

	public static void onLogoutBegin() {
		Log.v("SessionEvents", "logout begin");
	}
}
