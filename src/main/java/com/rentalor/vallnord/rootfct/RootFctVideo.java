/*
 * Loads the video feed into WebAccess.srList on the base class's worker thread; after a successful
 * load, open lists it under the videos title.
 */
package com.rentalor.vallnord.rootfct;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.WebAccess;

/**
 * Loads the video list, then shows it.
 */
public class RootFctVideo extends RootFct {

	public RootFctVideo(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
	}

	@Override
	protected boolean load() {
		return WebAccess.fetchVideos();
	}

	@Override
	protected void open() {
		showResults(R.string.menuVideosKey);
	}
}
