package com.rentalor.vallnord.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the weather feed of the resort and keeps the values that Meteo shows.
 */
public class WebAccessMeteo {

	// day of the forecast, as DateFormatUtil writes it
	public static String date = null;
	// sky keys of ParamUtil.MAP_DRAWABLE_CIEL, morning and afternoon
	public static int sky1 = 0;
	public static int sky2 = 0;
	// temperatures in degrees C at the top and at the bottom of the slopes, morning and afternoon
	public static String top1 = null;
	public static String top2 = null;
	public static String bottom1 = null;
	public static String bottom2 = null;
	// snow heights and fresh snow in cm
	public static String snowTop = null;
	public static String snowBottom = null;
	public static String snowFresh = null;
	// wind speed in km/h and direction
	public static String windSpeed = null;
	public static String windDirection = null;
	// open and total slopes and lifts
	public static String slopesOpen = null;
	public static String slopesTotal = null;
	public static String liftsOpen = null;
	public static String liftsTotal = null;

	/**
	 * Fetches and reads the weather of the resort.
	 * @param resort the resort name, already URL-escaped
	 * @return false when the feed fails
	 */
	public static boolean fetchAndParseMeteoData(String resort) {
		try {
			Document doc = WebAccess.parse(HttpUtil.getInstance().getFluxMeteo(resort));

			date = DateFormatUtil.getDateToStringFormat(DateFormatUtil.getStringFormat1ToDate(attr(doc, "meteo", "date")));
			sky1 = Integer.parseInt(attr(doc, "morning", "sky"));
			sky2 = Integer.parseInt(attr(doc, "afternoon", "sky"));
			top1 = attr(doc, "morning", "top");
			top2 = attr(doc, "afternoon", "top");
			bottom1 = attr(doc, "morning", "bottom");
			bottom2 = attr(doc, "afternoon", "bottom");
			snowTop = attr(doc, "snow", "top");
			snowBottom = attr(doc, "snow", "bottom");
			snowFresh = attr(doc, "snow", "fresh");
			windSpeed = attr(doc, "wind", "speed");
			windDirection = attr(doc, "wind", "direction");
			slopesOpen = attr(doc, "slopes", "open");
			slopesTotal = attr(doc, "slopes", "total");
			liftsOpen = attr(doc, "lifts", "open");
			liftsTotal = attr(doc, "lifts", "total");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// the attribute of the first element with that tag; a missing element throws
	private static String attr(Document doc, String tag, String name) {
		return ((Element) doc.getElementsByTagName(tag).item(0)).getAttribute(name);
	}
}
