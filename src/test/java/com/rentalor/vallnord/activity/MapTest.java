package com.rentalor.vallnord.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.TestBackOffice;
import com.rentalor.vallnord.map.MapView;
import com.rentalor.vallnord.map.Slopes;
import com.rentalor.vallnord.utils.WebAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void setUp() throws Exception {
		// up starts the server only when none is stored in the system properties yet, so calling
		// it before every test starts at most one.
		TestBackOffice.up();
		// Parsing has to succeed here, because the map draws WebAccess.slopes and some tests
		// compare against it.
		assertTrue(WebAccess.parseXmlSlopeStates());
	}

	private static Map open(String target, String slopeId) {
		return open(new Intent().putExtra("com.rentalor.vallnord.target", target)
				.putExtra("com.rentalor.vallnord.slopeId", slopeId));
	}

	private static Map open(Intent intent) {
		return Robolectric.buildActivity(Map.class, intent).setup().get();
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void press(Map map, int id) {
		touch(map.findViewById(id), MotionEvent.ACTION_DOWN, 5, 5);
		touch(map.findViewById(id), MotionEvent.ACTION_UP, 5, 5);
	}

	// idles the main looper until cond holds, up to 10 s
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// 200 rounds of 50 ms give about 10 s, and idling each round runs the messages that worker
		// threads posted to the main looper.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the condition never held within the time limit, this fails the test rather than
		// letting later asserts fail for an unclear reason.
		assertTrue(cond.getAsBoolean());
	}

	private static ShadowCanvas draw(MapView mv) {
		// The bitmap size doesn't matter, because ShadowCanvas records the draw calls and their
		// paints, which the tests inspect instead of pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		mv.draw(canvas);
		return shadowOf(canvas);
	}

	private static ShadowLocationManager gps(Map map, boolean on) {
		// The shadow of the activity's own LocationManager, so enabling a provider and simulating
		// a fix reach the Map under test.
		ShadowLocationManager slm = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return slm;
	}

	// presses "Me" and gives the location thread a fix
	private static void locate(Map map, double lat, double lng) throws InterruptedException {
		ShadowLocationManager slm = gps(map, true);
		press(map, R.id.centerbuttonmapid);
		// Waits for the location thread to register its listener, because a fix simulated before
		// that would reach no one.
		waitFor(() -> !slm.getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		slm.simulateLocation(fix);
		// The progress dialog closing marks that the fix has been handled.
		waitFor(() -> !map.pd.isShowing());
	}

	@Test
	public void zoomStepsAroundTheCentreBetweenTheLevels() {
		MapView mv = open("domaine", null).mapView;
		Map map = (Map) mv.getContext();
		// w and h are half the view's width and height, so the screen centre sits at (w, h) when
		// the scroll is zero.
		int w = mv.getWidth() / 2, h = mv.getHeight() / 2;
		assertEquals(0, mv.getScrollX());
		press(map, R.id.zbutton);
		// the centre (w, h) at 25 % is (2w, 2h) at 50 %
		assertEquals(w, mv.getScrollX());
		assertEquals(h, mv.getScrollY());
		press(map, R.id.zbutton);
		// A second zoom doubles again: the centre at 2w becomes 4w, and the scroll is 4w - w = 3w.
		assertEquals(3 * w, mv.getScrollX());
		press(map, R.id.zbutton);
		// A third press leaves the scroll unchanged, so the previous press reached the last zoom
		// level.
		assertEquals(3 * w, mv.getScrollX());
		press(map, R.id.dzbutton);
		press(map, R.id.dzbutton);
		press(map, R.id.dzbutton);
		// Three zoom-out presses come back past the first level, and the scroll returns to the
		// origin.
		assertEquals(0, mv.getScrollX());
		assertEquals(0, mv.getScrollY());
	}

	@Test
	public void dragScrollsAndTapTogglesTheControls() {
		Map map = open("domaine", null);
		touch(map.mapView, MotionEvent.ACTION_DOWN, 200, 200);
		touch(map.mapView, MotionEvent.ACTION_MOVE, 150, 160);
		// The finger moved by (-50, -40), so the content scrolls by (50, 40) the opposite way, and
		// a drag leaves the controls shown.
		touch(map.mapView, MotionEvent.ACTION_UP, 150, 160);
		assertEquals(50, map.mapView.getScrollX());
		assertEquals(40, map.mapView.getScrollY());
		assertTrue(map.areButtonsVisible);
		touch(map.mapView, MotionEvent.ACTION_DOWN, 100, 100);
		// A touch without a move counts as a tap, and the first tap hides the controls.
		touch(map.mapView, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.centerbuttonmapid).getVisibility());
		touch(map.mapView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map.mapView, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.VISIBLE, map.findViewById(R.id.centerbuttonmapid).getVisibility());
	}

	@Test
	public void galleryIconDrawsThatTypeAndTappingItAgainClearsIt() throws Exception {
		Map map = open("domaine", null);
		Gallery gallery = map.findViewById(R.id.mapgallery);
		TextView caption = map.findViewById(R.id.maplowertvid);
		// The caption follows the gallery selection: item 0 is Webcams and item 2 is Toilets.
		assertEquals("Webcams", caption.getText().toString());
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Toilets", caption.getText().toString());

		// Clicking the selected item loads that type's icons behind the progress dialog, so the
		// test waits for it to close.
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		waitFor(() -> !map.pd.isShowing());
		assertEquals(1, WebAccess.icons.get(2).size());
		// Once icons are loaded, the recorded draw calls include the toilet icon drawable.
		assertTrue(draw(map.mapView).getDescription().contains("itoilettes"));

		// Clicking the same item again sets itemSelection to -1, and that icon layer is no longer
		// drawn.
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		assertEquals(-1, map.itemSelection);
		assertFalse(draw(map.mapView).getDescription().contains("itoilettes"));
	}

	@Test
	public void slopeStatesReloadAndDrawClosedSlopesGrey() throws Exception {
		Map map = open("domaine", null);
		Slopes before = WebAccess.slopes;
		Gallery gallery = map.findViewById(R.id.mapgallery);
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Item 1 reloads the slope states from the back office, which puts a new Slopes object
		// into WebAccess.slopes.
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		waitFor(() -> !map.pd.isShowing());
		assertNotSame(before, WebAccess.slopes);
		assertEquals(4, WebAccess.slopes.getSlopesSize());
		// Avet's green and blue, Les Fonts' red, Tubs closed, Les Marmotes' grey
		ShadowCanvas canvas = draw(map.mapView);
		// Seven line segments come from four slopes, and their paints carry the slope colours,
		// with grey at indices 5 and 6.
		assertEquals(7, canvas.getLinePaintHistoryCount());
		assertEquals(0xFF00FF00, canvas.getDrawnLine(0).paint.getColor());
		assertEquals(Color.LTGRAY, canvas.getDrawnLine(5).paint.getColor());
		assertEquals(0xFF888888, canvas.getDrawnLine(6).paint.getColor());
	}

	@Test
	public void failedReloadKeepsTheSlopesAndClosesTheDialog() throws Exception {
		Map map = open("domaine", null);
		Slopes before = WebAccess.slopes;
		Gallery gallery = map.findViewById(R.id.mapgallery);
		TestBackOffice.down();
		try {
			gallery.performItemClick(gallery.getSelectedView(), 1, 1);
			waitFor(() -> !map.pd.isShowing());
		} finally {
			// The server is restarted in finally because it is shared through the system
			// properties, so later tests need it running.
			TestBackOffice.up();
		}
		assertSame(before, WebAccess.slopes);
	}

	@Test
	public void locateMeCentresOnTheNearSlopePoint() throws Exception {
		Map map = open("domaine", null);
		// This fix lies near Avet, so the nearest slope point found is Avet's first point.
		locate(map, 42.5721, 1.4860);
		// Avet's first point, (1200, 800) at zoom 100
		assertEquals(1200, map.cuPoint.locationX, 0);
		// 1200 at zoom 100 is 300 at the opening zoom, a quarter, and the view centres on it; y
		// would be 200 - height/2 and is clamped at 0.
		assertEquals(300 - map.mapView.getWidth() / 2, map.mapView.getScrollX());
		assertEquals(Math.max(0, 200 - map.mapView.getHeight() / 2), map.mapView.getScrollY());
		// A single circle is drawn, marking the located point.
		assertEquals(1, draw(map.mapView).getCirclePaintHistoryCount());
		// the search thread ends with its answer
		for (Thread search : Thread.getAllStackTraces().keySet()) {
			// Any thread of type Map.DUP that is still alive must end within 10 s once it has
			// given its answer.
			if (search instanceof Map.DUP) {
				search.join(10000);
				assertFalse(search.isAlive());
			}
		}
	}

	@Test
	public void locateMeWarnsWhenGpsIsOffOrTheFixIsFar() throws Exception {
		Map map = open("domaine", null);
		gps(map, false);
		// With GPS off, pressing Me only shows the no-GPS alert.
		press(map, R.id.centerbuttonmapid);
		assertEquals(map.getString(R.string.NoGpsKey), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A fix this far from the resort brings up the "too far" alert and leaves the scroll at 0.
		locate(map, 42.0, 1.0);
		assertEquals(map.getString(R.string.CurrentLocationTooFarFromResortKey),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, map.mapView.getScrollX());
	}

	@Test
	public void locateMeAgainOnTheSameMapAnswersFromTheNewFix() throws Exception {
		Map map = open("domaine", null);
		locate(map, 42.5721, 1.4860);
		assertEquals(1200, map.cuPoint.locationX, 0);
		// The second locate must use the new, far fix rather than the first one, so cuPoint is
		// cleared to null.
		locate(map, 41.0, 2.0);
		assertEquals(map.getString(R.string.CurrentLocationTooFarFromResortKey),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, map.cuPoint);
	}

	@Test
	public void slopeFromSearchShowsItsBannerInItsColours() {
		// as search opens it: centred on the slope's first point, (1200, 800) at zoom 100
		Map map = open(new Intent().putExtra("com.rentalor.vallnord.target", "itineraire")
				.putExtra("com.rentalor.vallnord.slopeId", "1")
				.putExtra("com.rentalor.vallnord.initX", 1200.0).putExtra("com.rentalor.vallnord.initY", 800.0));
		// initX and initY centre the view on (1200, 800) at zoom 100, which is 300 on screen at
		// the opening zoom.
		assertEquals(300 - map.mapView.getWidth() / 2, map.mapView.getScrollX());
		TextView ltv = map.findViewById(R.id.ltv);
		assertEquals(View.VISIBLE, ltv.getVisibility());
		Spanned banner = (Spanned) ltv.getText();
		assertEquals("Start: Avet\n1: Avet\n", banner.toString());
		// The banner's two colour spans are green for the start line and blue for slope 1's line.
		ForegroundColorSpan[] colours = banner.getSpans(0, banner.length(), ForegroundColorSpan.class);
		assertEquals(0xFF00FF00, colours[0].getForegroundColor());
		assertEquals(0xFF0000FF, colours[1].getForegroundColor());

		ShadowCanvas canvas = draw(map.mapView);
		// Only this itinerary's slope is drawn, as three segments, and the last one is blue.
		assertEquals(3, canvas.getLinePaintHistoryCount());
		assertEquals(0xFF0000FF, canvas.getDrawnLine(2).paint.getColor());
	}
}
