package com.rentalor.vallnord.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.rentalor.vallnord.map.GPSPoint;

public class LocationUtil {

	private LocationManager locationManager;
	private GPSPoint gpsPoint;


	/**
	 * Copies received positions into the current GPS point.
	 */
	private LocationListener gpsListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {			
			// gpsPoint is set before updates are requested, so it is non-null here.
			gpsPoint.latitude = location.getLatitude();
			gpsPoint.longitude = location.getLongitude();
			// one fix is enough: the GPS is released once it arrives
			locationManager.removeUpdates(this);
		}

	};

	/**
	 * Returns false, leaving gpsPoint untouched, when the GPS provider is disabled. The manager is
	 * fetched once and reused.
	 */
	public boolean getLocation(Context context, GPSPoint gpsPoint ){

		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		//Test si gps est dispo
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if(!isGPSEnabled ){
			return false;
		}

		  // The listener writes into this point, so a later call sends its fix to the new point.
		  this.gpsPoint = gpsPoint;
		  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,  0L,  0.0F, gpsListener); // minTime  minDistance
		  
		
		return true;
	}
	
	/**
	 * Stops listening, for a screen that closes before the fix comes.
	 */
	public void stopLocation(){
		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
		}
	}

	public LocationManager getLocationManager(){
		return locationManager;
	}

}
