/*
 * Builds one row of the search results list by inflating the result item layout, putting the label
 * for the result's type in one text view and an attribute of the result's XML node in the other,
 * then adding the inflated view as its only child.
 */
package com.rentalor.vallnord.search;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.ParamUtil;

public class SRAdapterView extends LinearLayout {
	public TextView tvd, tvt;
	boolean selected = false;

	// *******************************************************************************
	public SRAdapterView(Context context, SearchData entry) {
		super(context);
		this.setOrientation(VERTICAL);
		
		View v = inflate(context, R.layout.search_result_item, null);

		tvd = (TextView) v.findViewById(R.id.srtype);
		tvt = (TextView) v.findViewById(R.id.srname);
	 
		// TYPE_RESULT_SEARCH_LIB maps the type code to a string resource id, so setText(int) loads
		// the localized label for that type.
		tvt.setText(ParamUtil.TYPE_RESULT_SEARCH_LIB.get(entry.typeResult));
 
		// Slopes are shown by their id, everything else by its title.
		if(entry.typeResult == ParamUtil.TYPE_RESULT_SEARCH_SLOPE){
			tvd.setText(entry.nnm.getNamedItem("id").getNodeValue());
		}else{
			tvd.setText(entry.nnm.getNamedItem("title").getNodeValue());
		}
		 
		addView(v); 
	}
}
