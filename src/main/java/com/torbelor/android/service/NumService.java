package com.torbelor.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.torbelor.android.ui.login.HandlePassword;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class NumService extends Service{
	public static final String SENT_SMS_ACTION= "SENT_SMS_ACTION";
	public static final String DELIVERED_SMS_ACTION= "DELIVERED_SMS_ACTION";
	public static final String SMS_RECEIVED="android.provider.Telephony.SMS_RECEIVED";//收到短信广播
	private IntentFilter recStateFilter;//发送短信回执监听
	private IntentFilter recSMSFilter;//接收短信监听
	private SmsManager smsManager;//短信管理器
	public static String senderNumber; //发送方的号码
	private String password; //密码
	public static String PASSWORD;//密码

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		register();
		super.onCreate();
	}
	
	public void onDestroy() {
		unregister();
		super.onDestroy();
	}
	//广播接收器--监听对方是否收到短信
	public BroadcastReceiver receiverState=new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
		}
	};
	
	public void register() {
		recStateFilter = new IntentFilter(DELIVERED_SMS_ACTION);
		recSMSFilter = new IntentFilter(SMS_RECEIVED);
		recSMSFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiverState, recStateFilter);
		registerReceiver(receiverSMS, recSMSFilter);
	}
	
	public void unregister() {
		unregisterReceiver(receiverState);
		unregisterReceiver(receiverSMS);
	}
	
	/**
	 * 当有短信到达手机时回调
	 */
	public BroadcastReceiver receiverSMS=new BroadcastReceiver() {
		 private String content="";
		public void onReceive(Context context, Intent intent) {
			content = "";
			Bundle bundle = intent.getExtras();		
			Object[] myOBJpdus = (Object[]) bundle.get("pdus"); 	// 使用pdus得到SMS广播的内容
			for (Object obj : myOBJpdus) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);	// 拿到每条信息				
				content+=sms.getMessageBody()+"";
				// 取得电话和发送时间
				Date date = new Date(sms.getTimestampMillis());//时间
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");	
				format.format(date);
				senderNumber=sms.getOriginatingAddress();			
			}
			if(HandlePassword.NUMBER.equals(senderNumber)){
				if(content.contains("流量管家")){
					int start=content.indexOf("登录密码为:");
					int end=content.indexOf("。如");
					if(start<0||end<start+6){
						return;
					}
					password=content.substring(start+6,end);
					PASSWORD=password;
				}
			}
		}
	};

	
}
