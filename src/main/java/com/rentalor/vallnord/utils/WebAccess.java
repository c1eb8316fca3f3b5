package com.rentalor.vallnord.utils;

import com.rentalor.vallnord.COAdapterView;
import com.rentalor.vallnord.ContactData;
import com.rentalor.vallnord.activity.Map;
import com.rentalor.vallnord.config.AppConfigMap;
import com.rentalor.vallnord.map.GPSPoint;
import com.rentalor.vallnord.map.Slope;
import com.rentalor.vallnord.map.Slopes;
import com.rentalor.vallnord.map.SubSlope;
import com.rentalor.vallnord.map.service.MapIconDef;
import com.rentalor.vallnord.search.SRAdapterView;
import com.rentalor.vallnord.search.SearchData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The application's shared state, and the parsing of the back office feeds.
 */
public class WebAccess {

	// the intro plays once per process
	public static boolean performedIntro = false;
	// MySki measuring is running
	public static boolean isServiceStarted = false;

	// country codes, "Name/code": the list shown, the short list and the full list
	public static List<String> ccList = null;
	// the visitors' common countries; row 8 stands for "more countries" (CCAdapterView shows its label)
	public static List<String> bccList = Arrays.asList(
			"Andorra/376", "Spain/34", "France/33", "United Kingdom/44", "Portugal/351",
			"Germany/49", "Italy/39", "Belgium/32", "More countries/", "Netherlands/31");
	// the world's countries, alphabetical
	public static List<String> sccList = Arrays.asList(
			"Afghanistan/93", "Albania/355", "Algeria/213", "Andorra/376", "Angola/244",
			"Antigua and Barbuda/1", "Argentina/54", "Armenia/374", "Australia/61", "Austria/43",
			"Azerbaijan/994", "Bahamas/1", "Bahrain/973", "Bangladesh/880", "Barbados/1", "Belarus/375",
			"Belgium/32", "Belize/501", "Benin/229", "Bhutan/975", "Bolivia/591",
			"Bosnia and Herzegovina/387", "Botswana/267", "Brazil/55", "Brunei/673", "Bulgaria/359",
			"Burkina Faso/226", "Burundi/257", "Cambodia/855", "Cameroon/237", "Canada/1", "Cape Verde/238",
			"Central African Republic/236", "Chad/235", "Chile/56", "China/86", "Colombia/57",
			"Comoros/269", "Congo/242", "Costa Rica/506", "Croatia/385", "Cuba/53", "Cyprus/357",
			"Czech Republic/420", "Democratic Republic of the Congo/243", "Denmark/45", "Djibouti/253",
			"Dominica/1", "Dominican Republic/1", "East Timor/670", "Ecuador/593", "Egypt/20",
			"El Salvador/503", "Equatorial Guinea/240", "Eritrea/291", "Estonia/372", "Eswatini/268",
			"Ethiopia/251", "Fiji/679", "Finland/358", "France/33", "Gabon/241", "Gambia/220",
			"Georgia/995", "Germany/49", "Ghana/233", "Greece/30", "Grenada/1", "Guatemala/502",
			"Guinea/224", "Guinea-Bissau/245", "Guyana/592", "Haiti/509", "Honduras/504", "Hungary/36",
			"Iceland/354", "India/91", "Indonesia/62", "Iran/98", "Iraq/964", "Ireland/353", "Israel/972",
			"Italy/39", "Ivory Coast/225", "Jamaica/1", "Japan/81", "Jordan/962", "Kazakhstan/7",
			"Kenya/254", "Kiribati/686", "Kosovo/383", "Kuwait/965", "Kyrgyzstan/996", "Laos/856",
			"Latvia/371", "Lebanon/961", "Lesotho/266", "Liberia/231", "Libya/218", "Liechtenstein/423",
			"Lithuania/370", "Luxembourg/352", "Madagascar/261", "Malawi/265", "Malaysia/60",
			"Maldives/960", "Mali/223", "Malta/356", "Marshall Islands/692", "Mauritania/222",
			"Mauritius/230", "Mexico/52", "Micronesia/691", "Moldova/373", "Monaco/377", "Mongolia/976",
			"Montenegro/382", "Morocco/212", "Mozambique/258", "Myanmar/95", "Namibia/264", "Nauru/674",
			"Nepal/977", "Netherlands/31", "New Zealand/64", "Nicaragua/505", "Niger/227", "Nigeria/234",
			"North Korea/850", "North Macedonia/389", "Norway/47", "Oman/968", "Pakistan/92", "Palau/680",
			"Palestine/970", "Panama/507", "Papua New Guinea/675", "Paraguay/595", "Peru/51",
			"Philippines/63", "Poland/48", "Portugal/351", "Qatar/974", "Romania/40", "Russia/7",
			"Rwanda/250", "Saint Kitts and Nevis/1", "Saint Lucia/1", "Saint Vincent and the Grenadines/1",
			"Samoa/685", "San Marino/378", "Sao Tome and Principe/239", "Saudi Arabia/966", "Senegal/221",
			"Serbia/381", "Seychelles/248", "Sierra Leone/232", "Singapore/65", "Slovakia/421",
			"Slovenia/386", "Solomon Islands/677", "Somalia/252", "South Africa/27", "South Korea/82",
			"South Sudan/211", "Spain/34", "Sri Lanka/94", "Sudan/249", "Suriname/597", "Sweden/46",
			"Switzerland/41", "Syria/963", "Taiwan/886", "Tajikistan/992", "Tanzania/255", "Thailand/66",
			"Togo/228", "Tonga/676", "Trinidad and Tobago/1", "Tunisia/216", "Turkey/90",
			"Turkmenistan/993", "Tuvalu/688", "Uganda/256", "Ukraine/380", "United Arab Emirates/971",
			"United Kingdom/44", "United States/1", "Uruguay/598", "Uzbekistan/998", "Vanuatu/678",
			"Vatican City/39", "Venezuela/58", "Vietnam/84", "Yemen/967", "Zambia/260", "Zimbabwe/263");
	// the calling code picked in CCList
	public static String prefix = null;

	// the contacts chosen in the contact rows, and the rows built
	public static List<ContactData> ta = new ArrayList<ContactData>();
	public static List<COAdapterView> cocells = new ArrayList<COAdapterView>();

	// the hits of the last search or list, and the rows built for them
	public static List<SearchData> srList = new ArrayList<SearchData>();
	public static List<SRAdapterView> srcells = new ArrayList<SRAdapterView>();

	// the slopes of the resort, their states and points
	public static Slopes slopes = new Slopes();
	// names of the slopes drawn on the map for an itinerary
	public static List<String> itiOnMaps = new ArrayList<String>();
	// icon points of each MAP_ICONS entry, by gallery index
	public static CacheObject<List<GPSPoint>> icons = new CacheObject<List<GPSPoint>>(AppConfigMap.MAP_ICONS.length);

	/**
	 * Parses a back office feed. A feed that failed (null, or not XML) throws.
	 */
	public static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	/**
	 * Reads the slope states of the resort into slopes.
	 * @return false when the feed fails
	 */
	public static boolean parseXmlSlopeStates() {
		try {
			// read into a new list, so a reload replaces the slopes and a failed one keeps them
			Slopes read = new Slopes();
			NodeList slopeNodes = parse(HttpUtil.getInstance().getFluxSkiData()).getElementsByTagName("slope");
			for (int i = 0; i < slopeNodes.getLength(); i++) {
				Element slopeElem = (Element) slopeNodes.item(i);
				Slope slope = new Slope(slopeElem.getAttribute("id"), slopeElem.getAttribute("name"));
				NodeList subNodes = slopeElem.getElementsByTagName("subslope");
				for (int j = 0; j < subNodes.getLength(); j++) {
					Element subElem = (Element) subNodes.item(j);
					SubSlope subSlope = new SubSlope(android.graphics.Color.parseColor(subElem.getAttribute("color")),
							"1".equals(subElem.getAttribute("open")));
					NodeList gpsNodes = subElem.getElementsByTagName("gps");
					for (int k = 0; k < gpsNodes.getLength(); k++)
						subSlope.getListGps().add(readPoint((Element) gpsNodes.item(k)));
					slope.getListSubSlope().add(subSlope);
				}
				read.getSlopes().add(slope);
			}
			slopes = read;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fetches the icons of MAP_ICONS[galleryIndex] into icons.
	 * @return false when the feed fails
	 */
	public static boolean fetchIconDataForResortAndIdInContext(int galleryIndex, Map map) {
		MapIconDef def = AppConfigMap.MAP_ICONS[galleryIndex];
		try {
			NodeList iconNodes = parse(HttpUtil.getInstance().getFluxIconsData(def.iconTypeId,
					def.mapKind == ParamUtil.MAP_ICON_DOMAINE_ID)).getElementsByTagName("icon");
			List<GPSPoint> points = new ArrayList<GPSPoint>();
			for (int i = 0; i < iconNodes.getLength(); i++)
				points.add(readPoint((Element) iconNodes.item(i)));
			icons.put(galleryIndex, points);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// a point of a feed: its lat, long and zoom-100 map x, y
	private static GPSPoint readPoint(Element e) {
		return new GPSPoint(Double.parseDouble(e.getAttribute("lat")), Double.parseDouble(e.getAttribute("long")),
				Double.parseDouble(e.getAttribute("x")), Double.parseDouble(e.getAttribute("y")));
	}

	/**
	 * Runs a search into srList. query is lower case with %20 for spaces.
	 * @return false when the feed fails
	 */
	public static boolean fetchSearch(String query) {
		try {
			return readHits(HttpUtil.getInstance().getFluxSearch(query), "result", 0);
		} catch (Exception e) {
			srList.clear();
			return false;
		}
	}

	/** Reads the webcam list into srList. @return false when the feed fails */
	public static boolean fetchWebcams() {
		try {
			return readHits(HttpUtil.getInstance().getFluxWebcam(), "webcam", ParamUtil.TYPE_RESULT_SEARCH_WEBCAM);
		} catch (Exception e) {
			srList.clear();
			return false;
		}
	}

	/** Reads the video list into srList. @return false when the feed fails */
	public static boolean fetchVideos() {
		try {
			return readHits(HttpUtil.getInstance().getFluxVideo(), "video", ParamUtil.TYPE_RESULT_SEARCH_VIDEO);
		} catch (Exception e) {
			srList.clear();
			return false;
		}
	}

	/** Reads the article list of a category into srList. @return false when the feed fails */
	public static boolean fetchArticles(int categoryId) {
		try {
			return readHits(HttpUtil.getInstance().getFluxListArticle(categoryId, 0, 0), "article", ParamUtil.TYPE_RESULT_SEARCH_ARTICLE);
		} catch (Exception e) {
			srList.clear();
			return false;
		}
	}

	/**
	 * Reads the elements named tag of a feed into srList. A search hit carries its kind in its
	 * "kind" attribute (kind 0 here); the items of a list all get the given kind.
	 */
	private static boolean readHits(InputStream in, String tag, int kind) throws Exception {
		srList.clear();
		NodeList nodes = parse(in).getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			SearchData sd = new SearchData();
			sd.nnm = nodes.item(i).getAttributes();
			sd.typeResult = kind != 0 ? kind : Integer.parseInt(sd.nnm.getNamedItem("kind").getNodeValue());
			srList.add(sd);
		}
		return true;
	}
}
