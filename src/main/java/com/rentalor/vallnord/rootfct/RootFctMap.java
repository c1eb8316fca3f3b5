/*
 * Map function of the home screen: the base RootFct runs load on a worker thread, which reparses
 * the slope states, and on success open starts the map in its whole-area mode.
 */
package com.rentalor.vallnord.rootfct;

import android.app.Activity;
import android.content.Intent;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.activity.Map;
import com.rentalor.vallnord.utils.ParamUtil;
import com.rentalor.vallnord.utils.WebAccess;

/**
 * Loads the slope states, then opens the map of the ski area.
 */
public class RootFctMap extends RootFct {

	public RootFctMap(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		super(btnImageId, btnTextId, btnRessourceImageId, btnRessourceTextId);
		// Replaces the base class's progress message before any tap reads it.
		waitTextId = R.string.whilewedomaine;
	}

	@Override
	protected boolean load() {
		return WebAccess.parseXmlSlopeStates();
	}

	@Override
	protected void open() {
		Intent intent = new Intent(instance, Map.class);
		intent.putExtra("com.rentalor.vallnord.target", ParamUtil.DOMAINE);
		instance.startActivityForResult(intent, Activity.RESULT_FIRST_USER);
	}
}
