/*
 * Lets the user start or stop MySKIService, showing only the button that matches whether the
 * service is running. Each button acts when the finger is released. Before the service call it
 * hands over Params.spawner, the Root activity recorded by Root.onCreate, as MySKIService.context.
 * A start is refused at night, when the app's files folder holds 30 or more entries, or when the
 * service already appears among the running services. Each refusal shows an Alerter message.
 */
package com.rentalor.vallnord.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.rentalor.vallnord.MySKIService;
import com.rentalor.vallnord.R;
import com.rentalor.vallnord.thread.Alerter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class Params extends Activity {

	/**
	 * Assigned in Root.onCreate, and given to the service as its context by both buttons.
	 */
	public static Root spawner = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.params);

		stopms = (Button) findViewById(R.id.stopmyskibuttonid);
		stopms.setOnTouchListener(new Button.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					stopms.setTextColor(Color.WHITE);
				} else if (me.getAction() == MotionEvent.ACTION_UP) {
					// Stopping does not check whether the service is running. The buttons are
					// swapped to show Start afterwards.
					final Intent svc = new Intent(Params.this, MySKIService.class);
					MySKIService.context = spawner;
					stopService(svc);
					stopms.setTextColor(Color.BLACK);
					stopms.setVisibility(View.INVISIBLE);	
					startms.setVisibility(View.VISIBLE);	
				}
				return true;
			}
		});

		
		startms = (Button) findViewById(R.id.startmyskibuttonid);
		startms.setOnTouchListener(new Button.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					startms.setTextColor(Color.WHITE);
				} else if (me.getAction() == MotionEvent.ACTION_UP) {
					Calendar cal = Calendar.getInstance();
					// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so word 3 is
					// the zero-padded "HH:mm:ss" time, which compares as text.
					String hour = cal.getTime().toString().replace('/', ' ').split(" ")[3];
					// The zero-padded times compare as text. "23:10:00" is at or after "21:59:50",
					// and "06:30:00" is at or before "07:59:50", so both are refused, while
					// "12:00:00" passes both tests.
					if (hour.compareTo("21:59:50") >= 0 || hour.compareTo("07:59:50") <= 0) {
						Log.v ("RentaLor", "the user attempts to run the service between 22 PM and 08 AM");
						String title = getResources().getString(R.string.sorry);
						String message = getResources().getString(R.string.nostartservice);
						new Alerter(Params.this, title, message).start();
					} else {
						boolean isServiceFound = false;
						File folder = null;
						File[] existingItineraries = null;

						folder = new File("/data/data/com.rentalor.vallnord/files/");
						existingItineraries = folder.listFiles();							
						// A missing or unreadable folder, for which listFiles returns null, counts
						// as empty. With 30 or more entries the start is refused.
						if (existingItineraries == null || existingItineraries.length < 30) {
							ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
							// Integer.MAX_VALUE asks for every running service, and each one is
							// matched by its fully qualified class name.
							List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
							isServiceFound = false;
							for (int i = 0; i < services.size(); i++) {
								if (("com.rentalor.vallnord.MySKIService").equals(services.get(i).service.getClassName())) {
									isServiceFound = true;
									break;
								}
							}
							
							if (isServiceFound == false) {
								final Intent svc = new Intent(Params.this, MySKIService.class);
								MySKIService.context = spawner;
								startService(svc);						
								stopms.setVisibility(View.VISIBLE);	
								startms.setVisibility(View.INVISIBLE);						
							} else {
								String title = getResources().getString(R.string.sorry);
								String message = getResources().getString(R.string.servicealreadyrunning);
								new Alerter(Params.this, title, message).start();				
								// Even when the start is refused because the service already runs,
								// the buttons switch to Stop so the screen matches the actual
								// state.
								stopms.setVisibility(View.VISIBLE);	
								startms.setVisibility(View.INVISIBLE);	
							}		
							startms.setTextColor(Color.BLACK);
						} else {
							String title = getResources().getString(R.string.sorry);
							String message = getResources().getString(R.string.nospaceforitis);
							new Alerter(Params.this, title, message).start();	
						}
					}
				} 	
				return true;
			}
		});
		
		// Same lookup as in the start path, run once at creation to choose which button is
		// visible.
		ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		boolean isServiceFound = false;
		for(int i = 0 ; i < services.size() ; i++){
			if(("com.rentalor.vallnord.MySKIService").equals(services.get(i).service.getClassName()) == true){
				isServiceFound = true;
				break;
			}
		}
		
		if (isServiceFound == false) {
			stopms.setVisibility(View.INVISIBLE);	
			startms.setVisibility(View.VISIBLE);
		} else {
			stopms.setVisibility(View.VISIBLE);	
			startms.setVisibility(View.INVISIBLE);
		}		
	}

	private Button stopms;
	private Button startms;
}
