/*
 * Builds the home menu from the RootFct entries in AppConfigGlobale.ROOT_CLASS_FCT and, once per
 * process, plays an intro animation over it. Each entry gets this activity as its instance and
 * becomes the click listener of its button. The activity also records itself in Params.spawner.
 * currentFct and the two handlers let other code finish an action on the UI thread: handlerRootFct
 * calls the current entry's processEnd, and handlerDismissPd closes pd.
 */
package com.rentalor.vallnord.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.config.AppConfigGlobale;
import com.rentalor.vallnord.rootfct.RootFct;
import com.rentalor.vallnord.utils.RentalorActivity;
import com.rentalor.vallnord.utils.WebAccess;

public class Root extends RentalorActivity {
	public static final String TAG = "Root";
	/**
	 * Static switch that only controls the creation log line below.
	 */
	public static boolean isLogged = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Params.spawner = this;
		if (isLogged == true) 	{
			Log.v(TAG, "onCreate Root");
		}

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		// Only height is used later, as the distance the cover view slides up during the intro.
		width = d.getWidth();
		height = d.getHeight();

		
		setContentView(R.layout.main);

		
		ScrollView sView = (ScrollView)findViewById(R.id.rootscrollid);
		sView.setVerticalScrollBarEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);
		

		
		skpCheckActivityReturn = false;
		initSecoursButton(R.id.callbuttonid);
		for (RootFct f : AppConfigGlobale.ROOT_CLASS_FCT) {
			f.instance = this;
		    Button btn = (Button) this.findViewById(f.btnImageId);
			// An entry whose image resource is 0 keeps its place in the layout but has its button
			// hidden, and its text view is left as it is.
			if (f.btnRessourceImageId == 0) {
				btn.setVisibility(View.INVISIBLE);
			} else {
			    TextView txt = (TextView) this.findViewById(f.btnTextId);
			    txt.setText(f.btnRessourceTextId);
				btn.setBackgroundResource(f.btnRessourceImageId);		
				// Each RootFct serves as both data and listener, so a tap runs that entry's
				// onClick with its instance pointing back to this activity.
				btn.setOnClickListener(f);
			} 	
		}		
		
		
		// The static flag limits the intro to the first Root created in the process. It is set
		// right after the first animation starts, so any later Root skips the overlays.
		if (WebAccess.performedIntro == false) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			defaultView = inflater.inflate(R.layout.defaultview, null);
			introView = inflater.inflate(R.layout.intro, null);
	        logoView =(ImageView)introView.findViewById(R.id.logo);
	        
	        
			// The order matters: introView goes on first and defaultView is stacked above it, so
			// the default view hides the logo until it slides away.
			addContentView(introView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			addContentView(defaultView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			
			// Moves the view upward by the full screen height over 1250 ms. fillAfter keeps it off
			// screen after the end instead of letting it snap back.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					0, 0,
					0, -height);
			
			translateAnimation.setDuration(1250);
			translateAnimation.setFillAfter(true);
			translateAnimation.setInterpolator(new LinearInterpolator());
			
			
			translateAnimation.setAnimationListener(new Animation.AnimationListener () {
				public void onAnimationEnd(Animation animation) {
					// Hidden once the slide ends so it no longer covers anything; then the logo
					// grows.
					defaultView.setVisibility(View.INVISIBLE);
					
					// Scales the logo from 1.0 to 1.5 in both directions around its own centre
					// over 1000 ms, with the pivot at 0.5, 0.5 relative to the view itself.
					ScaleAnimation scaleAnimation = new ScaleAnimation(
			            1.0f,
			            1.5f,
			            1.0f,
			            1.5f,
			            Animation.RELATIVE_TO_SELF,
			            0.5f,
			            Animation.RELATIVE_TO_SELF,
			            0.5f);
					
					scaleAnimation.setDuration(1000);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setInterpolator(new LinearInterpolator());
					
					scaleAnimation.setAnimationListener(new Animation.AnimationListener () {
						public void onAnimationEnd(Animation animation) {
							// Fades the whole intro from full opacity to half in 100 ms.
							// clearAnimation and INVISIBLE then remove it from sight.
							AlphaAnimation alpha = new AlphaAnimation(1, 0.5f);
							
							alpha.setDuration(100);
							alpha.setFillAfter(true);
							alpha.setInterpolator(new LinearInterpolator());
				
							alpha.setAnimationListener(new Animation.AnimationListener () {
								public void onAnimationEnd(Animation animation) {	
									introView.clearAnimation();
									introView.setVisibility(View.INVISIBLE);
								}
								
								public void onAnimationRepeat(Animation animation) { }				
								public void onAnimationStart(Animation animation) { }	
							} );
							
							introView.startAnimation(alpha);
						}
						
						public void onAnimationRepeat(Animation animation) { }				
						public void onAnimationStart(Animation animation) { }	
					} );
					
					logoView.startAnimation(scaleAnimation);
	
				}
				
				public void onAnimationRepeat(Animation animation) { }				
				public void onAnimationStart(Animation animation) { }				
			} );
			
			defaultView.startAnimation(translateAnimation);
			WebAccess.performedIntro = true;
		}
	}

    public ProgressDialog pd = null;
	public String target = null;
	
    private String[] fbPermissions = { "publish_stream", "read_stream",	"offline_access" };
 
	private ImageView logoView;
    
    private View defaultView;
    private View introView;
    
    
    private int width;
	private int height;

	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	//***********************************************************************//
	//																		 //
	//	I'm the object which represent the current action done by the user   //
	//																		 //
	//***********************************************************************//
	public RootFct currentFct = null;
	
	
	//******************************************************//	
	//** I'm the handler which execute the final treatment **//	
	//** by calling the processEnd() method                **//	
	//** of the currentFct object.			  		       **//	
	//******************************************************//	
 	public Handler handlerRootFct = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// The message's content is never read, so any message triggers processEnd. A message
			// that arrives while no action is set is ignored.
			if (currentFct != null) {
				currentFct.processEnd();
			}
		}
 	};

 	
 	//**************************************************//	
	//** I'm the handler which dismisses the progress **//
	//** dialog.			  		                 **//	
	//**************************************************//		
	public Handler handlerDismissPd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// pd must be assigned before a message is sent here, because dismiss is called on it
			// without a null check.
			pd.dismiss();
		}
 	};
}
