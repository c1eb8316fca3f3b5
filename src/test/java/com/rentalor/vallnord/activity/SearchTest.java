/*
 * Robolectric tests of Search and SearchResults against TestBackOffice. Text sent by Enter or by
 * the search button starts SearchResults, whose rows show each hit's two texts. Tapping a slope
 * opens Map on its first point, tapping an article, webcam or video opens its URL with
 * ACTION_VIEW, and tapping an itinerary opens nothing. No hit, or no back office, shows the
 * noitems empty view. The search runs on a worker thread, so started polls for the intent while
 * idling the main looper.
 */
package com.rentalor.vallnord.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.TestBackOffice;
import com.rentalor.vallnord.search.SRAdapterView;
import com.rentalor.vallnord.utils.ParamUtil;
import com.rentalor.vallnord.utils.WebAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * The Search built by the last results call, kept so tests can check what it started and feed
	 * it results.
	 */
	private Search search;

	@Before
	public void setUp() throws Exception {
		TestBackOffice.up();
	}

	@Test
	public void enterListsHits() throws Exception {
		ListView list = results("Avet", true);
		assertEquals(1, list.getCount());
		assertEquals("Slope 1", row(list, 0));
	}

	@Test
	public void searchButtonListsHitsAndHomeClosesSearch() throws Exception {
		ListView list = results("Snow Park", false);
		assertEquals(3, list.getCount());
		// Rows are joined between bars so that each contains check matches a whole row, whatever
		// the order of the hits.
		String rows = "|" + row(list, 0) + "|" + row(list, 1) + "|" + row(list, 2) + "|";
		assertTrue(rows, rows.contains("|Article Snow park|"));
		assertTrue(rows, rows.contains("|Webcam Snow park webcam|"));
		assertTrue(rows, rows.contains("|Video Snow park session|"));

		Activity res = (Activity) list.getContext();
		press(res.findViewById(R.id.homebuttonsearchresid));
		assertTrue(res.isFinishing());
		// Search started the results for a result, so it hears Home and closes too
		assertEquals(0, shadowOf(search).getNextStartedActivityForResult().requestCode);
		// The answer of the results screen is given by hand as RESULT_FIRST_USER, and Search must
		// finish on it.
		shadowOf(search).receiveResult(new Intent(search, SearchResults.class), Activity.RESULT_FIRST_USER, null);
		assertTrue(search.isFinishing());
	}

	@Test
	public void noHitOrNoBackOfficeShowsNoItems() throws Exception {
		ListView list = results("zzz", true);
		assertNoItems(list);

		TestBackOffice.down();
		try {
			// fetchSearch reports false when the back office is down, and a SearchResults opened
			// afterwards lists nothing.
			assertFalse(WebAccess.fetchSearch("avet"));
			assertNoItems(Robolectric.buildActivity(SearchResults.class).setup().get().findViewById(R.id.srlist));
		} finally {
			// Restored in finally, so a failed assertion still leaves the back office up for the
			// next test.
			TestBackOffice.up();
		}
	}

	@Test
	public void tapSlopeOpensMapOnItsFirstPoint() throws Exception {
		// Starts from an empty slope list, so the result does not rest on slopes loaded by another
		// test.
		WebAccess.slopes.getSlopes().clear();
		ListView list = results("avet", true);
		list.performItemClick(null, 0, 0);
		Intent map = started((Activity) list.getContext());
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("itineraire", map.getStringExtra("com.rentalor.vallnord.target"));
		assertEquals("1", map.getStringExtra("com.rentalor.vallnord.slopeId"));
		// The points 1200 and 800 must match exactly, since the delta is 0.
		assertEquals(1200, map.getDoubleExtra("com.rentalor.vallnord.initX", 0), 0);
		assertEquals(800, map.getDoubleExtra("com.rentalor.vallnord.initY", 0), 0);
	}

	@Test
	public void tapOpensArticleWebcamVideoAndNotItinerary() throws Exception {
		ListView list = results("snow park", false);
		Activity res = (Activity) list.getContext();
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, i, i);
			Intent view = shadowOf(res).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			int kind = WebAccess.srList.get(i).typeResult;
			// All three Snow Park hits have id 2. The expected URL depends on the kind of each
			// row, read from srList because the rows may come in any order.
			String url = kind == ParamUtil.TYPE_RESULT_SEARCH_ARTICLE ? ParamUtil.getUrlDetailArticle(ParamUtil.getUrlDetailArticleById("2"))
					: kind == ParamUtil.TYPE_RESULT_SEARCH_WEBCAM ? ParamUtil.getUrlWebcam(2) : ParamUtil.getUrlVideo(2);
			assertEquals(url, view.getDataString());
		}

		list = results("tour", true);
		assertEquals("Itinerary Blue tour", row(list, 0));
		list.performItemClick(null, 0, 0);
		// An itinerary row starts nothing.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	/** Types text in Search, sends it by Enter or the button, and opens the results it starts. */
	private ListView results(String text, boolean enter) throws Exception {
		search = Robolectric.buildActivity(Search.class).setup().get();
		search.tv.setText(text);
		if (enter) {
			search.tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		} else {
			press(search.findViewById(R.id.buttonsearchid));
		}
		Intent intent = started(search);
		assertEquals(SearchResults.class.getName(), intent.getComponent().getClassName());
		ListView list = Robolectric.buildActivity(SearchResults.class, intent).setup().get().findViewById(R.id.srlist);
		// Idling lets the list lay out its rows, which row() reads with getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** Waits up to 10 s for the worker thread, then gives the activity a started. */
	private static Intent started(Activity a) throws InterruptedException {
		// 200 polls 50 ms apart give the 10 s.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(a).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing started");
	}

	/**
	 * Sends only an up event at time 0; the views pressed here act on it alone.
	 */
	private static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static String row(ListView list, int i) {
		SRAdapterView v = (SRAdapterView) list.getChildAt(i);
		// Joins the row's two texts with a space, giving for example "Slope 1".
		return v.tvt.getText() + " " + v.tvd.getText();
	}

	private static void assertNoItems(ListView list) {
		// The empty view is looked up in the list's parent by android.R.id.empty.
		View empty = ((View) list.getParent()).findViewById(android.R.id.empty);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(list.getContext().getString(R.string.noitems), ((TextView) empty).getText().toString());
	}
}
