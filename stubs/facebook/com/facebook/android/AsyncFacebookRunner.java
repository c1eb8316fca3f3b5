package com.facebook.android;

import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the old Facebook Android SDK (a sign-in service, not rebuilt), with only the members
 * FBOP calls. Nothing leaves the machine: request logs what it received (tag "Facebook") and answers
 * with it from a worker thread, as the SDK's runner does.
 */
public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response);
		void onIOException(IOException e);
		void onFileNotFoundException(FileNotFoundException e);
		void onMalformedURLException(MalformedURLException e);
		void onFacebookError(FacebookError e);
	}

	public AsyncFacebookRunner(Facebook fb) {
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, final RequestListener listener) {
		final String received = httpMethod + " " + Facebook.describe(parameters);
		Log.d("Facebook", "request " + received);
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(received);
			}
		}.start();
	}
}
