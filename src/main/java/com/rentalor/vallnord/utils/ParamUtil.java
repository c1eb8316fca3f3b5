package com.rentalor.vallnord.utils;

import android.util.SparseIntArray;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.config.AppConfigGlobale;

import java.util.Locale;

public final class ParamUtil {
	
	// *******************************************************************************
	// LOGS
	// *******************************************************************************
	
	public static final boolean LOGV = false;
	
	// *******************************************************************************
	// CONSTANT
	// *******************************************************************************

	/**
	 * Server address; the system property vallnord.backoffice points it at another server.
     */
	public static final String BACKOFFICE_IP = System.getProperty("vallnord.backoffice", "http://backoffice.example:8888/ski2/");
	
	public static final String FILE_GPS_RESOURCE_XML = "xmlgpsresource.xml"; // All GPS info about ressort is here.
	public static final String FILE_RESOURCE_XML = "XmlResource.xml"; // All info about application is here.
	
	private static final String URL_METEO = "Meteo?lang=fr&resort=@resort";
	private static final String URL_SKIDATA = "SkiData?resort=Vallnord%202010-2011&version=2";

	private static final String URL_MAP_CATEGORY = "MapCategory?lang=@lang@&resort=Vallnord%202010-2011&version=2";

	private static final String URL_GETICONS_DOMAINE = "GetIcons?resort=Vallnord%202010-2011&iconTypeId=@iconId@";
	private static final String URL_GETICONS_STATION = "GetIcons?resort=Vallnord%202010-2011&iconTypeId=@iconId@";
	private static final String URL_ARTICLE_LIST = "ListArticle?lang=@lang@&resort=Vallnord%202010-2011&id=@idNiveau@&lat=@latitude@&long=@longitude@&version=2";

	private static final String URL_ARTICLE_BY_ID = "DetailArticle?lang=@lang@&id=@id@&version=2";

	private static final String URL_WEBCAM_LIST = "WebcamList?lang=@lang@&resort=Vallnord%202010-2011&lat=0&long=0";
	/**
	 * By-id templates end in "id=" so the number is appended: getUrlWebcam(12) gives BACKOFFICE_IP
	 * + "GetWebcam?id=12".
	 */
	private static final String URL_WEBCAM_BY_ID = "GetWebcam?id=";

	private static final String URL_SEARCH = "SearchEngine?lang=@lang@&resort=Vallnord%202010-2011&resortMap=Vallnord%202010-2011&keywords=@keyword@&version=2";

	private static final String URL_VIDEO_LIST = "GetVideos?lang=@lang@&resort=Vallnord%202010-2011&version=2";
	private static final String URL_VIDEO_BY_ID = "GetVideo?lang=@lang@&id=";

	private static final String URL_ITINERARY_LIST = "GetItineraries?lang=@lang@&resort=Vallnord%202010-2011&version=2";
	private static final String URL_ITINERARY_BY_ID = "GetItinerary?lang=@lang@&id=";
	private static final String URL_ITINERARY_IMAGE_BY_ID = "GetItineraryImage?version=2&id=";

	private static final String URL_URGENCE = "FirstAid?resort=Vallnord%202010-2011";

	public static final String DOMAINE = "domaine";
	public static final String ITINERAIRE = "itineraire";

	/**
	 * Read once at class load. A language change on the device is not seen until the process
	 * restarts.
	 */
	private static final String LANGUE_LOCALE = Locale.getDefault().getLanguage();

	public static final String SYMBOLE_CELSIUS = "°C";

	public static final int MAP_ICON_DOMAINE_ID  =  0;
	public static final int MAP_ICON_STATION_ID  =  1;

	public static final int SIZE_IMAGE_MAP = 256;
	public static final float MAP_FACT_ZOOM_MIN = 0.6f;
	public static final float MAP_FACT_ZOOM_MAX = 1.2f;
	public static final float MAP_FACT_ZOOM_MAX_L_LEVEL = 3.55f;

	public static final int TYPE_RESULT_SEARCH_ARTICLE = 1;
	public static final int TYPE_RESULT_SEARCH_SLOPE = 2;
	public static final int TYPE_RESULT_SEARCH_ITINERARY = 3;
	public static final int TYPE_RESULT_SEARCH_WEBCAM= 4;
	public static final int TYPE_RESULT_SEARCH_VIDEO= 5;

	/**
	 * AUCUN is -1, outside the 0 to 9 range of the real types.
	 */
	public static final int MAP_TYPE_I_AUCUN  = -1;
	public static final int MAP_TYPE_I_ETAT_PISTE  = 0;
	public static final int MAP_TYPE_I_HORAIRE_PISTE  = 1;

	public static final int MAP_TYPE_I_MES_AMIS  = 2;
	public static final int MAP_TYPE_I_SECOURS  = 3;
	public static final int MAP_TYPE_I_RESTAURANT  = 4;
	public static final int MAP_TYPE_I_TOILETTES  = 5;
	public static final int MAP_TYPE_I_OFFICE_TOUR  = 6;
	public static final int MAP_TYPE_I_CAISSE  = 7;
	public static final int MAP_TYPE_I_WEBCAM  = 8;
	public static final int MAP_TYPE_I_BUS  = 9;

	/**
	 * Sky icons
	 */
	public static final SparseIntArray MAP_DRAWABLE_CIEL  = new SparseIntArray( 6 ); 
	static {

		// Keys go in ascending order so append stays a plain add. get returns 0 for any key
		// outside 1 to 6.
		MAP_DRAWABLE_CIEL.append( 1, R.drawable.m1 );
		MAP_DRAWABLE_CIEL.append( 2, R.drawable.m2 );
		MAP_DRAWABLE_CIEL.append( 3, R.drawable.m3);
		MAP_DRAWABLE_CIEL.append( 4, R.drawable.m4 );
		MAP_DRAWABLE_CIEL.append( 5, R.drawable.m5 );
		MAP_DRAWABLE_CIEL.append( 6, R.drawable.m6 );

	}

	/**
	 * Labels of the search result types
	 */
	public static final SparseIntArray TYPE_RESULT_SEARCH_LIB  = new SparseIntArray( 5 ); 
	static {

		// Keys are the TYPE_RESULT_SEARCH_* values. SRAdapterView passes the result of get to
		// setText, so every type needs a label.
		TYPE_RESULT_SEARCH_LIB.append( TYPE_RESULT_SEARCH_ARTICLE, R.string.searchArticlesKey );
		TYPE_RESULT_SEARCH_LIB.append( TYPE_RESULT_SEARCH_SLOPE, R.string.searchSlopesKey );
		TYPE_RESULT_SEARCH_LIB.append( TYPE_RESULT_SEARCH_ITINERARY, R.string.searchItinerariesKey);
		TYPE_RESULT_SEARCH_LIB.append( TYPE_RESULT_SEARCH_WEBCAM, R.string.searchWebcamsKey );
		TYPE_RESULT_SEARCH_LIB.append( TYPE_RESULT_SEARCH_VIDEO, R.string.searchVideosKey );
	}

	// *******************************************************************************
	// CONSTRUCTEUR
	// *******************************************************************************	

	/**
	 * Prevent creation class.
	 */
	private ParamUtil() {
		super();
	}


	// *******************************************************************************
	// METHOD
	// *******************************************************************************


	/**
	 * Get URL meteo
	 * @param resortName Resort name
	 * @return URL Meteo
	 */
	public static String  getUrlMeteo(String resortName) {

		// resortName is not encoded here; MapLoaderThread passes "Vallnord%202010-2011" already
		// escaped.
		return BACKOFFICE_IP + URL_METEO.replace("@resort", resortName);
	}

	/**
	 * Get URL skiData
	 * @return URL skiData
	 */
	public static String  getUrlSkiData() {

		return BACKOFFICE_IP + URL_SKIDATA;
	}

	/**
	 * Get URL icons of the domain
	 * @param iconId Icon type ID
	 * @return URL icons
	 */
	public static String  getUrlIconsDomaine(int iconId) {

		// Same template as the station one, so both methods build the same URL for one iconId.
		return BACKOFFICE_IP + URL_GETICONS_DOMAINE.replace("@iconId@", String.valueOf(iconId));
	}

	/**
	 * Get URL icons of the station
	 * @param iconId Icon type ID
	 * @return URL icons
	 */
	public static String  getUrlIconsStation(int iconId) {

		return BACKOFFICE_IP + URL_GETICONS_STATION.replace("@iconId@", String.valueOf(iconId));
	}

	/**
	 * Get URL MapCategory
	 * @return URL MapCategory
	 */
	public static String  getUrlMapCategory() {

		return BACKOFFICE_IP+URL_MAP_CATEGORY.replace("@lang@", getLangue());
	}

	/**	  
	* Get URL ListArticle
   	* @return URL ListArticle
   	*/
   public static String  getUrlListArticle(int idNiveau, double latitude, double longitude) {

   	// lang is replaced first. The numbers use String.valueOf, so 42.55 gives "42.55" but 0.0001
   	// gives "1.0E-4".
   	String url = ParamUtil.BACKOFFICE_IP+URL_ARTICLE_LIST.replace("@lang@", getLangue());
   	url = url.replace("@idNiveau@", String.valueOf(idNiveau));
   	url = url.replace("@latitude@", String.valueOf(latitude));
   	
   	return url.replace("@longitude@", String.valueOf(longitude));
   }
   
   /**
	 * Get URL Get détail article
	 * @return URL détail article
	 */
	public static String  getUrlDetailArticle(String url) {

		// url must be relative and already carry a query, since "&version=2" is appended: "X?id=3"
		// becomes BACKOFFICE_IP + "X?id=3&version=2".
		return ParamUtil.BACKOFFICE_IP+url+"&version=2";
	}
	
	/**
	 * Get relative URL of an article detail, without the server address.
	 * @return URL détail article
	 */
	public static String  getUrlDetailArticleById(String id) {

		// The result has no host and already ends in "&version=2".
		String url = URL_ARTICLE_BY_ID.replace("@lang@", getLangue());
		url = url.replace("@id@", id);

		return url;
	}

	/**
	 * Get URL Get webcams liste
	 * @return URL webcams liste
	 */
	public static String  getUrlWebcamList() {

		return ParamUtil.BACKOFFICE_IP+URL_WEBCAM_LIST.replace("@lang@", getLangue());
	}

	/**
	 * Get URL Get webcam
	 * @return URL webcam
	 */
	public static String  getUrlWebcam(int id) {

		return ParamUtil.BACKOFFICE_IP+URL_WEBCAM_BY_ID+id;
	}

	/**
	 * Get URL search.
	 * @return URL search
	 */
	public static String  getUrlSearch(String params) {

		// @lang@ is replaced before the keywords, so keyword text is never scanned for it. params
		// must already be URL-encoded, e.g. "red%20run".
		return (ParamUtil.BACKOFFICE_IP+URL_SEARCH.replace("@lang@", getLangue())).replace("@keyword@", params);
	}

	/**
	 * Get URL Get videos liste
	 * @return URL video liste
	 */
	public static String  getUrlVideo() {

		return ParamUtil.BACKOFFICE_IP+URL_VIDEO_LIST.replace("@lang@", getLangue());
	}

	/**
	 * Get URL Get video
	 * @return URL video
	 */
	public static String  getUrlVideo(int id) {

		return ParamUtil.BACKOFFICE_IP+URL_VIDEO_BY_ID.replace("@lang@", getLangue())+id;
	}

	/**
	 * Get URL Get itineraries liste
	 * @return URL itineraries liste
	 */
	public static String  getUrlItinerary() {

		return ParamUtil.BACKOFFICE_IP+URL_ITINERARY_LIST.replace("@lang@", getLangue());
	}

	/**
	 * Get URL Get itinerary
	 * @return URL itinerary
	 */
	public static String  getUrlItinerary(int id) {

		return ParamUtil.BACKOFFICE_IP+URL_ITINERARY_BY_ID.replace("@lang@", getLangue())+id;
	}

	/**
	 * Get URL Get itinerary image
	 * @param id Itinerary ID
	 * @return URL itinerary image
	 */
	public static String  getUrlItineraryImage(int id) {

		return ParamUtil.BACKOFFICE_IP+URL_ITINERARY_IMAGE_BY_ID+id;
	}


	/**
	 * Get la langue.
	 * @return the locale language if supported, otherwise the first application language
	 */
	public static String getLangue() {		
		
		// The match ignores case and returns the array's own spelling. A device on "de" with no
		// "de" entry gets APP_LANGUES[0], so the array must not be empty.
		for(String lng : AppConfigGlobale.APP_LANGUES){
			if (LANGUE_LOCALE.equalsIgnoreCase(lng))
				return lng;
		}
		return AppConfigGlobale.APP_LANGUES[0]; 		// avec gestion multiLangues
	}
	
}
