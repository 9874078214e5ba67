package com.torbelor.android.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.httpClient.SXUpdateApkHttpClient;

/**
 * Reports one download of the app to the update server (custom/downloadCount.do,
 * params {"appRid":rid}); the reply is not read.
 */
public class AppDownloadCount {

	public static void sendToMessage(String rid) {
		SXUpdateApkHttpClient.post("custom/downloadCount.do", "{\"appRid\":\"" + rid + "\"}",
				new AsyncHttpResponseHandler());
	}
}
