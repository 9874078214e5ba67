/*
 * Posts a JSON string to the fixed "service/execute.action" endpoint and turns the async HTTP
 * handler's lifecycle into CommonRequest callbacks, each tagged with the caller's page. A reply is
 * first checked by HttpService.checkCode, then its message is extracted and routed to
 * RequestResult or RequestError, while transport failures go to RequestFaild. The success, finish
 * and failure callbacks also try to dismiss the shared progress dialog, so any dialog shown before
 * the call gets closed.
 */
package com.torbelor.android.httpClient.Interface.common;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.httpClient.HttpService;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.SXHttpClient;
import com.torbelor.android.util.Utils;

import org.json.JSONObject;

public class HttpCommonRequest{

	/**
	 * Returns at once; all outcomes arrive later on the handler's callbacks, in loopj's order of
	 * start, then success or failure, then finish.
	 */
	public static void requset(final Context context,
			final String jsonString, final int page,
			final CommonRequest commonRequest,final boolean isPage) {
		SXHttpClient.post("service/execute.action",
				jsonString, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						commonRequest.RequestStart(page);
						super.onStart();
					}

					@Override
					public void onSuccess(String arg0) {
						if (HttpService.checkCode(arg0, context)) {
							String msgString = HttpUtils.checkJson(arg0, commonRequest, page);
							try {
								// A message of "1", an empty string or "[]" is reported through
								// RequestError with the reply's resultCode and resultInfo;
								// anything else goes to RequestResult as the payload.
								if (msgString.equals("1")) {
									commonRequest.RequestError(page, new JSONObject(arg0).getString("resultCode"), new JSONObject(arg0).getString("resultInfo"));
								}else if (msgString.equals("") || msgString.equals("[]") || msgString == null) {
									commonRequest.RequestError(page, new JSONObject(arg0).getString("resultCode"), new JSONObject(arg0).getString("resultInfo"));
								}else
									commonRequest.RequestResult(page, msgString,isPage);
							}catch (Exception e) {
								// Reached when the message is null or resultCode or resultInfo
								// cannot be read from the reply, so the caller sees a failure
								// instead of an error.
								commonRequest.RequestFaild(page);
							}
							try {
								// The dialog is left alone for a finishing Activity; if the cast
								// to Activity or the check throws, the dialog is removed anyway.
								if (context != null
										&& !((Activity) context).isFinishing())
									Utils.removeProgressDialog();
							} catch (Exception e) {
								Utils.removeProgressDialog();
							}

						} else {
							// checkCode rejected the reply, so it is reported as a failure without
							// parsing the body.
							commonRequest.RequestFaild(page);
							try {
								if (context != null
										&& !((Activity) context).isFinishing())
									Utils.removeProgressDialog();
							} catch (Exception e) {
								Utils.removeProgressDialog();
							}
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFinish() {
						// RequestFinish comes after whichever of RequestResult, RequestError or
						// RequestFaild was sent for this page.
						commonRequest.RequestFinish(page);
						try {
							if (context != null
									&& !((Activity) context).isFinishing())
								Utils.removeProgressDialog();
						} catch (Exception e) {
							Utils.removeProgressDialog();
						}
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable arg0) {
						commonRequest.RequestFaild(page);
						try {
							if (context != null
									&& !((Activity) context).isFinishing())
								Utils.removeProgressDialog();
						} catch (Exception e) {
							Utils.removeProgressDialog();
						}
						super.onFailure(arg0);
					}
				});
	}
}
