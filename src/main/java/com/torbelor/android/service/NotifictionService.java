package com.torbelor.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbelor.android.Query.Boss.request.FeeResourceInfo;
import com.torbelor.android.Query.Boss.request.QueryUserProduct_Request;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainGPRSCheck;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知service
 * */

public class NotifictionService extends Service implements CommonRequest {
	float total = 0;
	float used = 0;
	float last = 0;
	private UserProcess userProcess; // 数据库操作类
	private List<FeeResourceInfo> list = new ArrayList<FeeResourceInfo>();
	protected int i;
	public static boolean SHOWNOT = true;
	private Thread request;
	private final int point = 70;// 70%提醒

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public void onCreate() {
		SHOWNOT = true;
		request = new Thread(new NotifictionThread());
		request.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		SHOWNOT = false;
		if (request != null) {
			request.interrupt();
			request = null;
		}
		super.onDestroy();
	}

	public void showNotifiction(int point, String used, String total) {
		Utils.setNotification(NotifictionService.this, R.drawable.logo, point,
				Utils.getNowDate(), "已用" + used + Constants.UNIT + ",剩余流量"
						+ total + Constants.UNIT);

	}

	public void requestFlow() {
		QueryUserProduct_Request queryUserProduct_Request = new QueryUserProduct_Request();
		if (userProcess == null) {
			userProcess = new UserProcess(this);
		}
		List<User> listUser = userProcess.select();
		if (listUser != null && listUser.size() > 0) {
			String phone = listUser.get(0).getPhone() + "";
			queryUserProduct_Request.setIdType("01");
			queryUserProduct_Request.setIdValue(phone);
			String obj = JsonUtils.beanToJson(queryUserProduct_Request);
			String cmdObject = HttpUtils.getJson(NotifictionService.this,
					"10012", obj, phone);
			HttpCommonRequest.requset(NotifictionService.this, cmdObject, 0,
					NotifictionService.this, false);
		}
	}

	/**
	 * 流量提醒线程
	 * */
	public class NotifictionThread implements Runnable {
		public void run() {
			while (SHOWNOT) {
				try {
					requestFlow();
					Thread.sleep(12 * 60 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private void showNotif() {
		total = 0;
		last = 0;
		used = 0;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getUnit().equals("01")
					&& !list.get(i).getUnit().equals("02")) {
				if (list.get(i).getUnit().equals("03")) {// 将所有流量叠加
					last += Float.parseFloat(list.get(i).getSuRplus());
					total += Float.parseFloat(list.get(i)
							.getMealFreeResources());
					used += Float.parseFloat(list.get(i).getUsageAmount());
				}
			}

		}
		int point = 0;
		if (total != 0) {
			point = (int) (used * 100 / total);
		}

		if (point >= this.point) {
			showNotifiction(point, MainGPRSCheck.getGPRSMsg(used, "KB"),MainGPRSCheck.getGPRSMsg(last, "KB"));
		}
	}

	public void RequestStart(int requestType) {
	}

	public void RequestResult(int requestType, String obj, boolean isPagging) {
		list = JsonUtils.jsonToListFlowUpInfo(obj);
		showNotif();

	}

	public void RequestError(int requestType, String code, String message) {

	}

	public void RequestTotalCount(int requestType, String totalNum) {

	}

	public void RequestFinish(int requestType) {

	}

	public void RequestFaild(int requestType) {

	}
}
