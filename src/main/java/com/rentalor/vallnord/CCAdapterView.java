/*
 * Builds one list row for a country-code entry of the form "name/code". It inflates a layout that
 * matches the screen size, fills a title and, when the layout has one, a bracketed code, then dims
 * the row.
 */
package com.rentalor.vallnord;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.vallnord.utils.WebAccess;

public class CCAdapterView extends LinearLayout {
	public CCAdapterView(Context context, String entry, int width, int height) { 
		super(context); 
		this.setOrientation(LinearLayout.VERTICAL);
		this.setTag(entry);
		
		// Only 320x480 and 480x800 screens pick a layout; for any other size v stays null.
		View v = null;
		if (width == 320 && height == 480) {
			v = inflate(context, 
					R.layout.cc_clr320480, 
					null);
		} else if (width == 480 && height == 800) {
			v = inflate(context, 
					R.layout.cc_clr480800, 
					null);
		}

		TextView tvt = (TextView) v.findViewById(R.id.cctv1);
		TextView tvd = (TextView) v.findViewById(R.id.cctv2);

		// When the shown list is the base list, its second-to-last entry becomes the "more
		// countries" row that CCList uses to switch to the other list.
		if (WebAccess.ccList.equals(WebAccess.bccList)
				&& WebAccess.ccList.indexOf(entry) == WebAccess.ccList.size() - 2) {
			
			tvt.setText(R.string.morecountries);
		} else {
			String[] nn = entry.split("/");

			if (nn.length==2) tvt.setText(nn[0]);

			if (tvd != null) {
				Log.v("setting", "text for country code");

				if (nn.length==2) {
					// Only the first of several comma-separated codes is shown, so "X/12,34"
					// displays "(12)".
					if (nn[1].contains(",")) 
						nn[1] = nn[1].split(",")[0];

					tvd.setText(new StringBuilder("(").append(nn[1])
							.append(")").toString());
				} 
			}
		}
		AlphaAnimation anim = new AlphaAnimation(1F, 0.5F);
		anim.setDuration(1);
		anim.setFillAfter(true);
		v.startAnimation(anim);


		addView(v);
	}
}
