package com.torbelor.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbelor.android.Query.Notif.Notice_Response;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PushService extends Service implements CommonRequest {
	private List<Notice_Response> list = new ArrayList<Notice_Response>();
	private UserProcess userProcess; // 数据库操作类
	private Thread thread;
	public static boolean SHOWNOT = true;

	public void onCreate() {
		thread = new Thread(new PushThread());
		thread.start();
		super.onCreate();
	}

	public void onDestroy() {
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	private void request() {
		userProcess = new UserProcess(this);
		List<User> listUser = userProcess.select();
		String phone = "";
		if (listUser == null) {
			phone = "";
		} else if (listUser.size() <= 0) {
			phone = "";
		} else {
			phone = listUser.get(0).getPhone() + "";
		}
		String cmdObject = HttpUtils.getJson(this, "10025",
				"", phone);
		HttpCommonRequest.requset(this, cmdObject, 0, this, false);
	}

	public class PushThread implements Runnable {
		public void run() {
			while (SHOWNOT) {
				try {
					request();
					Thread.sleep(60 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	public void showNotifiction() {
		for (int i = 0; i < list.size(); i++) {
			Utils.setNotificationPush(PushService.this,
					R.drawable.logo,
					Utils.getNowDate(),
					list.get(i), (i + 1));
		}
	}

	public void RequestStart(int requestType) {

	}

	public void RequestResult(int requestType, String obj, boolean isPagging) {
		list = (List<Notice_Response>) JsonUtils.jsonToListNotice(obj);
		if (list != null) {
			showNotifiction();
		}
	}

	public void RequestTotalCount(int requestType, String totalNum) {

	}

	public void RequestFinish(int requestType) {

	}

	public void RequestFaild(int requestType) {

	}

	public void RequestError(int requestType, String code, String message) {

	}

}
