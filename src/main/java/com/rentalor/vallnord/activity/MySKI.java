/*
 * Shows a ski session's measurements (maximum and current speed, distance, altitude, elevation
 * drop and descent count) and lets the user start or stop MySKIService. The start/stop button
 * flips the shared static WebAccess.isServiceStarted flag, and that flag also picks the button
 * label whenever the screen is rebuilt. onCreate registers the activity in MySKIService.mySki and
 * MySKIService.context. updateGUI redraws the six text views from the public numeric fields, and
 * updateHandler runs it on the UI thread when it receives UPDATE_GUI. The text views must be
 * looked up before the first updateGUI call.
 */
package com.rentalor.vallnord.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.vallnord.MySKIService;
import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.RentalorActivity;
import com.rentalor.vallnord.utils.WebAccess;

public class MySKI extends RentalorActivity {
	private static final String TAG = "MySki";

	private static Thread refreshThread = null;

	/**
	 * Sets every measurement back to zero and clears the view references, so each new instance
	 * starts from an empty session before onCreate binds its views.
	 */
	public MySKI() {
		pd = null;
		target = null;
		myski1 = null;
	   	this.vitesseMax = 0;
		this.vitesse = 0;
		this.deniveles = 0;
		this.descentes = 0;
		this.distancePrec = 0;
		this.time = 0;
		this.distanceTotal = 0;
		this.lLatitude = 0;
		this.lLongitude = 0;
		this.lAltitude = 0;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root  = inflater.inflate(R.layout.myski, null);
		setContentView(root);
		root.setDrawingCacheEnabled(true);
		root.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		
		this.ss = (Button) this.root.findViewById(R.id.startstop);
		myski1 = (TextView) this.root.findViewById(R.id.myskitv1id);
		
		// The label and status message follow the static flag rather than this object's state, so
		// reopening the screen during a measurement shows Stop.
		if (WebAccess.isServiceStarted == false) {
			ss.setText(R.string.start);
			myski1.setText(R.string.startservice);
		} else {
			ss.setText(R.string.stop);
			myski1.setText(R.string.mesuresencours);
		}


		ss.setOnTouchListener(new Button.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				// The listener returns true for every event, so the button's own click handling
				// never runs. Pressing turns the label red, and releasing performs the action and
				// restores black.
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					ss.setTextColor(Color.RED);
				} else if (me.getAction() == MotionEvent.ACTION_UP) {
					
					if (WebAccess.isServiceStarted == false) {
						// Start the measuring service
						try {
							// Chained assignment: 0.0f goes into the float distanceTotal and then
							// widens into both coordinates, while time records the session start
							// in milliseconds.
							lLatitude = lLongitude = distanceTotal = 0.0f;
							time = System.currentTimeMillis();

							final Intent svc = new Intent(MySKI.this,
									MySKIService.class);
							MySKIService.context = MySKI.this;
							startService(svc);

							// The flag and labels change only after startService returns. If it
							// throws, the catch logs the error and the screen keeps showing Start.
							WebAccess.isServiceStarted = true;
							myski1.setText(R.string.mesuresencours);
							ss.setText(R.string.stop);
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					} else {
						// Stop the measuring service
						final Intent svc = new Intent(MySKI.this,
								MySKIService.class);
						MySKIService.context = MySKI.this;
						stopService(svc);

						// The stop branch has no try, so the flag is cleared as soon as
						// stopService returns.
						WebAccess.isServiceStarted = false;
						ss.setText(R.string.start);
						myski1.setText(R.string.startservice);
					}
					ss.setTextColor(Color.BLACK);
				}
				return true;
			}
		});
		
		MySKIService.mySki = this;
		MySKIService.context = this;

		initHomeButton(R.id.homebuttonmyskiid);
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonmyskiid);
		
		ImageView resetButton = (ImageView)findViewById(R.id.myskiresetid);
		resetButton.setOnTouchListener(new Button.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (me.getAction() == MotionEvent.ACTION_UP) {
					// Only the displayed text is zeroed. The numeric fields keep their values, so
					// the next updateGUI call shows the stored figures again.
					textViewMaxSpeed.setText("000.00 KM/H");
					textViewDenivele.setText("00000 M");
					textViewDescente.setText("0");
					textViewAltitude.setText("00000 M");
					textViewLastSpeed.setText("000.00 KM/H");
					textViewMySkiDistance.setText("00000 M");				
				}
				return true;
			}
		});

		
		textViewMaxSpeed = (TextView)findViewById(R.id.myskimaxvitesse2id);
		// One typeface is loaded from the assets and shared by all six measurement views.
		Typeface font = Typeface.createFromAsset(getAssets(), "Digiface_Italic.ttf");  
		textViewMaxSpeed.setTypeface(font);
		
		textViewDenivele = (TextView)findViewById(R.id.myskideniveles2id);
		textViewDenivele.setTypeface(font);

		textViewDescente = (TextView)findViewById(R.id.myskidescentes2id);
		textViewDescente.setTypeface(font);

		textViewAltitude = (TextView)findViewById(R.id.myskialtitude2id);
		textViewAltitude.setTypeface(font);

		textViewLastSpeed = (TextView)findViewById(R.id.myskidvitesse2id);
		textViewLastSpeed.setTypeface(font);

		textViewMySkiDistance = (TextView)findViewById(R.id.myskidistance2id);
		textViewMySkiDistance.setTypeface(font);

		
	   	// This call must come after the six lookups above, because updateGUI writes to each of
	   	// those views.
	   	updateGUI();
		
		TextView retracerButton1 = (TextView) this.findViewById(R.id.myskiretracer1id);
		TextView retracerButton2 = (TextView) this.findViewById(R.id.myskiretracer2id);
		retracerButton1.setVisibility(View.INVISIBLE);
		retracerButton2.setVisibility(View.INVISIBLE);

		
		Button ib = (Button)this.findViewById(R.id.ibuttonmyskiid);
		ib.setVisibility(View.INVISIBLE);
	}
	
	
	@Override
	protected void onDestroy() {
		// a closed screen stops receiving the service's updates; a newer one keeps its own link
		if (MySKIService.mySki == this)
			MySKIService.mySki = null;
		if (MySKIService.context == this)
			MySKIService.context = null;
		super.onDestroy();
	}
	
  	public double vitesseMax = 0;
  	public double vitesse = 0;
  	public double deniveles = 0;
  	public int descentes = 0;
  	public double lLatitude;
  	public double lLongitude;
  	public double lAltitude;    
  	
  	public float distancePrec = 0;
  	public long time = 0;
  	public float distanceTotal = 0;	
    
  	public final int UPDATE_GUI = 999;
  	
  	/**
  	 * Speeds are shown in KM/H, and distance, altitude and elevation drop in whole metres. The
  	 * float distanceTotal widens to double, and descentes is printed without padding.
  	 */
  	public void updateGUI() {
	  	setTextViewFormat(vitesseMax, false, textViewMaxSpeed);
	  	setTextViewFormat(vitesse, false, textViewLastSpeed);	  	
	  	setTextViewFormat(distanceTotal, true, textViewMySkiDistance);
	    setTextViewFormat(lAltitude, true, textViewAltitude);	    
	    setTextViewFormat(deniveles, true, textViewDenivele);
	  	textViewDescente.setText(String.valueOf(descentes));
  	}
  	
  	/**
  	 * Pads the number with leading zeros to a fixed width by choosing a prefix for each power of
  	 * ten. Distances get five digits and no decimals, so 42.3 gives "00042 M". Speeds get three
  	 * integer digits and two decimals, so 7.5 gives "007.50 KM/H". Rounding can add a digit: 9.6
  	 * falls in the first range and prints "000010 M". Negative values take the first prefix.
  	 * Distances of 100000 or more, or speeds of 1000 or more, match no branch and leave the view
  	 * empty. String.format uses the default locale, so the decimal separator can be a comma.
  	 */
  	private void setTextViewFormat(double value, boolean isDistance, TextView tv) {
  		String val = "";
  		if (isDistance == true) {  		
		  	if (value < 10) {
		  		val = String.format("0000%.0f M", value);
		  	} else if (value >= 10 && value < 100) {
		  		val = String.format("000%.0f M", value);
		  	} else if (value >= 100 && value < 1000) {		  			
		  		val = String.format("00%.0f M", value);
		  	} else if (value >= 1000 && value < 10000) {
		  		val = String.format("0%.0f M", value);
		  	} else if (value >= 10000 && value < 100000) {
		  		val = String.format("%.0f M", value);
		  	}	
  		} else {
		  	if (value < 10) {
		  		val = String.format("00%.2f KM/H", value);
		  	} else if (value >= 10 && value < 100) {		  			
		  		val = String.format("0%.2f KM/H", value);
		  	} else if (value >= 100 && value < 1000) {
		  		val = String.format("%.2f KM/H", value);
		  	} 
  		}    	
	  	tv.setText(val);
  	}
  	
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, so updateGUI runs there. A message whose what differs from UPDATE_GUI goes on to
	 * the default handling without a redraw.
	 */
	public Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_GUI:	
				updateGUI();
				break;
			}
			super.handleMessage(msg);
		}

	};

	public ProgressDialog pd = null;
	public String target = null;
	public TextView myski1 = null;
	public TextView textViewMaxSpeed = null;
	public TextView textViewDenivele = null;
	public TextView textViewDescente = null;
	public TextView textViewAltitude = null;
	public TextView textViewLastSpeed = null;
	public TextView textViewMySkiDistance = null;

	private ImageView myskirback;
    
    private View root;
	private Button ss;
}
