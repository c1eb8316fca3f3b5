package com.rentalor.vallnord.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.map.GPSPoint;
import com.rentalor.vallnord.map.Slope;
import com.rentalor.vallnord.search.SRAdapting;
import com.rentalor.vallnord.search.SearchData;
import com.rentalor.vallnord.utils.ParamUtil;
import com.rentalor.vallnord.utils.RentalorActivity;
import com.rentalor.vallnord.utils.WebAccess;

/**
 * Shows WebAccess.srList: the hits of a search, or the webcams, videos or articles of the home
 * screen. A tapped row opens what it names.
 */
public class SearchResults extends RentalorActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_result);

		initHomeButton(R.id.homebuttonsearchresid);
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonsearchresid);
		initBackButton(R.id.backbuttonsearchresid, Activity.RESULT_CANCELED);

		// the title is a string resource id given by the caller
		TextView title = (TextView) findViewById(R.id.searchtitle);
		title.setText(getIntent().getIntExtra("com.rentalor.vallnord.title", R.string.searchTitleKey));

		ListView list = (ListView) findViewById(R.id.srlist);
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(new SRAdapting(this, WebAccess.srList));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open((SearchData) parent.getItemAtPosition(position));
			}
		});
	}

	/**
	 * Opens a hit by its kind. An itinerary opens nothing.
	 */
	private void open(SearchData sd) {
		String id = sd.nnm.getNamedItem("id").getNodeValue();

		if (sd.typeResult == ParamUtil.TYPE_RESULT_SEARCH_SLOPE) {
			if (WebAccess.slopes.getSlopesSize() == 0) {
				// the slopes are read off the UI thread, then the map opens
				final String slopeId = id;
				new Thread() {
					@Override public void run() {
						WebAccess.parseXmlSlopeStates();
						handler.sendMessage(handler.obtainMessage(0, slopeId));
					}
				}.start();
			} else {
				openSlope(id);
			}
		} else if (sd.typeResult == ParamUtil.TYPE_RESULT_SEARCH_ARTICLE) {
			view(ParamUtil.getUrlDetailArticle(ParamUtil.getUrlDetailArticleById(id)));
		} else if (sd.typeResult == ParamUtil.TYPE_RESULT_SEARCH_WEBCAM) {
			view(ParamUtil.getUrlWebcam(Integer.parseInt(id)));
		} else if (sd.typeResult == ParamUtil.TYPE_RESULT_SEARCH_VIDEO) {
			view(ParamUtil.getUrlVideo(Integer.parseInt(id)));
		}
	}

	private void view(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the map on the slope, centred on its first point.
	 */
	private void openSlope(String id) {
		Intent intent = new Intent(this, Map.class);
		intent.putExtra("com.rentalor.vallnord.target", ParamUtil.ITINERAIRE);
		intent.putExtra("com.rentalor.vallnord.slopeId", id);
		for (Slope slope : WebAccess.slopes.getSlopes()) {
			if (slope.getId().equals(id)) {
				GPSPoint point = slope.getListSubSlope().get(0).getListGps().get(0);
				intent.putExtra("com.rentalor.vallnord.initX", point.locationX);
				intent.putExtra("com.rentalor.vallnord.initY", point.locationY);
			}
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * Runs on the UI thread once the slopes are read.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			openSlope((String) msg.obj);
		}
	};
}
