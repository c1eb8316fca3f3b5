/*
 * Weather function that leaves the base load and processEnd path: its tap shows the progress
 * dialog itself and hands the work to the shared MapLoaderThread.
 */
package com.rentalor.vallnord.rootfct;

import android.app.ProgressDialog;
import android.view.View;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.thread.MapLoaderThread;

/**
 * The weather: MapLoaderThread fetches it, opens Meteo and dismisses Root.pd.
 */
public class RootFctMeteo extends RootFct {

	public RootFctMeteo(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
	}

	@Override
	public void onClick(View v) {
		instance.target = "meteo";
		String title = instance.getResources().getString(R.string.pleasewait);
		String message = instance.getResources().getString(R.string.whileweprocmeteo);
		// Kept in Root.pd rather than a local, since the loader thread dismisses it.
		instance.pd = ProgressDialog.show(instance, title, message, true);
		MapLoaderThread.getInstance(instance).start();
	}
}
