/*
 * Requests a mobile number's data-usage figures and passes the reply to the floating window.
 * getGPRS builds a product query keyed by the number, wraps it with HttpUtils.getJson under a
 * service code, and sends it with page tag 0 and this object as the callback. When RequestResult
 * gets page 0, the JSON is parsed into a FloatResponse. If the small window exists and the new
 * flux number differs from the one MyWindowManager holds, it waits three seconds and runs the
 * window animation. It then stores the new response; the other callbacks do nothing.
 */
package com.torbelor.android.ui.floatwindow.GPRSUser;

import android.content.Context;

import com.torbelor.android.Query.Boss.request.QueryUserProduct_Request;
import com.torbelor.android.Query.FloatWindow.FloatResponse;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.ui.floatwindow.IGPRSUser.IGPRSUser;
import com.torbelor.android.ui.floatwindow.MyWindowManager;
import com.torbelor.android.util.JsonUtils;

public class GPRSUser implements IGPRSUser, CommonRequest {

	private Context mContext;
	
	public GPRSUser(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void getGPRS(String mobile) {
		QueryUserProduct_Request request = new QueryUserProduct_Request();
		
		request.setIdType("01");
		request.setIdValue(mobile);
		
		String json = JsonUtils.beanToJson(request);
		
		String requestJson = HttpUtils.getJson(mContext,"10021",json, mobile);
		
		// The page tag 0 is what RequestResult switches on to recognise this reply, so the two
		// values must stay equal.
		HttpCommonRequest.requset(mContext, requestJson, 0, GPRSUser.this, false);		
	}

	@Override
	public void RequestStart(int Page) {
		switch (Page) {
		case 0:
			
			break;

		default:
			break;
		}
	}

	@Override
	public void RequestResult(int Page, String requestJson, boolean showToast) {
		switch (Page) {
		case 0:
			FloatResponse floatResponse = (FloatResponse) JsonUtils.jsonToBean(requestJson, FloatResponse.class);
				if (floatResponse != null) {
					if (MyWindowManager.smallWindow != null) 
						if(!floatResponse.getFluxNum().equals(MyWindowManager.floatResponse.getFluxNum())){
							try {
								Thread.sleep(3000);
								MyWindowManager.runAnim();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}					
						}
					// Stored whether or not the animation ran, so the next reply is compared with
					// this one.
					MyWindowManager.setFloatResponse(floatResponse);
				}					
			break;

		default:
			break;
		}
	}

	@Override
	public void RequestFinish(int Page) {
		
	}

	@Override
	public void RequestFaild(int Page) {
		
	}

	@Override
	public void RequestTotalCount(int Page, String totalCount) {
		
	}

	@Override
	public void RequestError(int Page, String errorCode, String errorMessage) {
		
	}

}
