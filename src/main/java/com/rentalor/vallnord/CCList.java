/*
 * Lets the user pick a dialling prefix from the shared country-code lists in WebAccess. On
 * creation it shows the base list; a tap on that list's second-to-last row swaps in the other
 * list, and any other tap stores the entry's code in WebAccess.prefix and finishes with result 2.
 * Pressing Enter in the search field scrolls to the first entry that starts with the typed text.
 * The home button, and a RESULT_FIRST_USER answer from the emergency screen, both finish with
 * RESULT_FIRST_USER, so that result passes back up the activity chain.
 */
package com.rentalor.vallnord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.vallnord.activity.Secours;
import com.rentalor.vallnord.utils.WebAccess;

/*
 * This is the controller that handles the list of country codes.
 */

public class CCList extends Activity {
	private ListView cccclist=null;
	private TextView cctitletv;
	private EditText ccsctv=null,ccdummy=null;
	/**
	 * Screen size in pixels, read in onCreate; it picks the layouts here and in every row.
	 */
	private int width, height;
	private boolean searched=false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		// Any other result from the emergency screen leaves this list open.
		if (resultCode==Activity.RESULT_FIRST_USER) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		height=d.getHeight(); width = d.getWidth();

		// As in the rows, only 320x480 and 480x800 screens have a layout here.
		if (width == 320 && height == 480) {
			setContentView(R.layout.cclist320480);
		} else if (width == 480 && height == 800) {
			setContentView(R.layout.cclist480800);
		}

		// The top menu button controller, this is going back to the client
		final Button hButton = (Button)findViewById(R.id.homebuttonccid);
		// Returning true consumes every touch, so the button reacts only through this listener:
		// pressing dims it to half opacity, and moving or lifting restores it.
		hButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1F, 0.5F);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5F, 1F);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					// Lifting the finger finishes with RESULT_FIRST_USER, the same code that
					// onActivityResult forwards.
					setResult(Activity.RESULT_FIRST_USER);
					finish();
					AlphaAnimation anim = new AlphaAnimation(0.5F, 1F);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				return true;
			}
		});
		// The top menu button controller, this is going to the emergency answers
		final Button cButton = (Button)findViewById(R.id.callbuttonccid);
		cButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1F, 0.5F);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5F, 1F);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					Intent intent = new Intent(CCList.this,
							Secours.class);
					// RESULT_FIRST_USER doubles as the request code; onActivityResult checks only
					// the result code.
					startActivityForResult(intent, Activity.RESULT_FIRST_USER);
					AlphaAnimation anim = new AlphaAnimation(0.5F, 1F);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				return true;
			}
		});

		// This is the title view on top
		cctitletv = (TextView)findViewById(R.id.cctitletvid);
		// Get country code list
		WebAccess.ccList=WebAccess.bccList;
		cccclist = (ListView) findViewById(R.id.cccclist);

		// Draw items
		final CCAdapting ca=new CCAdapting(this,WebAccess.ccList,width,height);
		// The adapter holds the same list object as WebAccess.ccList, which was just pointed at
		// bccList; the click handler below compares it with bccList by reference.
		cccclist.setAdapter(ca);
		cctitletv.setText(getResources().getString(R.string.countrycode));

		// What happens on select on an item
		cccclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With a base list of 10 entries, position 8 is the "more countries" row: ccList
				// becomes sccList and a new adapter shows it. Once the lists are swapped the
				// reference test fails, so every later tap selects an entry.
				if (WebAccess.ccList==WebAccess.bccList
						&& position == WebAccess.ccList.size() - 2) {
					WebAccess.ccList=WebAccess.sccList;
					CCAdapting ca=new CCAdapting(CCList.this,WebAccess.ccList,width,height);
					cccclist.setAdapter(ca);
				} else {
					int pos = cccclist.getPositionForView(view);

					// The prefix is everything after the slash, so "Name/376,377" yields
					// "376,377", although the row shows only "(376)".
					WebAccess.prefix = (WebAccess.ccList.get(pos)).split("/")[1];
					// Result 2 marks that a prefix was chosen; the home button uses
					// RESULT_FIRST_USER instead.
					setResult(2);
					finish();
				}


			}});

		// The title consumes all touches on it
		cctitletv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});


		// The search field
		ccsctv = (EditText) findViewById(R.id.ccsctvid);
		ccsctv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch down raises the title to y=73 in the absolute layout. Touch up focuses the
				// field and shows the keyboard. Returning true keeps the field from handling the
				// touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// When someone is pressing on it we move the title up
					cctitletv.setLayoutParams(new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, 30, 73));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					ccsctv.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// then we open the keyboard
					imm.showSoftInput(ccsctv, 0);
				}
				return true;
			}
		});

		// On enter, hide the keyboard and select the first entry starting with the typed text

		ccsctv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {


				// Only a key event carrying Enter runs the search; actions with no key event or
				// another key are still consumed by the final return true.
				if (event != null
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager in = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(ccsctv
							.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// Put the title down once again
					cctitletv.setLayoutParams(new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, 30, 150));

					// The match is case-insensitive against the whole entry, so typing "an" finds
					// the first entry whose name starts with "an". An empty field matches index 0.
					int indexinlist = -1;

					for (final String cd : WebAccess.ccList) {
						if (cd.toLowerCase().startsWith(
								ccsctv.getText().toString()
								.toLowerCase())) {
							indexinlist = WebAccess.ccList.indexOf(cd);
							break;
						}
					}

					Log.v("index", "value : " + indexinlist);

					// If we found a match, select it in the list
					if (indexinlist != -1) {
						// setSelection only scrolls to the row; it neither sets the prefix nor
						// finishes.
						cccclist.setSelection(indexinlist);
					}

					return true;
				}
				return true;
			}
		});
		
		// keep the keyboard hidden when the activity starts
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}
}
