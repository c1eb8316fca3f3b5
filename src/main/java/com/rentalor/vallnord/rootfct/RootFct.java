package com.rentalor.vallnord.rootfct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.activity.Root;
import com.rentalor.vallnord.activity.SearchResults;

/**
 * A function of the home screen: its button, its label, and what a tap does. By default a tap shows
 * Root.pd, loads on a worker thread, and Root's handlerRootFct then runs processEnd, which opens the
 * screen or says the load failed.
 */
public abstract class RootFct implements View.OnClickListener {
	public Root instance = null;
	public int btnImageId;
	public int btnTextId;
	public int btnRessourceImageId;
	public int btnRessourceTextId;

	// text of the progress dialog
	protected int waitTextId = R.string.whilearticleprocess;
	// result of the last load, written by the worker before it sends handlerRootFct
	private boolean loaded = false;

	public RootFct(int btnImageId, int btnTextId, int btnRessourceImageId, int btnRessourceTextId) {
		this.btnImageId = btnImageId;
		this.btnTextId = btnTextId;
		this.btnRessourceImageId = btnRessourceImageId;
		this.btnRessourceTextId = btnRessourceTextId;
	}

	/**
	 * Runs on the worker thread.
	 * @return false when the load fails
	 */
	protected boolean load() {
		return true;
	}

	/**
	 * Opens the function's screen once the load succeeded.
	 */
	protected void open() {
	}

	/**
	 * Shows the list loaded into WebAccess.srList on the results screen, under the given title.
	 */
	protected void showResults(int titleId) {
		Intent intent = new Intent(instance, SearchResults.class);
		intent.putExtra("com.rentalor.vallnord.title", titleId);
		instance.startActivityForResult(intent, Activity.RESULT_FIRST_USER);
	}

	/**
	 * Runs on the UI thread once the function's load is done.
	 */
	public void processEnd() {
		instance.pd.dismiss();
		if (loaded) {
			open();
		} else {
			new AlertDialog.Builder(instance).
					setIcon(R.drawable.error).
					setTitle(R.string.ErrorKey).
					setMessage(R.string.ConnectionFailedKey).show();
		}
	}

	public void onClick(View v) {
		String title = instance.getResources().getString(R.string.pleasewait);
		String message = instance.getResources().getString(waitTextId);
		instance.pd = ProgressDialog.show(instance, title, message, true);
		instance.currentFct = this;
		new Thread() {
			@Override public void run() {
				loaded = load();
				instance.handlerRootFct.sendEmptyMessage(0);
			}
		}.start();
	}
}
