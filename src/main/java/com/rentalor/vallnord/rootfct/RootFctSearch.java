/*
 * Opens the search screen directly from the tap, skipping the base class's progress dialog and
 * worker thread, and starts it for a result under request code RESULT_FIRST_USER.
 */
package com.rentalor.vallnord.rootfct;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rentalor.vallnord.activity.Search;

/**
 * Opens Search; it needs no load.
 */
public class RootFctSearch extends RootFct {

	public RootFctSearch(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
	}

	@Override
	public void onClick(View v) {
		instance.startActivityForResult(new Intent(instance, Search.class), Activity.RESULT_FIRST_USER);
	}
}
