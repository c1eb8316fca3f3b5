/*
 * Opens MySKI straight from the tap; overriding onClick means no progress dialog, worker thread or
 * processEnd runs.
 */
package com.rentalor.vallnord.rootfct;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rentalor.vallnord.activity.MySKI;

/**
 * Opens MySKI; it needs no load.
 */
public class RootFctMyski extends RootFct {

	public RootFctMyski(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
	}

	@Override
	public void onClick(View v) {
		instance.startActivityForResult(new Intent(instance, MySKI.class), Activity.RESULT_FIRST_USER);
	}
}
