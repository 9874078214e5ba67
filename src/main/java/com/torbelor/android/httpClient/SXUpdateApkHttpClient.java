/*
 * Static wrappers over one shared loopj AsyncHttpClient that send GET and POST requests to two
 * base addresses, one for updates and one for location reports. A non-empty payload string is sent
 * as a single "params" request parameter, and an empty one sends no parameters. Each base address
 * can be overridden by a system property read on every call. post re-applies the timeouts on the
 * underlying client and wraps its handler in KeptResponseHandler, while the location methods pass
 * the handler through unchanged.
 */
package com.torbelor.android.httpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.params.HttpConnectionParams;

public class SXUpdateApkHttpClient {

	/**
	 * Milliseconds, used as both connection and socket timeout: 11000 ms is 11 seconds.
	 */
	public final static int TIMEOUT = 11000;

	/**
	 * Shared by all methods, so timeout settings made by one call stay in effect for later calls
	 * of any method.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static final String BASE_URL = "http://203.0.113.1/app/";

	
	public static final String LOACATIN_URL = "http://203.0.113.2:8083/app/";

	/**
	 * paramsStr must not be null, since equals is called on it before anything else.
	 */
	public static void get(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		if (paramsStr.equals("") || paramsStr == "") {
			client.get(getAbsoluteUrl(url), responseHandler);
		} else {

			RequestParams params = new RequestParams("params", paramsStr);

			client.get(getAbsoluteUrl(url), params, responseHandler);
		}
	}

	public static void post(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		// The same value is set through loopj and again as raw HttpClient connection and socket
		// parameters.
		client.setTimeout(TIMEOUT);
		client.getHttpClient().getParams().setParameter("http.connection.timeout", TIMEOUT);
		client.getHttpClient().getParams().setParameter("http.socket.timeout", TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(client.getHttpClient().getParams(), TIMEOUT);
		if (paramsStr.equals("") || paramsStr == "") {
			client.post(getAbsoluteUrl(url),  new KeptResponseHandler(responseHandler));
		} else {
			RequestParams params = new RequestParams("params", paramsStr);
			client.post(getAbsoluteUrl(url), params, new KeptResponseHandler(responseHandler));
		}
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		client.setTimeout(TIMEOUT);
		// The "app.update.url" property wins over BASE_URL when set; because this also sets the
		// timeout, get requests use TIMEOUT too.
		return System.getProperty("app.update.url", BASE_URL) + relativeUrl;
	}
	
	public static void getLocation(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		if (paramsStr.equals("") || paramsStr == "") {
			client.get(getAbsoluteUrlLocation(url), responseHandler);
		} else {

			RequestParams params = new RequestParams("params", paramsStr);

			client.get(getAbsoluteUrlLocation(url), params, responseHandler);
		}
	}
	/**发送位置信息**/
	public static void postLoaction(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		// Unlike post, the handler is not wrapped and the timeouts are not touched here; earlier
		// settings on the shared client still apply.
		if (paramsStr.equals("") || paramsStr == "") {
			client.post(getAbsoluteUrlLocation(url),  responseHandler);
		} else {
			RequestParams params = new RequestParams("params", paramsStr);
			client.post(getAbsoluteUrlLocation(url), params, responseHandler);
		}
	}
	private static String getAbsoluteUrlLocation(String relativeUrl) {
		// Falls back to LOACATIN_URL unless "app.update.location.url" is set.
		return System.getProperty("app.update.location.url", LOACATIN_URL) + relativeUrl;
	}
}
