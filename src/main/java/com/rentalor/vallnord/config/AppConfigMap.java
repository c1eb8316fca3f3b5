/*
 * Holds the fixed settings of the station map: its full pixel size at zoom level 100, how many
 * blocks across and down it is cut into at three zoom levels, and the kinds of icon placed on it.
 */
package com.rentalor.vallnord.config;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.map.service.MapIconDef;
import com.rentalor.vallnord.utils.ParamUtil;

public class AppConfigMap {

	public static final boolean MAP_100_IN_ASSETS = false;

	public static final int WIDTH_100 = 4000; // largeur de la carte a zoomlevel=100
	public static final int HEIGHT_100 = 2313; // hauteur de la carte a zoomlevel=100

	public static final int NB_COL_25 = 4;
	public static final int NB_ROW_25 = 3;
	public static final int NB_COL_50 = 8;
	public static final int NB_ROW_50 = 5;
	/**
	 * At zoom level 100, 4000 / 10 gives 400 pixels per block across, and 2313 / 8 gives about 289
	 * per block down.
	 */
	public static final int NB_COL_100 = 10; //  nombre de bloc en horizontal pour decoupage map 100
	public static final int NB_ROW_100 = 8; //  nombre de bloc en vertical pour decoupage map 100
	
	// Description des icones de la carte  
	public static final MapIconDef[] MAP_ICONS = {
		new MapIconDef(ParamUtil.MAP_TYPE_I_HORAIRE_PISTE,	750,	R.string.MapHorariesKey, 		R.drawable.b2, R.drawable.iremontee, ParamUtil.MAP_ICON_DOMAINE_ID),
		new MapIconDef(ParamUtil.MAP_TYPE_I_ETAT_PISTE,	0,		R.string.MapOuvFermKey, 		R.drawable.b3, R.drawable.iremontee, ParamUtil.MAP_ICON_DOMAINE_ID),
		new MapIconDef(ParamUtil.MAP_TYPE_I_TOILETTES,	500,	R.string.MapToilettesKey, 		R.drawable.b5, R.drawable.itoilettes, ParamUtil.MAP_ICON_DOMAINE_ID),
		new MapIconDef(ParamUtil.MAP_TYPE_I_WEBCAM,	501,	R.string.MapWebcamsKey, 		R.drawable.b7, R.drawable.iwebcams, ParamUtil.MAP_ICON_DOMAINE_ID),
		new MapIconDef(ParamUtil.MAP_TYPE_I_SECOURS,	499, 	R.string.MapSecoursKey, 		R.drawable.b4, R.drawable.isecours, ParamUtil.MAP_ICON_DOMAINE_ID),
		new MapIconDef(ParamUtil.MAP_TYPE_I_RESTAURANT,	497, 	R.string.MapRestaurantsKey, 	R.drawable.b8, R.drawable.irestaurant, ParamUtil.MAP_ICON_DOMAINE_ID),
		new MapIconDef(ParamUtil.MAP_TYPE_I_CAISSE,	506, 	R.string.MapCaissesKey, 		R.drawable.b11, R.drawable.iforfait, ParamUtil.MAP_ICON_DOMAINE_ID),
	};


}
