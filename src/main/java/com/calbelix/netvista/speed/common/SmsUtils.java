/*
 * Sends SMS messages to fixed service numbers, writes to and reads from the system SMS content
 * provider, opens dialer and SMS screens, and logs matching messages. initialize stores the
 * context every other method depends on and registers an SmsContent observer; whenever the
 * provider reports a change, the observer queries unread messages from PHONE and logs each through
 * SmsInfo.show. getAllSmsInfo and querySmsInfo share one projection and newest-first order and
 * copy each row into an SmsInfo.
 */
package com.calbelix.netvista.speed.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmsUtils {

	private static SmsUtils smsManager = null;
	private final String TAG = SmsUtils.class.getSimpleName();
	private Context mContext = null;
	private SmsContent mSmsContent = null;
	
	/**
	 * Used as the recipient for sent messages and dial intents and as the sender filter in both
	 * queries.
	 */
	public final String PHONE = "10086";
	/**
	 * Only MOBILE is compared, in sendMeal; UNION and TELECOM take the same else branch as any
	 * other value.
	 */
	public final int MOBILE = 1;//中国移动
	public final int UNION = 2;//中国联通
	public final int TELECOM = 3;//中国电信
	
	/**
	 * Of these URIs only SMS_URI_ALL and SMS_URI_SEND are used.
	 */
	final String SMS_URI_ALL = "content://sms/";
	final String SMS_URI_INBOX = "content://sms/inbox";
	final String SMS_URI_SEND = "content://sms/sent";
	final String SMS_URI_DRAFT = "content://sms/draft";
	final String SMS_URI_OUTBOX = "content://sms/outbox";
	final String SMS_URI_FAILED = "content://sms/failed";
	final String SMS_URI_QUEUED = "content://sms/queued";
	
	public SmsUtils() {
		
	}
	
	/**
	 * Lazily creates one shared instance, but the constructor is public, so separately built
	 * instances do not share mContext.
	 */
	public static SmsUtils getInstance() {
		if (smsManager == null) {
			smsManager = new SmsUtils();
		}
		return smsManager;
	}
	
	/**
	 * Each call registers a new observer on the whole SMS tree, descendants included, in place of
	 * the previous one, then sends the query message and logs the read messages from PHONE that are
	 * already stored.
	 */
	public void initialize(Context context) {
		mContext = context;
		// Unregistering first keeps repeated calls from stacking observers that would each rerun
		// the query on every change.
		if (mSmsContent != null) {
			context.getContentResolver().unregisterContentObserver(mSmsContent);
		}
		SmsContent content = new SmsContent(new Handler());  
		mSmsContent = content;
		
		context.getContentResolver().registerContentObserver(Uri.parse(SMS_URI_ALL),  
              true, content);  
		
		//发送短信查询流量
		sendMeal(1);
		
		//查询收到短信
		querySmsInfo(" address=? and read=?", new String[]{PHONE, "1"});
	}	
	
	/**
	 * 发送短信
	 */
	public void sendSms1() {
	    SmsManager smsManager = SmsManager.getDefault();  
	    smsManager.sendTextMessage(PHONE, null, "1008611", null, null);  
	}
	
	public void sendMeal(int type) {
	    SmsManager smsManager = SmsManager.getDefault();
	    // A type of 1 messages PHONE; every other value sends a different fixed text to a
	    // different fixed number.
	    if (type == MOBILE) {
	    	smsManager.sendTextMessage(PHONE, null, "CXLL", null, null);
	    } else {
	    	smsManager.sendTextMessage("10001", null, "108", null, null);
	    }
	}
	
	/**
	 * 发短信，用 ContenResolver 向短信表存
	 * 隐藏，已发收件箱
	 */
	public void sendSmsInbox() {
		// Only inserts a row into the sent folder; no message is transmitted. mContext must be set
		// by initialize first.
		ContentValues values = new ContentValues();  
		values.put("address", PHONE);  
		values.put("body", "bylcx");  
		
		ContentResolver contentResolver = mContext.getContentResolver();
		Uri uri = contentResolver.insert(Uri.parse(SMS_URI_SEND), values);	
	}
	
	/**
	 * 发短信，用Intent调起短信界面
	 */
	public void sendSmsIntent() {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms://"));  
		sendIntent.putExtra("address", PHONE);  
		sendIntent.putExtra("sms_body", "bylcs"); 
		mContext.startActivity(sendIntent);
	}
	
	/**
	 * 拨号/打电话
	 */
	public void telDialEmpty() {
		// ACTION_CALL_BUTTON opens the dialer with no number, ACTION_DIAL below pre-fills PHONE
		// without calling, and ACTION_CALL in telCall places the call directly.
		Intent callIntent = new Intent(Intent.ACTION_CALL_BUTTON);  
		mContext.startActivity(callIntent);
	}
    
    public void telDialPhone() {
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+PHONE));  
		mContext.startActivity(callIntent);
    }
    
    public void telCall() {
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"10086"));  
		mContext.startActivity(callIntent);
    }
    
    /**
     * 短信数据库监听类
     *
     */
    class SmsContent extends ContentObserver {  
        private Cursor cursor = null;     
        /**
         * The Handler is bound to the Looper of the thread that calls initialize, so onChange runs
         * on that thread.
         */
        public SmsContent(Handler handler) {  
            super(handler);  
        }  
  
        @Override  
        public void onChange(boolean selfChange) {  
            super.onChange(selfChange);  
            Log.d(TAG, TAG + "onchange");//每当有新短信到来时，使用我们获取短消息的方法  
            // Filters on read=0, so only unread messages are logged, whereas initialize filters on
            // read=1.
            querySmsInfo(" address=? and read=?", new String[]{PHONE, "0"});
        }  	  	
    }
    
    public class SmsInfo {
    	/**
    	 * The empty defaults are replaced by whatever the cursor returns, which may be null.
    	 */
    	public String id = "";
    	public String address = "";
    	public String date = "";
    	public int type = 0;
    	public String body = "";
    	
    	public void show() {
    		Log.d(TAG, String.format("id:%s  address:%s date:%s type:%d body=%s", id, address, date, type, body));
    	}
    }
    
	/**
	 * 获取所有短信信息
	 */
	public List<SmsInfo> getAllSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(SMS_URI_ALL);
		String[] projection = new String[] {"_id", "address", "date", "type", "body"};
		String sortOrder = " date desc ";
		Cursor cursor = cr.query(uri, projection, null, null, sortOrder);		
		
		// Columns are read by position in projection order, newest message first.
		while (cursor.moveToNext()) {
			SmsInfo info = new SmsInfo();
			
			String id = cursor.getString(0);
			String address = cursor.getString(1);
			String date = cursor.getString(2);
			int type = cursor.getInt(3);
			String body = cursor.getString(4);
			
			info.id = id;
			info.address = address;
			info.date = date;
			info.type = type;
			info.body = body;
			infos.add(info);
		}
		
		cursor.close();
		
		return infos;
	}
	
	/**
	 * 筛选数据库短信信息
	 * @param query 查询字段
	 * @param queryValue 查询参数
	 */
	public List<SmsInfo> querySmsInfo(String query, String[] queryValue) {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(SMS_URI_ALL);
		String[] projection = new String[] {"_id", "address", "date", "type", "body"};
		String sortOrder = " date desc ";
		// The ? placeholders in query are bound in order from queryValue, e.g. " address=? and
		// read=?" with {PHONE, "0"}.
		Cursor cursor = cr.query(uri, projection, query, queryValue, sortOrder);		
		
		while (cursor.moveToNext()) {
			SmsInfo info = new SmsInfo();
			
			String id = cursor.getString(0);
			String address = cursor.getString(1);
			String date = cursor.getString(2);
			int type = cursor.getInt(3);
			String body = cursor.getString(4);
			
			info.id = id;
			info.address = address;
			info.date = date;
			info.type = type;
			info.body = body;
			info.show();
			infos.add(info);
		}
		
		cursor.close();
		
		return infos;
	}
}
