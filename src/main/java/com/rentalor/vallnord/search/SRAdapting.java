/*
 * Adapts a list of SearchData to a list view. Each getView call builds a new SRAdapterView for the
 * entry at that position, without reusing convertView, and appends the row to WebAccess.srcells
 * before returning it. Item ids are the positions themselves.
 */
package com.rentalor.vallnord.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.vallnord.utils.WebAccess;

import java.util.List;

/**
 * Adapter for the search results list.
 */
public class SRAdapting extends BaseAdapter {
	private Context context;
	private List<SearchData> customModelList;

	public SRAdapting(Context c, List<SearchData> cml) {
		context = c;
		customModelList = cml;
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
		SearchData model = customModelList.get(position);
		SRAdapterView mf = new SRAdapterView(context, model); // entry
		// Every call appends, so one position gets a new entry each time its row is drawn again,
		// for example after scrolling.
		WebAccess.srcells.add(mf);
		return mf;
	}
}
