/*
 * Push SDK callback that reacts to registration and to incoming messages. On a successful init it
 * posts the current timestamp through the application's shared SDK instance. Each incoming payload
 * is shown as a toast, parsed from JSON into a Notice_Response and raised as a system
 * notification. The remaining callbacks take no action.
 */
package com.torbelor.android.privateuserapp;

import android.content.Context;

import com.cmcc.aoe.push.aoeSDK.AoiCallback;
import com.torbelor.android.Query.Notif.Notice_Response;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AOEDemoActivity implements AoiCallback {

	private Context context;
	
	public AOEDemoActivity(Context c){
		this.context = c;
	}
	
	@Override
	public void onInit(int errorCode, String token) {
		// Error code 0 means success; any other value only shows a failure toast.
		if (0 == errorCode) {
			System.out.println("---token:"+token);
			Utils.showTextToast(context, "成功注册");
			// The pattern has no separator between date and hour; the text is sent as bytes in the
			// platform default charset.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss",Locale.CHINA);
			String str = dateFormat.format(new Date());
			byte[] buffer = str.getBytes();
			MyApplication.getInstance();
			MyApplication.aoiSdk.postData(Utils.appid, buffer);
		} else {
			Utils.showTextToast(context, "注册失败");
		}
	}

	@Override
	public void onNotifyData(int errorCode, byte[] buff) {
		// Decoded with the platform default charset before the error code is checked.
		String buf = new String(buff);
		if (0 == errorCode) {
			Utils.showTextToast(context, buf);
			// The payload must be JSON matching Notice_Response; the result is passed with the
			// logo icon and the current date to the notification helper.
			Notice_Response nr = (Notice_Response)JsonUtils.jsonToBean(buf,Notice_Response.class);
			Utils.setNotificationPush(context, R.drawable.logo,Utils.getNowDate(),nr,0);
		} else {
			Utils.showTextToast(context,"什么情况没收到？~~~~~~~");
		}

	}

	@Override
	public void onSetTags(int arg0) {

	}

	@Override
	public void onSetPushState(int arg0) {

	}

	@Override
	public void onUnregister(int arg0) {

	}

	@Override
	public void onPostData(int arg0, byte[] arg1) {
		String s = new String(arg1);
		
	}

}
