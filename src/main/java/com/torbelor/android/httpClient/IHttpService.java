package com.torbelor.android.httpClient;

import android.content.Context;

import com.torbelor.android.Query.Notif.Notice_Response;
import com.torbelor.android.db.user.User;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest.Getparam_Request;
import com.torbelor.android.ui.main.adapter.MainGridViewAdapter;

/**
 * 异步请求接口
 */
public interface IHttpService {

	void getDateVer(Context context, boolean isToast);

	void feedBakc(Context context, String feedBackText, int code);

	void handlerNotif(Context context, Notice_Response notice);

	void check(Context context, String tel);

	void login(Context context, String tel, String pwd, int code);

	void welcomeToLogin(Context context, String tel, String pwd, int code);

	void upUserLogin(Context context, User user);

	void getGeneralMsg(Context context, String params, Getparam_Request request);

	void getGeneralMsg(Context context, BaseActivity activity, String params);

	void getMainEventState(Context context, MainGridViewAdapter adpter);

	void billInquiry(Context mContext, String params, String phone, int code);

	void sendNetWorkTest(Context context, User user, String networkEnvironment, String speedValue,
			String averageValue, int code);

	void selectUserRemind(Context mContext, String params, String phone, int code);

	void buyFlowRemind(Context mContext, String params, String phone, int code);

	void selectWelcome(Context context, int code);

	void selectWelcomeN(Context context, int code);

	void redFenXiang(Context context, String params, int code);

	void getFlowPackageUrl(Context context, int code);

	void sendException(Context context, String params);

	void shareCount(Context context, String params);

	void flowCoin(Context context, String params, int code);

	void getFlowCoinShare(Context context, String params, int code);
}
