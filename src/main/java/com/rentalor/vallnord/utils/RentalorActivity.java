package com.rentalor.vallnord.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.rentalor.vallnord.activity.Secours;

/**
 * Base of the screens that draw the shared header buttons: Home, emergency and Back.
 */
public class RentalorActivity extends Activity {

	// when set, a child's RESULT_FIRST_USER is passed on and this screen finishes
	public boolean skpCheckActivityReturn = false;
	public View skpHomeButton = null;
	public View skpSecoursButton = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_FIRST_USER from a child means go home. Passing it on and finishing unwinds each
		// screen in the chain.
		if (skpCheckActivityReturn && resultCode == Activity.RESULT_FIRST_USER) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		}
	}

	/**
	 * Home reports RESULT_FIRST_USER so the caller closes too.
	 */
	public void initHomeButton(int viewId) {
		skpHomeButton = initButton(viewId, new Runnable() {
			public void run() {
				setResult(Activity.RESULT_FIRST_USER);
				finish();
			}
		});
	}

	/**
	 * The emergency button opens Secours.
	 */
	public void initSecoursButton(int viewId) {
		skpSecoursButton = initButton(viewId, new Runnable() {
			public void run() {
				Intent intent = new Intent(RentalorActivity.this, Secours.class);
				startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			}
		});
	}

	/**
	 * Back closes this screen with the given result code.
	 */
	public void initBackButton(int viewId, final int code) {
		initButton(viewId, new Runnable() {
			public void run() {
				setResult(code);
				finish();
			}
		});
	}

	/**
	 * The button dims on press, comes back on a move and runs its action on release.
	 */
	private View initButton(int viewId, final Runnable action) {
		final View button = findViewById(viewId);
		button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					fade(button, 1F, 0.5F);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					fade(button, 0.5F, 1F);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					action.run();
					fade(button, 0.5F, 1F);
				}
				return true;
			}
		});
		return button;
	}

	private static void fade(View button, float from, float to) {
		AlphaAnimation anim = new AlphaAnimation(from, to);
		anim.setDuration(100);
		anim.setFillAfter(true);
		button.startAnimation(anim);
	}
}
