package com.rentalor.vallnord.config;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.rootfct.RootFct;
import com.rentalor.vallnord.rootfct.RootFctCategorie;
import com.rentalor.vallnord.rootfct.RootFctMap;
import com.rentalor.vallnord.rootfct.RootFctMeteo;
import com.rentalor.vallnord.rootfct.RootFctMyski;
import com.rentalor.vallnord.rootfct.RootFctSearch;
import com.rentalor.vallnord.rootfct.RootFctVideo;
import com.rentalor.vallnord.rootfct.RootFctWebcam;

/**
 * Each entry pairs a button view id, its text view id, an icon drawable and a label string. The
 * two category entries pass 1 and 2, which must exist as keys in AppConfigCategories.
 * BACKOFFICE_STATION and BACKOFFICE_DOMAINE hold "%20", a percent-encoded space, so the values are
 * stored already encoded.
 */
public class AppConfigGlobale {
	// Les langues de l'application
	public static final String[] APP_LANGUES={"en","fr", "es","ca"}; // code iso2


	// le code de reference de la station back office
	public static final String BACKOFFICE_STATION = "Vallnord%202010-2011" ;
	// le domaine repris au niveau du back office 
	public static final String BACKOFFICE_DOMAINE = "Vallnord%202010-2011" ;

	// numero de telephone des secours
	public static final String NUMERO_TEL_SECOURS = "+376000000"; 


	// menus de la page d'accueil
	public static final RootFct[] ROOT_CLASS_FCT =
		new RootFct[] {
			// carte de la station
			new RootFctMap(R.id.btn1id, R.id.textbtn1id, R.drawable.domainebutton1, R.string.menuMapKey),

			// meteo de la station
			new RootFctMeteo(R.id.btn2id, R.id.textbtn2id, R.drawable.meteobutton1, R.string.menuMeteoKey),

			// categorie 1
			new RootFctCategorie(R.id.btn3id, R.id.textbtn3id, R.drawable.lastationbutton, R.string.menuCategory1Key, 1),

			// categorie 2
			new RootFctCategorie(R.id.btn4id, R.id.textbtn4id, R.drawable.shoppingbutton1, R.string.menuCategory2Key, 2),

			// webcams de la station
			new RootFctWebcam(R.id.btn5id, R.id.textbtn5id, R.drawable.webcamsbutton1, R.string.menuWebcamsKey),

			// MySki
			new RootFctMyski(R.id.btn6id, R.id.textbtn6id, R.drawable.myskibutton1, R.string.menuMySkiKey),

			// videos de la station
			new RootFctVideo(R.id.btn7id, R.id.textbtn7id, R.drawable.videosbutton1, R.string.menuVideosKey),

			// recherche
			new RootFctSearch(R.id.btn8id, R.id.textbtn8id, R.drawable.searchbutton, R.string.menuSearchKey),

		};


}
