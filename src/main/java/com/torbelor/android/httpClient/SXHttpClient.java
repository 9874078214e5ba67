package com.torbelor.android.httpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Client of the business server: every command is a POST of the form field params=JSON to
 * service/execute.action. The system properties app.service.url and app.service.location.url
 * point the two base URLs elsewhere (for example at a local stand-in).
 */
public class SXHttpClient {

	public final static int TIMEOUT = 11000;

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static final String BASE_URL = "http://203.0.113.1:8090/llgj/";

	public static final String LOACATIN_URL = "http://203.0.113.2:8083/llgj/";

	public static void post(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		send(System.getProperty("app.service.url", BASE_URL) + url, paramsStr, responseHandler);
	}

	/** 发送到位置服务地址 **/
	public static void postLoaction(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		send(System.getProperty("app.service.location.url", LOACATIN_URL) + url, paramsStr, responseHandler);
	}

	/** POSTs params=paramsStr to the absolute url, or an empty body when paramsStr is empty. */
	static void send(String absoluteUrl, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(TIMEOUT);
		if (paramsStr == null || paramsStr.equals("")) {
			client.post(absoluteUrl, new KeptResponseHandler(responseHandler));
		} else {
			client.post(absoluteUrl, new RequestParams("params", paramsStr), new KeptResponseHandler(responseHandler));
		}
	}
}
