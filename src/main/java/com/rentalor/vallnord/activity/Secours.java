package com.rentalor.vallnord.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.config.AppConfigGlobale;
import com.rentalor.vallnord.map.GPSPoint;
import com.rentalor.vallnord.utils.LocationUtil;
import com.rentalor.vallnord.utils.RentalorActivity;

/**
 * Emergency screen: the emergency number, a button that dials it, and the position of the last GPS
 * fix to read out to the rescuers.
 */
public class Secours extends RentalorActivity {

	// listens for a fix while the screen is open; released when it closes
	private final LocationUtil locationUtil = new LocationUtil();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secoursmain);

		initHomeButton(R.id.homebuttonsecid);

		TextView numberTv = (TextView) findViewById(R.id.calltvsecoursid);
		numberTv.setText(AppConfigGlobale.NUMERO_TEL_SECOURS);

		// The dialer opens with the number filled in; the user still confirms the call.
		findViewById(R.id.telephonebar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfigGlobale.NUMERO_TEL_SECOURS)));
			}
		});

		TextView latitudeTv = (TextView) findViewById(R.id.latitudetv2);
		TextView longitudeTv = (TextView) findViewById(R.id.longitudetv2);
		if (!locationUtil.getLocation(this, new GPSPoint())) {
			latitudeTv.setText(R.string.NoGpsKey);
		} else {
			// No fix yet since the GPS was turned on: say the position is unknown.
			Location last = locationUtil.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				latitudeTv.setText(R.string.LocationDenied);
			} else {
				latitudeTv.setText(String.valueOf(last.getLatitude()));
				longitudeTv.setText(String.valueOf(last.getLongitude()));
			}
		}
	}

	@Override
	protected void onDestroy() {
		locationUtil.stopLocation();
		super.onDestroy();
	}
}
