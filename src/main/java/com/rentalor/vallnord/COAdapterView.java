/*
 * Renders one contact as a selectable row: the title shows the name and the subtitle the phone.
 * Each tap on the title toggles the row between two backgrounds and adds the contact to, or
 * removes it from, the shared WebAccess.ta collection.
 */
package com.rentalor.vallnord;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.vallnord.utils.WebAccess;

public class COAdapterView extends LinearLayout { 

	/**
	 * Flipped on each finger lift over the title; the background and the contact's membership in
	 * WebAccess.ta follow it.
	 */
	public boolean selected=false;
	public ContactData cd=null;
	public TextView tvt;
	public TextView tvd;

	private ImageView iv;

	public COAdapterView(Context context, final ContactData entry, int width, int height) { 
		super(context); 
		this.setOrientation(LinearLayout.VERTICAL);
		this.setTag(entry);

		View v = null;
		if (width == 320 && height == 480) {
			v = inflate(context, 
					R.layout.stcell320480, 	
					null);
		} else if (width == 480 && height == 800) {
			v = inflate(context, 
					R.layout.stcell480800, 	
					null);
		}

		cd=entry;

		iv=(ImageView)v.findViewById(R.id.stitembackid);

		tvt=(TextView)v.findViewById(R.id.sttitle);
		if (tvt!=null) {
			// With both names the title is "first last", and with no last name it is only the
			// first name. With a last name but no first name, the layout's own text stays.
			if (entry.firstname!=null && entry.lastname!=null)
				tvt.setText(new StringBuilder(entry.firstname)
						.append(" ").append(entry.lastname).toString());
			else if (entry.lastname==null)
				tvt.setText(entry.firstname);

			tvt.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!selected) {
							selected=true;
							iv.setBackgroundResource(R.drawable.mesamislistitemback2);
							WebAccess.ta.add(entry);
						} else {
							selected=false;
							iv.setBackgroundResource(R.drawable.mesamislistitemback1);
							WebAccess.ta.remove(entry);
						}
					}
					return true;
				}
			});
		}

		tvd=(TextView)v.findViewById(R.id.stsubtitle);
		if (tvd!=null)
			tvd.setText(entry.phone);

		addView(v); 
	} 
}
