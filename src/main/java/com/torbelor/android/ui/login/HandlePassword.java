/*
 * Runs a one-time login password flow: a 60-second countdown on the request button and an SMS
 * receiver that fills the password field. run posts one message per second to handler, which
 * updates the button. When the countdown ends it re-enables the button, unregisters the receivers
 * and stops NumService. register installs a delivery-report receiver that does nothing and a
 * maximum-priority receiver for incoming SMS. When a message comes from NUMBER and contains the
 * expected marker, that receiver extracts the password and writes it into the field.
 */
package com.torbelor.android.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.NumService;
import com.torbelor.android.util.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 处理动态密码获取过程
 */
public class HandlePassword implements Runnable{
	private Context context;
	public Button bt_randomPassword;
	private AutoCompleteTextView actv_password_right;
	private String password;
	/**短信发送方号码**/
	public  static String NUMBER = "1065710678";
	/**60秒倒计时***/
	public  static int THREADTIME = 60;
	/** 短信是否成功发出了*/
	public final static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	/** 短信是否被对方收到了*/
	public final static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	/** 收到短信*/
	public final static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**发送方Number**/
	private String senderNumber;
	private final int TIME = 60;
	private DialogInterface.OnClickListener negativeButtonListener;
	/***发送方的短信是否发送成功**/
	private IntentFilter recStateFilter;
	/***接收方是否收到短信**/
	private IntentFilter recSMSFilter;
	/***是否注册广播**/
	private boolean isRegister = false;
	private SmsManager smsManager;
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds HandlePassword.
	 * A positive what is the number of seconds left and disables the button; -1 restores the
	 * button's text, background and enabled state.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what != -1){
				bt_randomPassword.setEnabled(false);
				bt_randomPassword.setText(msg.what+context.getString(R.string.getpassword));
			}else{
				bt_randomPassword.setEnabled(true);
				bt_randomPassword.setText(context.getString(R.string.login_button));
				bt_randomPassword.setBackgroundResource(R.drawable.bt_password_normal);
			}
		};
	};
	
	
	public HandlePassword(Context context, Button bt_randomPassword, AutoCompleteTextView actv_password_right){
		this.context = context;
		this.bt_randomPassword = bt_randomPassword;
		this.actv_password_right= actv_password_right;
		negativeButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.removeSXAlertDialog();
			}
		};
	}
	

	
	/**
	 * NUMBER is static, so this changes the sender filter for every instance.
	 */
	public void setNUMBER(String value){
		NUMBER = value;
	}

	
	@Override
	public void run() {
		try {
			// THREADTIME goes down with i, giving the seconds left; for example, it is 45 after 15
			// steps. It is set back to 60 only when the loop finishes, so an interrupt leaves it
			// mid-count and skips the cleanup below.
			for (int i = 60; i > 0; i--) {
				handler.sendEmptyMessage(i);
				THREADTIME--;
				Thread.sleep(1000);
			}
			THREADTIME = 60;
			handler.sendEmptyMessage(-1);		
			unregister();
			stopService();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/***短信送达状态**/
	public BroadcastReceiver receiverState = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}		
	
		
	};
	
	/**解析短信**/
public BroadcastReceiver receiverSMS = new BroadcastReceiver() {
	// Cleared at the start of each broadcast, so only the parts of the current broadcast are
	// joined.
	String content = "";		
				@Override
				public void onReceive(Context context, Intent intent) {
					
					content = "";
					// A long SMS arrives as several PDUs; their bodies are appended in order, and
					// senderNumber ends up as the last part's sender.
					Object[] pdus = (Object[]) intent.getExtras().get("pdus");
					for (Object p : pdus)
					{
						byte[] pdu = (byte[]) p;
						SmsMessage message = SmsMessage.createFromPdu(pdu);
						content += message.getMessageBody();
						Date date = new Date(message.getTimestampMillis());
						SimpleDateFormat sdfs = new SimpleDateFormat(
								"MM-dd HH:mm");
						String tTimeString = sdfs.format(date);

						senderNumber = message.getOriginatingAddress();// 获取短息发送者电话号码
					}
/** 当短信为指定号码发送时填入密码**/

						if (NUMBER.equals(senderNumber) && content.contains("流量管家"))
						{
							// Marker and terminator are found in the joined text; for
							// "…登录密码为:123456。如…", the password is everything after the
							// six-character marker up to 。如, that is 123456.
							int start = content.indexOf("登录密码为:");
							int end = content.indexOf("。如");
							// Stops when the marker is missing or the terminator comes before the
							// password would start, so substring never gets a reversed range.
							if (start < 0 || end < start + 6) {
								return;
							}
							password = content.substring(start + 6, end);
							actv_password_right.setText(password);
							Utils.removeSXAlertDialog();
							Utils.showTextToast(context, context.getString(R.string.check_succes));
							// After a successful fill the service is stopped, but the countdown in
							// run keeps going until it ends.
							stopService();
						} 
				}
			
};

    public void register() {
	/***短信送达广播**/
		recStateFilter = new IntentFilter(DELIVERED_SMS_ACTION);
		
		/**解析短信广播**/
		recSMSFilter = new IntentFilter(SMS_RECEIVED);
		// Maximum priority puts this receiver ahead of other ordered receivers of the same
		// broadcast.
		recSMSFilter.setPriority(Integer.MAX_VALUE);
		
		/*注册短信送达广播*/
		context.registerReceiver(receiverState, recStateFilter);
		/*注册短信广播来解析短信*/
		context.registerReceiver(receiverSMS, recSMSFilter);
		isRegister = true;
		
	}
	/**
	 * 解除短信广播
	 */
	public void unregister(){
		// The flag prevents a second unregistration, and IllegalArgumentException from a receiver
		// that is no longer registered is ignored.
		if (isRegister) {
			try {
				context.unregisterReceiver(receiverState);
				context.unregisterReceiver(receiverSMS);
			} catch (IllegalArgumentException e) {
			}
			isRegister = false;
		}
	}
	
    /***停止服务*/
	public void stopService() {
		// Explicit intent for NumService; stopping a service that is not running has no effect.
		Intent service = new Intent();
		service.setClass(context, NumService.class);
		context.stopService(service);
	}
}
