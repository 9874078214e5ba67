package com.torbelor.android.httpClient;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Client of the MM app store (ds/order.api, which answers XML). The system property app.mm.url
 * points the base URL elsewhere.
 */
public class SXHttpClientMM {

	public static final String BASE_URL = "http://203.0.113.3/mm/";

	public static void post(String url, String paramsStr,
			AsyncHttpResponseHandler responseHandler) {
		SXHttpClient.send(System.getProperty("app.mm.url", BASE_URL) + url, paramsStr, responseHandler);
	}
}
