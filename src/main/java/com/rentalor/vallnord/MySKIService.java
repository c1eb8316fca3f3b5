package com.rentalor.vallnord;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.rentalor.vallnord.activity.MySKI;

/**
 * Measures the ski day: while it runs, each GPS fix updates the counters of the newest MySKI
 * screen and redraws it. Without an open MySKI (started from Params) it only listens.
 */
public class MySKIService extends Service {
	public static Context context = null;
	public static MySKI mySki = null;

	private LocationManager lm = null;
	// the last change of altitude was a drop, so the current descent is already counted
	private boolean descending = false;

	private LocationListener listener = new LocationListener() {

		public void onLocationChanged(Location loc) {
			MySKI m = mySki;
			if (m == null) {
				return;
			}
			// the GPS gives metres per second
			m.vitesse = loc.getSpeed() * 3.6;
			if (m.vitesse > m.vitesseMax) {
				m.vitesseMax = m.vitesse;
			}
			// 0, 0 is the "no position yet" of a new MySKI or a new start: the first fix only
			// records its position and altitude
			if (m.lLatitude != 0 || m.lLongitude != 0) {
				float[] d = new float[1];
				Location.distanceBetween(m.lLatitude, m.lLongitude, loc.getLatitude(), loc.getLongitude(), d);
				m.distancePrec = d[0];
				m.distanceTotal += d[0];
				// a drop after a climb (or at the start) begins a new descent
				if (loc.getAltitude() < m.lAltitude) {
					m.deniveles += m.lAltitude - loc.getAltitude();
					if (!descending) {
						m.descentes++;
					}
					descending = true;
				} else if (loc.getAltitude() > m.lAltitude) {
					descending = false;
				}
			}
			m.lLatitude = loc.getLatitude();
			m.lLongitude = loc.getLongitude();
			m.lAltitude = loc.getAltitude();
			m.updateHandler.sendEmptyMessage(m.UPDATE_GUI);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
	}

	@Override
	public void onDestroy() {
		lm.removeUpdates(listener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
