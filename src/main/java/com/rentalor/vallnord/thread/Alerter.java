package com.rentalor.vallnord.thread;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.rentalor.vallnord.R;

/**
 * Alert giver
 */
public class Alerter extends Thread {

	private Context parent = null;
	private String title = null;
	private String message = null;


	public Alerter(Context param, String t, String m) {
		this.parent = param;
		this.title = t;
		this.message = m;
	}

	@Override
	public void run() {

    	// The dialog needs a looper on this thread; loop() then blocks, keeping the thread alive
    	// while the dialog shows. Dismissing the dialog quits it.
    	Looper.prepare();

		new AlertDialog.Builder(parent) 
		.setIcon(R.drawable.error) 
		.setTitle(title)
		.setMessage(message)
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Looper.myLooper().quit();
			}
		})
		.show();    

		Looper.loop();
	}
}
