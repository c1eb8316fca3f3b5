/*
 * Posts to Facebook on its own thread. run() prepares a looper and, without a valid session,
 * starts login with LoginDialogListener. On completion the listener acts on the target string: it
 * uploads the given bitmap, downloads an image from the URL in the text and uploads that, or opens
 * a publish dialog for the text. The same listener receives the upload responses and shows a
 * success or error alert through Alerter. Login errors, cancellation and the end of
 * onComplete(Bundle) quit the looper, which lets run() return.
 */
package com.rentalor.vallnord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rentalor.vallnord.thread.Alerter;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FBOP extends Thread {

	private Activity parent=null;

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private String target=null;
	private Bitmap imageToPost=null;
	private String textToPost=null;
	/**
	 * postedText and imagePosted remember what was last sent, so a repeated onComplete(Bundle)
	 * call for the same content sends nothing.
	 */
	private String postedText=null;
	private Bitmap imagePosted=null;
	private boolean visible=false;
	private Looper mLooper=null;
	
	public FBOP(Activity c, String target, Bitmap bmp, String text) {
		parent=c;
		mFb  = new Facebook();
		mAsyncRunner = new AsyncFacebookRunner(mFb);
		mPermissions = PERMISSIONS;
		// new Handler() binds to the looper of the thread that constructs this object, not to this
		// thread.
		mHandler=new Handler();
		this.target=target;
		imageToPost=bmp;
		textToPost=text;
	}

	private Facebook mFb;
	private AsyncFacebookRunner mAsyncRunner;
	private Handler mHandler;
	private static final String[] PERMISSIONS = new String[] {
		"publish_stream","read_stream","offline_access"};
	private String[] mPermissions;

	@Override
	public void run() {
		// This thread runs its own message loop for the login callbacks. loop() does not return
		// until the looper is quit, once the post is sent, cancelled or failed.
		Looper.prepare();
		// Stored so the listener callbacks can end the loop started below.
		mLooper=Looper.myLooper();

		if (mFb.isSessionValid()) {
			SessionEvents.onLogoutBegin();
		} else {
			mFb.authorize(parent, APP_ID, mPermissions, new LoginDialogListener());
		}
		Looper.loop();
	}

	public final class LoginDialogListener implements Facebook.DialogListener, AsyncFacebookRunner.RequestListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			if (!values.isEmpty()) {
				// Both tests must hold. After "posttext" sets postedText, the dialog's own
				// completion fails the text test and falls through to quit the looper.
				if (
						(textToPost == null || !textToPost.equals(postedText)) &&
						(imageToPost == null || !imageToPost.equals(imagePosted))) {
					if (target.equals("uploadphoto")) {
						Bundle params = new Bundle();
						params.putString("method", "photos.upload");

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// The bitmap is sent as lossless PNG bytes; the quality value 100 is
						// ignored for PNG.
						imageToPost.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] bitmapdata = bos.toByteArray();

						params.putByteArray("picture", bitmapdata);
						mAsyncRunner.request(null, params, "POST", this);
						imagePosted=imageToPost;
					} else if (target.equals("posturlphoto")) {
						Bundle params = new Bundle();

						params.putString("method", "photos.upload");

						URL uploadFileUrl = null;
						try {

							uploadFileUrl = new URL(textToPost);
							Log.v("url", textToPost);

						} catch (MalformedURLException e) {

							e.printStackTrace();
							// nothing to download, so nothing is posted
							mLooper.quit();
							return;

						}

						HttpURLConnection conn=null;
						try {
							conn= (HttpURLConnection)uploadFileUrl.openConnection();

							conn.setDoInput(true);
							conn.connect();
							int length = conn.getContentLength();
							InputStream is = conn.getInputStream();
							// read until the announced length is reached or the stream ends
							ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
							byte[] chunk = new byte[8192];
							int count;
							// Reads in chunks of at most 8192 bytes. With a known length of 20000
							// it asks for 8192, 8192 and then 3616 bytes; with length -1 it reads
							// until the stream ends.
							while ((length < 0 || imgStream.size() < length)
									&& (count = is.read(chunk, 0, length < 0 ? chunk.length
											: Math.min(chunk.length, length - imgStream.size()))) != -1) {
								imgStream.write(chunk, 0, count);
							}
							byte[] imgData = imgStream.toByteArray();

							params.putByteArray("picture", imgData);
							// The request is sent only with the downloaded "picture".
							mAsyncRunner.request(null, params, "POST", this);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (conn != null)
								conn.disconnect();
						}

						// Set after the attempt even when the download failed, so a repeated
						// completion does not retry the same URL.
						postedText=textToPost;

					} else if (target.equals("posttext")) {
						Bundle parameters = new Bundle();
						parameters.putString("message", textToPost);
						mFb.dialog(parent, "stream.publish", parameters, this);
						// The dialog reports back through onComplete(Bundle) of this listener, on
						// this looper. postedText then matches, so no second dialog opens.
						postedText=textToPost;
						return;
					}
				}
			}
			// The requests answer on the runner's thread: this looper has nothing left to do.
			mLooper.quit();
		}

		/**
		 * Shared by the login dialog and the upload requests: it ends the loop and shows an error
		 * alert only while the activity's window has focus.
		 */
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			mLooper.quit();
			Log.v("FB", "FB FAIL");
			if (parent.hasWindowFocus()) {
				String str1=parent.getResources().getString(R.string.ErrorKey);
				String str2=parent.getResources().getString(R.string.fberror);
				Alerter a=new Alerter(parent,str1,str2);
				a.start();
			}
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			mLooper.quit();
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			mLooper.quit();
		}

		/**
		 * Called with the upload response; the success alert appears only if the activity's window
		 * has focus.
		 */
		public void onComplete(String response) {
			Log.v("FB", "FB OK");
			if (parent.hasWindowFocus()) {
				String str1=parent.getResources().getString(R.string.success);
				String str2=parent.getResources().getString(R.string.fbok);
				Alerter a=new Alerter(parent,str1,str2);
				a.start();	
			}
		}

		public void onFileNotFoundException(FileNotFoundException e) {
		}

		public void onIOException(IOException e) {
		}

		public void onMalformedURLException(MalformedURLException e) {
		}

	}
}
