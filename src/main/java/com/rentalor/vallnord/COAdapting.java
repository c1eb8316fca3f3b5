/*
 * Adapts a list of ContactData to a ListView, building a fresh COAdapterView for each requested
 * position with the screen size from construction.
 */
package com.rentalor.vallnord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.vallnord.utils.WebAccess;

import java.util.List;

public class COAdapting extends BaseAdapter {
	private Context context;
	private List<ContactData> customModelList;
	private int width, height;


	public COAdapting(Context c, List<ContactData> cml, int w, int h) {
		context = c;
		customModelList = cml;
		width=w;
		height=h;
	}

	@Override
	public int getCount() {
		return customModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return customModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactData model = customModelList.get(position);

		COAdapterView co;

		co = new COAdapterView(context, model, width, height);
		// Every row built is appended to WebAccess.cocells, so a position shown twice, for example
		// after scrolling back, adds a second view.
		WebAccess.cocells.add(co);
		return co;
	}
}
