/*
 * Adapts a list of "name/code" strings to a ListView, building a CCAdapterView for each position
 * with the screen size given at construction.
 */
package com.rentalor.vallnord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CCAdapting extends BaseAdapter {
	private Context context;
	private List<String> customModelList;
	private int width, height;


	public CCAdapting(Context c, List<String> cml, int w, int h) {
		context = c;
		// The list is kept by reference, not copied.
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
		String model = customModelList.get(position);

		CCAdapterView av;
	
	// convertView is never reused, so each call inflates a fresh row.
	av = new CCAdapterView(context, model, width, height);
		
		return av;
	}
}
