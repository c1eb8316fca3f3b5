/*
 * Fills the weather screen once, in onCreate, from the static fields WebAccessMeteo last filled;
 * nothing here redraws it afterwards, so newer weather shows only when the screen is opened again.
 * Each value goes into its own view with its unit appended, and the header buttons come from
 * RentalorActivity.
 */
package com.rentalor.vallnord.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.utils.ParamUtil;
import com.rentalor.vallnord.utils.RentalorActivity;
import com.rentalor.vallnord.utils.WebAccessMeteo;

/**
 * Weather screen. It shows what WebAccessMeteo read last: the day, the sky and temperatures of the
 * morning and the afternoon, the snow, the wind and the open slopes and lifts.
 */
public class Meteo extends RentalorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.meteo_main);

		initHomeButton(R.id.homebuttonmeteoid);
		// With this set, a RESULT_FIRST_USER coming back from Secours makes this screen pass it on
		// and finish, so Home pressed there unwinds to the home screen.
		skpCheckActivityReturn = true;
		initSecoursButton(R.id.callbuttonmeteoid);

		setText(R.id.meteodatetvid, WebAccessMeteo.date);

		((ImageView) findViewById(R.id.meteoetat1id)).setImageResource(ParamUtil.MAP_DRAWABLE_CIEL.get(WebAccessMeteo.sky1));
		((ImageView) findViewById(R.id.meteoetat2id)).setImageResource(ParamUtil.MAP_DRAWABLE_CIEL.get(WebAccessMeteo.sky2));

		setText(R.id.meteoattop1id, WebAccessMeteo.top1 + ParamUtil.SYMBOLE_CELSIUS);
		setText(R.id.meteoattop2id, WebAccessMeteo.top2 + ParamUtil.SYMBOLE_CELSIUS);
		setText(R.id.meteoatbase1id, WebAccessMeteo.bottom1 + ParamUtil.SYMBOLE_CELSIUS);
		setText(R.id.meteoatbase2id, WebAccessMeteo.bottom2 + ParamUtil.SYMBOLE_CELSIUS);

		setText(R.id.meteohneigetop11id, WebAccessMeteo.snowTop + " cm");
		setText(R.id.meteohneigebot11id, WebAccessMeteo.snowBottom + " cm");
		setText(R.id.meteohneigetop21id, WebAccessMeteo.snowFresh + " cm");
		setText(R.id.meteovents11id, WebAccessMeteo.windSpeed + " km/h " + WebAccessMeteo.windDirection);
		// Shown as open over total, so 12 open slopes of 40 reads "12/40".
		setText(R.id.meteolefttvid, WebAccessMeteo.slopesOpen + "/" + WebAccessMeteo.slopesTotal);
		setText(R.id.meteorighttvid, WebAccessMeteo.liftsOpen + "/" + WebAccessMeteo.liftsTotal);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
