package com.rentalor.vallnord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.rentalor.vallnord.utils.ParamUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBOPTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestBackOffice.up();
		activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		assertTrue(activity.hasWindowFocus());
	}

	/** Ends the Alerter's thread, so that its dialog draws no frame once the test is over. */
	@After
	public void tearDown() throws InterruptedException {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null) {
			// the dialog is listed before the Alerter's looper attaches its window
			for (int i = 0; i < 100 && alert.getWindow().getDecorView().getHandler() == null; i++)
				Thread.sleep(100);
			Looper looper = alert.getWindow().getDecorView().getHandler().getLooper();
			looper.quit();
			looper.getThread().join(10000);
		}
	}

	/** Messages logged under tag that start with prefix. */
	private static List<String> logs(String tag, String prefix) {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(prefix))
				found.add(item.msg);
		return found;
	}

	/** Waits up to 10 s for the stand-in's request or dialog line. */
	private static String facebook(String prefix) throws InterruptedException {
		for (int i = 0; i < 100 && logs("Facebook", prefix).isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(1, logs("Facebook", prefix).size());
		return logs("Facebook", prefix).get(0);
	}

	/** Waits up to 10 s for the Alerter's dialog and checks it is the success alert. */
	private void assertSuccessAlert() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			Thread.sleep(100);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals(activity.getString(R.string.success), shadowOf(alert).getTitle().toString());
		assertEquals(activity.getString(R.string.fbok), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void uploadPhotoSendsBitmapAsPng() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		FBOP fbop = new FBOP(activity, "uploadphoto", bmp, null);
		fbop.start();
		assertEquals("request POST method=photos.upload picture=" + png.size() + " bytes",
				facebook("request"));
		assertSuccessAlert();
		// the thread ends once the request is sent
		fbop.join(10000);
		assertFalse(fbop.isAlive());
	}

	@Test
	public void postUrlPhotoSendsDownloadedBytes() throws Exception {
		String url = ParamUtil.getUrlWebcam(1);
		int served;
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes().length;
		}
		new FBOP(activity, "posturlphoto", null, url).start();
		assertEquals("request POST method=photos.upload picture=" + served + " bytes",
				facebook("request"));
		assertSuccessAlert();
	}

	/** A URL that is no URL, or a picture that can't be fetched, posts nothing and ends the thread. */
	@Test
	public void postUrlPhotoThatCannotBeFetchedPostsNothing() throws Exception {
		List<Throwable> crashes = new ArrayList<>();
		FBOP noUrl = new FBOP(activity, "posturlphoto", null, "webcam one");
		noUrl.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
		noUrl.start();
		noUrl.join(10000);
		assertFalse(noUrl.isAlive());
		assertTrue(crashes.isEmpty());

		TestBackOffice.down();
		try {
			FBOP unreachable = new FBOP(activity, "posturlphoto", null, ParamUtil.getUrlWebcam(1));
			unreachable.start();
			unreachable.join(10000);
			assertFalse(unreachable.isAlive());
		} finally {
			TestBackOffice.up();
		}
		assertTrue(logs("Facebook", "request").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The dialog's post id comes back through onComplete(Bundle): the login notice is given again,
	 * postedText now matches, so no second dialog opens and the thread ends; this path shows no
	 * success alert (only a request's answer does).
	 */
	@Test
	public void postTextOpensOneDialog() throws Exception {
		FBOP fbop = new FBOP(activity, "posttext", null, "Fresh snow");
		fbop.start();
		assertEquals("dialog stream.publish message=Fresh snow", facebook("dialog"));
		for (int i = 0; i < 100 && (logs("SessionEvents", "login success").size() < 2
				|| fbop.isAlive()); i++)
			Thread.sleep(100);
		assertEquals(2, logs("SessionEvents", "login success").size());
		assertFalse(fbop.isAlive());
		assertEquals(1, logs("Facebook", "dialog").size());
		assertTrue(logs("Facebook", "request").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
