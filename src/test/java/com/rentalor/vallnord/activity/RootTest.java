/*
 * Robolectric tests of the Root home screen. The launcher intent opens Root with its eight
 * labelled buttons and a one-time intro, and each button loads its data from TestBackOffice and
 * starts its screen. A back office that is down gives an error dialog instead, and a Home pressed
 * two screens down travels back as results. Loading runs off the main thread behind the progress
 * dialog pd, so press and failedLoadSaysSo poll, idling the main looper between sleeps. Every test
 * leaves the back office up, whatever it did.
 */
package com.rentalor.vallnord.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.TestBackOffice;
import com.rentalor.vallnord.utils.WebAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RootTest {

	@Before
	public void setUp() throws Exception {
		TestBackOffice.up();
	}

	@After
	public void tearDown() throws Exception {
		// Brings the back office back after a test that took it down, so the next test finds it
		// up.
		TestBackOffice.up();
	}

	/** The start command: the launcher intent of the manifest opens Root with its menu and intro. */
	@Test
	public void launcherOpensRoot() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Root.class.getName(), launcher.getComponent().getClassName());

		// The flag is static and may have been set by an earlier test; clearing it makes this
		// launch show the intro.
		WebAccess.performedIntro = false;
		Root root = Robolectric.buildActivity(Root.class, launcher).setup().get();
		int[] texts = { R.id.textbtn1id, R.id.textbtn2id, R.id.textbtn3id, R.id.textbtn4id,
				R.id.textbtn5id, R.id.textbtn6id, R.id.textbtn7id, R.id.textbtn8id };
		int[] labels = { R.string.menuMapKey, R.string.menuMeteoKey, R.string.menuCategory1Key,
				R.string.menuCategory2Key, R.string.menuWebcamsKey, R.string.menuMySkiKey,
				R.string.menuVideosKey, R.string.menuSearchKey };
		for (int i = 0; i < texts.length; i++) {
			assertEquals(root.getString(labels[i]), ((TextView) root.findViewById(texts[i])).getText().toString());
		}
		// the intro and its cover lie over the menu, the first time only
		assertEquals(3, content(root).getChildCount());
		assertTrue(WebAccess.performedIntro);
		Root again = Robolectric.buildActivity(Root.class, launcher).setup().get();
		// The second launch finds performedIntro true and shows only the menu: one child against
		// three.
		assertEquals(1, content(again).getChildCount());
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		Root root = Robolectric.buildActivity(Root.class).setup().get();

		Intent map = press(root, R.id.btn1id);
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("domaine", map.getStringExtra("com.rentalor.vallnord.target"));
		// Pressing the map button has already loaded the slopes from the back office before Map
		// starts.
		assertTrue(WebAccess.slopes.getSlopesSize() > 0);
		Robolectric.buildActivity(Map.class, map).setup();

		Intent meteo = press(root, R.id.btn2id);
		assertEquals(Meteo.class.getName(), meteo.getComponent().getClassName());
		Robolectric.buildActivity(Meteo.class, meteo).setup();
		// The progress dialog must be closed once Meteo has started.
		assertFalse(root.pd.isShowing());

		// Each list button starts SearchResults with its title string as an extra and fills
		// WebAccess.srList. The expected first titles come from the back office data.
		assertList(root, R.id.btn3id, R.string.menuCategory1Key, "Ski school");
		assertList(root, R.id.btn4id, R.string.menuCategory2Key, "Ski rental");
		assertList(root, R.id.btn5id, R.string.menuWebcamsKey, "Peak webcam");
		assertList(root, R.id.btn7id, R.string.menuVideosKey, "Opening day");

		Intent mySki = press(root, R.id.btn6id);
		assertEquals(MySKI.class.getName(), mySki.getComponent().getClassName());
		Robolectric.buildActivity(MySKI.class, mySki).setup();
		assertEquals(Search.class.getName(), press(root, R.id.btn8id).getComponent().getClassName());
	}

	@Test
	public void failedLoadSaysSo() throws Exception {
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		TestBackOffice.down();
		root.findViewById(R.id.btn1id).performClick();
		// Waits up to 100 × 100 ms = 10 s for the load to end; idling lets the worker's posts to
		// the main thread run.
		for (int i = 0; i < 100 && root.pd.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(root.getString(R.string.ErrorKey), shadowOf(alert).getTitle().toString());
		assertEquals(root.getString(R.string.ConnectionFailedKey), shadowOf(alert).getMessage().toString());
		// A failed load starts no screen.
		assertNull(shadowOf(root).getNextStartedActivity());
	}

	/** Root -> Search -> Secours, then Home: each result goes back as Android would deliver it. */
	@Test
	public void homeTwoLevelsDownReturnsToRoot() throws Exception {
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		Intent toSearch = press(root, R.id.btn8id);
		Search search = Robolectric.buildActivity(Search.class, toSearch).setup().get();
		tap(search.findViewById(R.id.callbuttonsearchid));
		Intent toSecours = shadowOf(search).getNextStartedActivity();
		assertEquals(Secours.class.getName(), toSecours.getComponent().getClassName());
		Secours secours = Robolectric.buildActivity(Secours.class, toSecours).setup().get();

		tap(secours.findViewById(R.id.homebuttonsecid));
		assertTrue(secours.isFinishing());
		// Each result code is handed to the caller by hand, first Secours's to Search and then
		// Search's to Root. Search finishes on it, but Root stays open.
		shadowOf(search).receiveResult(toSecours, shadowOf(secours).getResultCode(), null);
		assertTrue(search.isFinishing());
		shadowOf(root).receiveResult(toSearch, shadowOf(search).getResultCode(), null);
		assertFalse(root.isFinishing());
	}

	/** Presses a menu button and returns the screen it starts, once its dialog is gone. */
	private static Intent press(Root root, int buttonId) throws InterruptedException {
		root.findViewById(buttonId).performClick();
		// Keeps waiting while no screen has been started or pd is still showing; pd is checked for
		// null because it may not exist yet.
		for (int i = 0; i < 100 && (shadowOf(root).peekNextStartedActivity() == null
				|| root.pd != null && root.pd.isShowing()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity takes the intent off the queue, so the next press sees only its
		// own screen.
		return shadowOf(root).getNextStartedActivity();
	}

	private static void assertList(Root root, int buttonId, int titleId, String firstTitle) throws InterruptedException {
		Intent list = press(root, buttonId);
		assertEquals(SearchResults.class.getName(), list.getComponent().getClassName());
		assertEquals(titleId, list.getIntExtra("com.rentalor.vallnord.title", 0));
		assertEquals(firstTitle, WebAccess.srList.get(0).nnm.getNamedItem("title").getNodeValue());
		Robolectric.buildActivity(SearchResults.class, list).setup();
	}

	/**
	 * Sends the same down/up pair as MySKITest.press but at (0, 0); SecoursTest uses it for the
	 * emergency button.
	 */
	static void tap(View button) {
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static ViewGroup content(Activity a) {
		// android.R.id.content is the frame holding the activity's views, so its child count shows
		// what lies over the menu.
		return (ViewGroup) a.findViewById(android.R.id.content);
	}
}
