/*
 * Robolectric tests of Secours and LocationUtil using a shadow LocationManager. Secours shows the
 * emergency number and the current fix and dials the number, and it says so when the GPS is off or
 * has no fix. LocationUtil fills a GPSPoint from the next fix and then stops listening.
 */
package com.rentalor.vallnord.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.map.GPSPoint;
import com.rentalor.vallnord.utils.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class SecoursTest {

	/**
	 * Shadow of the application's LocationManager, through which each test switches the GPS
	 * provider on or off and feeds fixes.
	 */
	private final ShadowLocationManager gps = shadowOf((LocationManager)
			RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));

	@Test
	public void emergencyButtonShowsNumberAndPositionAndDials() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.572);
		fix.setLongitude(1.486);
		// The fix is simulated before Root and Secours are built, so it is the last known location
		// when Secours opens.
		gps.simulateLocation(fix);

		Root root = Robolectric.buildActivity(Root.class).setup().get();
		RootTest.tap(root.findViewById(R.id.callbuttonid));
		Secours secours = Robolectric.buildActivity(Secours.class, shadowOf(root).getNextStartedActivity()).setup().get();
		assertEquals("+376000000", text(secours, R.id.calltvsecoursid));
		assertEquals("42.572", text(secours, R.id.latitudetv2));
		assertEquals("1.486", text(secours, R.id.longitudetv2));

		// The telephone bar starts a dial intent with the shown number, which opens the dialer
		// rather than placing the call.
		secours.findViewById(R.id.telephonebar).performClick();
		Intent dial = shadowOf(secours).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+376000000", dial.getDataString());
	}

	@Test
	public void positionSaysWhenThereIsNone() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Secours off = Robolectric.setupActivity(Secours.class);
		assertEquals(off.getString(R.string.NoGpsKey), text(off, R.id.latitudetv2));

		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Secours noFix = Robolectric.setupActivity(Secours.class);
		// With the provider on but no fix simulated yet, the LocationDenied text shows.
		assertEquals(noFix.getString(R.string.LocationDenied), text(noFix, R.id.latitudetv2));
	}

	@Test
	public void locationUtilFillsThePointFromTheNextFix() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GPSPoint point = new GPSPoint();
		// getLocation returns true at once, before any fix; the point is filled later, when the
		// update arrives.
		assertTrue(new LocationUtil().getLocation(RuntimeEnvironment.getApplication(), point));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.572);
		fix.setLongitude(1.486);
		gps.simulateLocation(fix);
		// Delivers the update posted to the main looper to LocationUtil's listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42.572, point.latitude, 0);
		assertEquals(1.486, point.longitude, 0);
		// one fix, then the GPS is released
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	private static String text(Secours secours, int id) {
		return ((TextView) secours.findViewById(id)).getText().toString();
	}
}
