/*
 * Issues the back office HTTP GET requests through one lazily created shared instance. Most
 * methods build their URL with ParamUtil, run a Commons HttpClient GetMethod and return the
 * response body as a stream for the caller to read. getFluxDetailArticle instead reads the whole
 * body into a String with the HttpComponents client. getTestConnection probes the server root with
 * five-second timeouts. Each call makes its own client, and nothing is kept between calls.
 */
package com.rentalor.vallnord.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http resource access.
 */
public class HttpUtil {

	/**
	 * Created on the first getInstance call; the synchronized accessor makes concurrent first
	 * calls share one object.
	 */
	private static HttpUtil instance=null;

	// *******************************************************************************
	// GETERS / SETERS
	// *******************************************************************************

	/**
	 * Unique instance creation.
	 * @return HttpUtil unique instance
	 */
	public static synchronized HttpUtil getInstance(){
		if(instance==null){
			instance=new HttpUtil();
		}
		return instance;
	}

	/**
	 * private constructor.
	 */
	private HttpUtil(){
		// Private, so getInstance is the only way to obtain an instance.
		super();
	}

	// *******************************************************************************
	// METHOD
	// *******************************************************************************

	public InputStream getFluxMeteo(String resortName) throws IOException{

		// Getting the weather flow.
		HttpClient client = new HttpClient();
		GetMethod getMethod = new GetMethod(ParamUtil.getUrlMeteo(resortName));

		// A transport failure throws IOException to the caller. The returned status code is
		// discarded, so the body stream is returned whatever the status.
		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxSkiData() throws IOException{

		// Getting the SkiData flow.
		HttpClient client = new HttpClient();
		GetMethod getMethod = new GetMethod(ParamUtil.getUrlSkiData());

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxIconsData(int iconId, boolean bDomaine) throws IOException{

		// Getting the Icons data flow.
		HttpClient client = new HttpClient();
		GetMethod getMethod;

		// bDomaine chooses between the domain and station URL builders. In ParamUtil both
		// templates are the same text, so for iconId 3 either branch ends in "iconTypeId=3".
		if(bDomaine)
			getMethod = new GetMethod(ParamUtil.getUrlIconsDomaine(iconId));
		else
			getMethod = new GetMethod(ParamUtil.getUrlIconsStation(iconId));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxWebcam() throws IOException{

		// Getting the Webcam flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlWebcamList());

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}
	
	/**
	 * The overload taking an id appends it to "GetWebcam?id=", so id 12 gives BACKOFFICE_IP
	 * followed by "GetWebcam?id=12".
	 */
	public InputStream getFluxWebcam(int id) throws IOException{

		// Getting the Webcam flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlWebcam(id));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxVideo() throws IOException{

		// Getting the Videos flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlVideo());

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	/**
	 * ParamUtil fills in the language, then appends the id, as in "GetVideo?lang=fr&id=7" for id 7
	 * when the language resolves to fr.
	 */
	public InputStream getFluxVideoById(int id) throws IOException{

		// Getting the Videos flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlVideo(id));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxMapCategory() throws IOException{

		// Getting the MapCategory flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlMapCategory());

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxListArticle(int idNiveau, double latitude, double longitude) throws IOException{

		// Getting the ListArticle flow.
		HttpClient client = new HttpClient();
 		// Each placeholder is replaced through String.valueOf, so a latitude of 42.5 becomes
 		// "lat=42.5" in the query.
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlListArticle(idNiveau, latitude, longitude));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	/**
	 * The url argument is relative, such as the one from getUrlDetailArticleById. ParamUtil
	 * prefixes the server address and appends "&version=2". BasicResponseHandler returns the body
	 * for 2xx responses and throws an HttpResponseException, which is an IOException, for status
	 * 300 and above.
	 */
	public String getFluxDetailArticle(String url) throws IOException{

		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
		ResponseHandler<String> handler = new BasicResponseHandler ();
		HttpGet httpGet = new HttpGet(ParamUtil.getUrlDetailArticle(url));

		return httpClient.execute( httpGet, handler );

		
	}

	public InputStream getFluxSearch(String params) throws IOException{

		// Getting the Search flow.
		HttpClient client = new HttpClient();
 		// ParamUtil puts params into the keywords placeholder as given, so the caller must
 		// URL-encode it first.
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlSearch(params));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxItinerary() throws IOException{

		// Getting the Itinerary flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlItinerary());

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxItinerary(int id) throws IOException{

		// Getting the Itinerary flow.
		HttpClient client = new HttpClient();
 		GetMethod getMethod = new GetMethod(ParamUtil.getUrlItinerary(id));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}

	public InputStream getFluxItineraryImage(int id) throws IOException{

		// Getting the Itinerary image flow.
		HttpClient client = new HttpClient();
		GetMethod getMethod = new GetMethod(ParamUtil.getUrlItineraryImage(id));

		client.executeMethod(getMethod);

		return getMethod.getResponseBodyAsStream();
	}


	/**
	 * Checks that the back office answers.
	 * @return true if the request went through
	 */
	public boolean getTestConnection(){

		// The probe targets the back office root address itself rather than a service path.
		HttpGet httpGet = new HttpGet(ParamUtil.BACKOFFICE_IP);

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeOutConnection = 5000;
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeOutSocket = 5000;

		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOutSocket);


		// Any response, even an error status, keeps this true. Only an exception turns it false,
		// for example a connection that isn't established within 5000 ms.
		boolean bTestOk = true;

		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(httpParameters);

		try {
			httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			bTestOk = false;
		} catch (IOException e) {
			bTestOk = false;
		} finally {
			// closes the test's connection, read or not
			httpClient.getConnectionManager().shutdown();
		}

		return bTestOk;
	}
}
