/*
 * Robolectric tests drive MySKI through its views. The start/stop button starts and stops
 * MySKIService, and GPS fixes fed to the shadow LocationManager while the service runs update the
 * speed, distance, altitude, descent and drop counters on screen. Reset zeroes those counters.
 * WebAccess.isServiceStarted is static and shared by every test, so it is cleared before and after
 * each one.
 */
package com.rentalor.vallnord.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rentalor.vallnord.MySKIService;
import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.WebAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MySKITest {
	private MySKI m;

	@Before
	public void setUp() {
		WebAccess.isServiceStarted = false;
		m = Robolectric.buildActivity(MySKI.class).setup().get();
	}

	@After
	public void tearDown() {
		WebAccess.isServiceStarted = false;
	}

	/**
	 * Sends a down event and then an up event at (1, 1), so the view sees a whole tap; ParamsTest
	 * reuses this helper for its buttons.
	 */
	static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private String text(int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	@Test
	public void startStartsTheServiceAndShowsStop() {
		press(m.findViewById(R.id.startstop));
		assertEquals(MySKIService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("Stop", text(R.id.startstop));
	}

	@Test
	public void stopStopsTheService() {
		press(m.findViewById(R.id.startstop));
		// The second press toggles the same button back, which stops the service.
		press(m.findViewById(R.id.startstop));
		assertEquals(MySKIService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("Start", text(R.id.startstop));
		assertFalse(WebAccess.isServiceStarted);
	}

	// fix i, 2 s and 0.001 degree of latitude north of fix i - 1
	private static Location fix(int i, double alt, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// The long literal keeps the product from overflowing int, which would happen from i = 2
		// (4000000000 > 2147483647).
		l.setElapsedRealtimeNanos(i * 2000000000L);
		l.setLatitude(42.570 + i * 0.001);
		l.setLongitude(1.486);
		l.setAltitude(alt);
		l.setSpeed(speed);
		return l;
	}

	@Test
	public void gpsFixesUpdateTheCounters() {
		// The activity built in setUp must be the one held in MySKIService.mySki, since the
		// service's updates reach these views through it.
		assertSame(m, MySKIService.mySki);
		ServiceController<MySKIService> svc = Robolectric.buildService(MySKIService.class).create().startCommand(0, 0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// up a lift, down a slope, up again, down again: two descents, 300 m of drop
		shadowOf(lm).simulateLocation(fix(0, 2000, 5));
		shadowOf(lm).simulateLocation(fix(1, 2100, 20));
		shadowOf(lm).simulateLocation(fix(2, 1950, 15));
		shadowOf(lm).simulateLocation(fix(3, 1900, 12));
		shadowOf(lm).simulateLocation(fix(4, 2000, 4));
		shadowOf(lm).simulateLocation(fix(5, 1900, 10));
		// Runs what the fixes posted to the main looper, so the counters are on screen before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Max speed is fix 1's 20 m/s, and 20 × 3.6 = 72 km/h.
		assertEquals("072.00 KM/H", text(R.id.myskimaxvitesse2id));
		assertEquals("036.00 KM/H", text(R.id.myskidvitesse2id));
		// Five steps of 0.001 degree of latitude, about 111 m each, make the 555 m.
		assertEquals("00555 M", text(R.id.myskidistance2id));
		assertEquals("01900 M", text(R.id.myskialtitude2id));
		assertEquals("2", text(R.id.myskidescentes2id));
		// The drop is 2100 to 1900 (200 m) plus 2000 to 1900 (100 m).
		assertEquals("00300 M", text(R.id.myskideniveles2id));

		// once destroyed the service no longer listens
		svc.destroy();
		shadowOf(lm).simulateLocation(fix(6, 1800, 30));
		shadowOf(Looper.getMainLooper()).idle();
		// Fix 6 at 1800 m changes nothing, so the altitude still shows the last fix received
		// before destroy.
		assertEquals("01900 M", text(R.id.myskialtitude2id));
	}

	@Test
	public void resetClearsTheDisplay() {
		// The fields are set directly and drawn with updateGUI, so the display holds non-zero
		// values that the reset must clear.
		m.vitesseMax = 72;
		m.deniveles = 300;
		m.descentes = 2;
		m.updateGUI();
		press(m.findViewById(R.id.myskiresetid));
		assertEquals("000.00 KM/H", text(R.id.myskimaxvitesse2id));
		assertEquals("00000 M", text(R.id.myskideniveles2id));
		assertEquals("0", text(R.id.myskidescentes2id));
	}
}
