/*
 * Sends the typed text to WebAccess.fetchSearch and then opens SearchResults. The Enter key and
 * the search button run the same steps: lowercase the text, replace spaces with "%20", show a
 * progress dialog and fetch on a background thread. When the thread finishes it posts to handler,
 * which closes the dialog and starts SearchResults for a result with request code 0.
 */
package com.rentalor.vallnord.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.RentalorActivity;
import com.rentalor.vallnord.utils.WebAccess;

public class Search extends RentalorActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.search_main);

		initHomeButton(R.id.homebuttonsearchid);
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonsearchid);
		initBackButton(R.id.backbuttonsearchid, Activity.RESULT_CANCELED);

		
		tv = (EditText)this.findViewById(R.id.searchtv);
		tv.setPadding(5, 5, 0, 5);
		
		// Returning true consumes the touch, so focus and the soft keyboard are requested by hand.
		// Touching the field also clears searched, so Enter can submit again.
		tv.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View view , MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					searched = false;
					tv.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(tv, 0);
				}						
				return true;
			} 
		});

		tv.setOnEditorActionListener (new TextView.OnEditorActionListener() {
			public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
				// Editor actions can arrive with a null event, and such actions are ignored here.
				// The searched flag blocks repeated Enter submissions until the field is touched
				// again.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && searched == false) {
					// For example, "Ski School" becomes "ski%20school"; spaces are the only
					// characters escaped.
					toSearch = tv.getText().toString().toLowerCase().replaceAll(" ", "%20");
					InputMethodManager in = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(tv.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.whilearticleprocess); 
					pd = ProgressDialog.show(Search.this, title , message, true);
					// The network call runs off the UI thread, and only the empty message sent
					// back to handler touches the UI.
					thread = new Thread() {
						@Override public void run() {
							WebAccess.fetchSearch(toSearch);		
							handler.sendEmptyMessage(0);
						}
					};
	 				thread.start();	
	 				searched = true;
	 				tv.setHint(R.string.searchInfosKey);
				}
				return true;
			}
		}

		);
		
		
		Button searchButton = (Button) this.findViewById(R.id.buttonsearchid);
		searchButton.setOnTouchListener(new Button.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				// Unlike the Enter path, the button ignores searched and does not hide the
				// keyboard.
				if (me.getAction() == MotionEvent.ACTION_UP) {
					toSearch = tv.getText().toString().toLowerCase().replaceAll(" ", "%20");
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.whilearticleprocess); 
					pd = ProgressDialog.show(Search.this, title , message, true);
					thread = new Thread() {
						@Override public void run() {
							WebAccess.fetchSearch(toSearch);		
							handler.sendEmptyMessage(0);
						}
					};
	 				thread.start();	
	 				searched = true;
	 				tv.setHint(R.string.searchInfosKey);
				}
				return true;
			}
		});	

		
		
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// pd is the dialog shown by the most recent submission, since each submission replaces
			// the field.
			pd.dismiss();
			Intent intent = new Intent(Search.this, SearchResults.class);
			startActivityForResult(intent, 0);
		}
	};
	
	private Thread thread;
	public EditText tv = null;
	public ProgressDialog pd = null;	
	public String toSearch = null;
	private boolean searched = false;

}
