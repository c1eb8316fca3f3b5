package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for the old Facebook Android SDK (a sign-in service, not rebuilt), with only the members
 * FBOP calls. Nothing leaves the machine: authorize and dialog log what they received (tag
 * "Facebook") and complete on the caller's looper, as the SDK's login and feed dialogs do.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private String accessToken = null;

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String appId, String[] permissions, final DialogListener listener) {
		Log.d("Facebook", "authorize " + appId + " " + String.join(",", permissions));
		accessToken = "token-" + appId;
		final Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		new Handler().post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		final String received = describe(parameters);
		Log.d("Facebook", "dialog " + action + " " + received);
		final Bundle values = new Bundle();
		values.putString("post_id", Integer.toHexString(received.hashCode()));
		new Handler().post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** "key=value ..." in key order, a byte array as its size: "picture=1234 bytes". */
	static String describe(Bundle parameters) {
		StringBuilder s = new StringBuilder();
		for (String key : new TreeSet<String>(parameters.keySet())) {
			Object value = parameters.get(key);
			s.append(s.length() == 0 ? "" : " ").append(key).append('=')
					.append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
		}
		return s.toString();
	}
}
