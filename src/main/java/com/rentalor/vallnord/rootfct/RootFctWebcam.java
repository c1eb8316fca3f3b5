/*
 * Relies on RootFct's tap handling: load fills WebAccess.srList with the webcams off the UI
 * thread, then open, after success, lists them under the webcams title.
 */
package com.rentalor.vallnord.rootfct;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.WebAccess;

/**
 * Loads the webcam list, then shows it.
 */
public class RootFctWebcam extends RootFct {

	public RootFctWebcam(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
	}

	@Override
	protected boolean load() {
		return WebAccess.fetchWebcams();
	}

	@Override
	protected void open() {
		showResults(R.string.menuWebcamsKey);
	}
}
