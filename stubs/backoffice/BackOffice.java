package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the resort's back office (ParamUtil.BACKOFFICE_IP), for the tests and for trying
 * the app. It answers every address that ParamUtil builds from the small resort in resort.xml,
 * selecting by the query of each request; GetWebcam and GetItineraryImage serve placeholder.png.
 * Start it by hand from the repository root (port default 8888, data dir default stubs/backoffice):
 *   java stubs/backoffice/BackOffice.java 8888
 * The tests start it with BackOffice.start(port, dataDir).
 */
public class BackOffice {

	private static final String ROOT = "/ski2/";

	private final Document data;
	private final byte[] png;

	private BackOffice(File dataDir) throws Exception {
		data = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new File(dataDir, "resort.xml"));
		png = Files.readAllBytes(new File(dataDir, "placeholder.png").toPath());
	}

	public static HttpServer start(int port, File dataDir) throws IOException {
		BackOffice bo;
		try {
			bo = new BackOffice(dataDir);
		} catch (Exception e) {
			throw new IOException("cannot read " + dataDir, e);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", bo::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		start(port, new File(args.length > 1 ? args[1] : "stubs/backoffice"));
		System.out.println("Back office stand-in on http://127.0.0.1:" + port + ROOT);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String id = q.get("id");
			if (path.equals(ROOT)) {
				reply(ex, 200, "text/plain", "Back office stand-in\n");
				return;
			}
			switch (path.startsWith(ROOT) ? path.substring(ROOT.length()) : "") {
			case "Meteo":
				xml(ex, part("meteo"));
				break;
			case "SkiData":
				xml(ex, part("slopes"));
				break;
			case "GetIcons":
				xml(ex, list("icons", all("icon", "iconTypeId", q.get("iconTypeId"))));
				break;
			case "MapCategory": {
				Element cats = data.createElement("categories");
				List<String> seen = new ArrayList<>();
				for (Element icon : all("icon", null, null)) {
					String type = icon.getAttribute("iconTypeId");
					if (!seen.contains(type)) {
						seen.add(type);
						Element cat = data.createElement("category");
						cat.setAttribute("iconTypeId", type);
						cats.appendChild(cat);
					}
				}
				xml(ex, cats);
				break;
			}
			case "ListArticle":
				xml(ex, list("articles", all("article", "category", id)));
				break;
			case "DetailArticle": {
				Element a = one("article", id);
				if (a == null) {
					reply(ex, 404, "text/plain", "no article " + id + "\n");
				} else {
					reply(ex, 200, "text/html; charset=UTF-8", "<html><body><h1>" + a.getAttribute("title")
							+ "</h1><p>" + a.getTextContent() + "</p></body></html>\n");
				}
				break;
			}
			case "WebcamList":
				xml(ex, list("webcams", all("webcam", null, null)));
				break;
			case "GetWebcam":
				image(ex, one("webcam", id));
				break;
			case "SearchEngine":
				xml(ex, search(q.getOrDefault("keywords", "").toLowerCase()));
				break;
			case "GetVideos":
				xml(ex, list("videos", all("video", null, null)));
				break;
			case "GetVideo":
				xml(ex, one("video", id));
				break;
			case "GetItineraries":
				xml(ex, list("itineraries", all("itinerary", null, null)));
				break;
			case "GetItinerary":
				xml(ex, one("itinerary", id));
				break;
			case "GetItineraryImage":
				image(ex, one("itinerary", id));
				break;
			default:
				reply(ex, 404, "text/plain", "unknown address\n");
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", e + "\n");
		}
	}

	/** The results element: every slope (by name) and article, itinerary, webcam, video (by title) containing keywords. */
	private Element search(String keywords) {
		Element results = data.createElement("results");
		String[][] kinds = { { "article", "1" }, { "slope", "2" }, { "itinerary", "3" }, { "webcam", "4" }, { "video", "5" } };
		for (String[] kind : kinds) {
			for (Element e : all(kind[0], null, null)) {
				String title = e.getAttribute(kind[0].equals("slope") ? "name" : "title");
				if (title.toLowerCase().contains(keywords)) {
					Element r = data.createElement("result");
					r.setAttribute("kind", kind[1]);
					r.setAttribute("id", e.getAttribute("id"));
					r.setAttribute("title", title);
					results.appendChild(r);
				}
			}
		}
		return results;
	}

	/** The query parameters, decoded. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** The child tag of the resort element (not the meteo's own slopes element). */
	private Element part(String tag) {
		for (Node n = data.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (tag.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The elements tag whose attribute attr equals value (all of them when attr is null). */
	private List<Element> all(String tag, String attr, String value) {
		List<Element> found = new ArrayList<>();
		NodeList nodes = data.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (attr == null || e.getAttribute(attr).equals(value)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The element tag of that id, or null. */
	private Element one(String tag, String id) {
		List<Element> found = all(tag, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A new element name holding copies of the elements' attributes (no text). */
	private Element list(String name, List<Element> elements) {
		Element root = data.createElement(name);
		for (Element e : elements) {
			root.appendChild(e.cloneNode(false));
		}
		return root;
	}

	/** Sends the element as XML, or 404 when it is null. */
	private static void xml(HttpExchange ex, Element e) throws Exception {
		if (e == null) {
			reply(ex, 404, "text/plain", "unknown id\n");
			return;
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newDefaultInstance().newTransformer().transform(new DOMSource(e), new StreamResult(out));
		reply(ex, 200, "text/xml; charset=UTF-8", out.toString());
	}

	/** Sends the placeholder PNG when the element exists, else 404. */
	private void image(HttpExchange ex, Element e) throws IOException {
		if (e == null) {
			reply(ex, 404, "text/plain", "unknown id\n");
		} else {
			reply(ex, 200, "image/png", png);
		}
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
