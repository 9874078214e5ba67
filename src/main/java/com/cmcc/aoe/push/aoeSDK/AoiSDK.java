/*
 * Client side of the push service used inside an app. init finds the push service, starts it and
 * binds to it; once the binding delivers a Messenger, the SDK registers the app and can send
 * requests. Each request builds a Bundle, wraps it in a Message with a numeric code and replyTo
 * set to replyMessenger, and returns 0 or -4 when there is no connection or the send fails. init
 * returns -2 when no service is found. The connection, restart receiver and reply handler share
 * this object's fields, plus the static context and appId. handlePushMessage turns pass-through
 * data into a callback and other push types into a notification.
 */
package com.cmcc.aoe.push.aoeSDK;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.core.EncryptionConfig;
import com.cmcc.aoe.data.PushMessage;
import com.cmcc.aoe.data.PushPayload;
import com.cmcc.aoe.protocol.property.NotificationProperty;
import com.cmcc.aoe.protocol.property.PropertyParser;
import com.cmcc.aoe.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AoiSDK
{
	/**
	 * Static so the static handlePushMessage can reach it; the most recent init call overwrites
	 * it.
	 */
	static Context context = null; // 应用的 Context

	/**
	 * Set as soon as a bind is requested, before the connection callback arrives.
	 */
	boolean bound; // 是否绑定到 AoeService

	/**
	 * Becomes true only after a registration message is actually sent; SdkServiceConnection uses
	 * it to decide whether to re-register after a restart.
	 */
	boolean registered; // 是否注册到 AoeService

	AoiCallback callback = null; // 回调

	String provider; // 供应商

	String version; // 版本

	/**
	 * Null until onServiceConnected and again after a disconnect; every send method checks it and
	 * returns -4 while it is null.
	 */
	Messenger serviceMessenger = null; // 到服务端的信使

	final Messenger replyMessenger = new Messenger(new SdkMessageHandler(this)); // 从服务端到SDK的信使

	/**
	 * Set by RestartReceiver for a restart not caused by closing an old service; it makes the
	 * connection send re-registration code 41 instead of calling register.
	 */
	boolean serviceRestart; // 服务是否已重启

	/**
	 * Set by init when the running service's version differs from the latest; RestartReceiver
	 * clears it.
	 */
	boolean oldServiceRunning = false; // 旧服务运行标记

	ServiceConnection mConnection = new SdkServiceConnection(this); // 与服务端的 ServiceConnection

	/**
	 * Static and written by init and register; handlePushMessage and the tag methods read it.
	 */
	static String appId; // 当前应用的 产品ID

	RestartReceiver restartReceiver = null; // 服务重启完成广播接收器

	public AoiSDK()
	{
		bound = false;
		registered = false;
		serviceRestart = false;
	}

	/**
	 * 注册当前应用到 Aoe Service
	 * 
	 * @param appid
	 *            产品ID
	 * @param provider
	 *            供应商
	 * @param edt
	 *            版本
	 * @return 错误码
	 */
	final int register(String appid, String provider, String edt)
	{
		int ret = 0;
		appId = appid;
		this.provider = provider;
		this.version = edt;
		// Without a connection nothing is sent and -4 is returned, but appId, provider and version
		// are already stored for a later resend.
		if (null != serviceMessenger)
		{
			Bundle dt = new Bundle();
			dt.putString("appid", appId);
			dt.putString("provider", provider);
			dt.putString("version", edt);
			// Code 1 is the registration request; arg1 and arg2 are unused zeros.
			Message msg = Message.obtain(null, 1, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(dt);
			try
			{
				serviceMessenger.send(msg);
				// Set only after a successful send, so a failed send leaves the app unregistered.
				registered = true;
			}
			catch (RemoteException e)
			{
				AoeLog.error("AoeSDK", e.getMessage());
				ret = -4;
			}
		}
		else
		{
			ret = -4;
		}
		return ret;
	}

	/**
	 * 向服务端发送开关状态
	 * 
	 * @param onFlag
	 *            开关状态哈希表
	 * @param appid
	 *            产品ID
	 * @return 错误码
	 */
	private int sendPushState(HashMap<String, Integer> onFlag, String appid)
	{
		int ret = 0;
		if (null != serviceMessenger)
		{
			Bundle dt = new Bundle();
			dt.putSerializable("pushStateMap", onFlag);
			dt.putString("appid", appid);

			// Code 11 carries the switch map under pushStateMap together with the appid.
			Message msg = Message.obtain(null, 11, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(dt);
			try
			{
				serviceMessenger.send(msg);
			}
			catch (RemoteException e)
			{
				AoeLog.error("AoeSDK", e.getMessage());
				ret = -4;
			}
		}
		else
		{
			ret = -4;
		}
		return ret;
	}

	private void startAndBindService(ResolveInfo serviceinfo)
	{
		// The service is started before binding so it keeps running when unbound; StartServiceOnly
		// tells it this start carries no original intent. bound is set right away.
		Intent startservice = new Intent();
		startservice.setClassName(serviceinfo.serviceInfo.packageName, serviceinfo.serviceInfo.name);
		Bundle b = new Bundle();
		b.putBoolean("StartServiceOnly", true);
		startservice.putExtra("bundle", b);
		context.startService(startservice);
		context.bindService(startservice, mConnection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	/**
	 * 处理服务端下发的推送数据：透传数据交给回调，其余类型显示通知
	 */
	static void handlePushMessage(AoiSDK sdk, Bundle dt, int code)
	{
		// Type 1 is pass-through data: the string is converted to UTF-8 bytes for the callback,
		// and any exception from conversion or the callback is logged and dropped.
		int pushType = dt.getInt("PushType");
		if (pushType == 1)
		{
			String notifyData = dt.getString("notifyData");
			try
			{
				AoeLog.debug("AOESDK", "call onNotifyData");
				byte[] bytes = notifyData.getBytes("UTF-8");
				sdk.callback.onNotifyData(code, bytes);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				AoeLog.error("AOESDK", "Notify exception, e = " + e);
			}
		}
		else if (pushType == 2 || pushType == 3 || pushType == 4)
		{
			String pushProperty = dt.getString("PushProperty");
			String msgId = dt.getString("MsgId");
			String taskId = dt.getString("TaskId");
			PushMessage pushMessage = new PushMessage();
			pushMessage.pushType = pushType;
			pushMessage.property = pushProperty;
			pushMessage.appId = appId;
			pushMessage.msgId = msgId;
			pushMessage.taskId = taskId;
			Context ctx = context;
			AoeLog.debug("AOESERVICES", "showNotification start");
			NotificationProperty property = null;
			try
			{
				property = PropertyParser.parse(pushMessage.pushType, pushMessage.property);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				AoeLog.error("AOESERVICES", "Parse noti property error, e = " + e);
			}
			// If parsing throws or yields null, no notification is shown.
			if (property == null)
			{
				AoeLog.error("AOESERVICES", "Parse noti property error, property is null");
			}
			else
			{
				ApplicationInfo appInfo = ctx.getApplicationInfo();
				String appName = appInfo.loadLabel(ctx.getPackageManager()).toString();
				NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.tickerText = property.content;
				// Only one of the three checks can match; with neither sound nor vibrate, defaults
				// stays 0.
				if (property.sound && property.vibrate)
				{
					notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				}
				if (property.sound && !property.vibrate)
				{
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				if (!property.sound && property.vibrate)
				{
					notification.defaults = Notification.DEFAULT_VIBRATE;
				}
				notification.icon = appInfo.icon;
				// The app's label resource id serves as the notification id, so each push replaces
				// the previous one from this app.
				manager.cancel(appInfo.labelRes);
				String content = property.content;
				AoeLog.debug("AOESERVICES", "applicatin name = " + appName);
				AoeLog.debug("AOESERVICES", "package name = " + ctx.getPackageName());
				// The tap broadcast is limited to this package and carries the fields
				// AOEMessageBroadcastReceiver reads; types 3 and 4 add PushPropertyData.
				Intent intent = new Intent("com.aoe.action.MESSAGE_RECEIVED");
				intent.putExtra("PushType", pushMessage.pushType);
				intent.putExtra("MsgId", pushMessage.msgId);
				intent.putExtra("appid", pushMessage.appId);
				intent.putExtra("TaskId", pushMessage.taskId);
				intent.setPackage(ctx.getPackageName());
				notification.when = System.currentTimeMillis();
				if (pushMessage.pushType == 2)
				{
					AoeLog.debug("AOESERVICES", "Open app ");
				}
				else if (pushMessage.pushType == 3)
				{
					// 没有协议头的地址补上 http://
					if (!property.url.startsWith("http://") && !property.url.startsWith("https://"))
					{
						property.url = "http://" + property.url;
					}
					AoeLog.debug("AOESERVICES", "Open url : " + property.url);
					intent.putExtra("PushPropertyData", property.url);
				}
				else if (pushMessage.pushType == 4)
				{
					intent.putExtra("PushPropertyData", property.customData);
				}
				// Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
				// PendingIntent, whose extras are replaced by the newest message.
				PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// getIdentifier returns 0 when the app has no layout named aoenotificationstyle;
				// the else branch then uses the system template.
				int layoutId = ctx.getResources().getIdentifier("aoenotificationstyle", "layout", ctx.getPackageName());
				AoeLog.debug("AOESERVICES", "layoutId : " + layoutId);
				if (layoutId != 0)
				{
					// 应用提供了自定义通知布局
					notification.contentView = new RemoteViews(ctx.getPackageName(), layoutId);
					notification.contentView.setImageViewResource(ResourceUtil.getId(ctx, "imgNotificationIcon"), appInfo.icon);
					notification.contentView.setTextViewText(ResourceUtil.getId(ctx, "txtNotificationTitle"), appName);
					notification.contentView.setTextViewText(ResourceUtil.getId(ctx, "txtNotificationContent"), content);
					RemoteViews contentView = notification.contentView;
					int timeViewId = ResourceUtil.getId(ctx, "txtNotificationTime");
					long now = System.currentTimeMillis();
					// The time is shown as hours and minutes, for example 14:05.
					contentView.setTextViewText(timeViewId,
							new SimpleDateFormat("HH:mm", Locale.CHINA).format(Long.valueOf(now)));
					notification.contentIntent = pending;
				}
				else
				{
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(ctx, appName, content, pending);
				}
				// Set in both branches, so tapping the notification dismisses it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				manager.notify(appInfo.labelRes, notification);
				AoeLog.debug("AOESERVICES", "showNotification end");
			}
		}
	}

	/**
	 * APP统计上报
	 * 
	 * @param staType
	 *            统计类型
	 * @param staLogData
	 *            APP日志数据
	 * @return 错误码
	 */
	public int appStatistics(String staType, String staLogData)
	{
		int ret = 0;
		// A null or empty staType returns -1 without checking the connection; StaLogData is added
		// only when it is non-empty. The message code is 45.
		if ((staType != null) && (staType.length() > 0))
		{
			if (null != serviceMessenger)
			{
				Bundle dt = new Bundle();
				dt.putString("appid", appId);
				dt.putString("StaType", staType);
				if ((staLogData != null) && (staLogData.length() > 0))
				{
					dt.putString("StaLogData", staLogData);
				}
				Message msg = Message.obtain(null, 45, 0, 0);
				msg.replyTo = replyMessenger;
				msg.setData(dt);
				try
				{
					serviceMessenger.send(msg);
				}
				catch (RemoteException e)
				{
					AoeLog.error("AoeSDK", e.getMessage());
					ret = -4;

				}
			}
			else
			{
				ret = -4;
			}
		}
		else
		{
			ret = -1;
		}

		return ret;
	}

	public int delTags(ArrayList<String> tags)
	{
		int ret = 0;
		if (null != serviceMessenger)
		{
			// Tag removal and setTags share message code 42; the payload content "DEL" or "ADD"
			// tells them apart.
			PushPayload delTags = new PushPayload();
			delTags.appId = appId;
			delTags.content = "DEL";
			delTags.items = tags;

			Bundle dt = new Bundle();
			dt.putString("appid", appId);
			dt.putSerializable("tags", delTags);

			Message msg = Message.obtain(null, 42, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(dt);

			try
			{
				serviceMessenger.send(msg);
			}
			catch (RemoteException e)
			{
				AoeLog.error("AoeSDK", e.getMessage());
				ret = -4;
			}
		}
		else
		{
			ret = -4;
		}

		return ret;
	}

	/**
	 * SDK 初始化
	 * 
	 * @param context
	 *            应用的 Context
	 * @param appid
	 *            产品ID
	 * @param callback
	 *            回调
	 * @return 错误码
	 */
	public int init(Context context, String appid, AoiCallback callback)
	{
		int ret = 0;
		this.callback = callback;
		AoiSDK.context = context;
		appId = appid;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcc.aoe.push.ServiceRestartDone");
		AoeLog.debug("AOESDK", "Register restart done receiver");
		// The restart receiver is registered on the application context only once per SDK
		// instance, so repeated init calls reuse it.
		if (restartReceiver == null)
		{
			restartReceiver = new RestartReceiver(this);
			context.getApplicationContext().registerReceiver(restartReceiver, filter);
		}

		boolean serviceruning;
		serviceruning = EncryptionConfig.isServiceRunning(context, "com.cmcc.aoe.push.AOEService");
		ResolveInfo service = EncryptionConfig.getRunningService(context, "com.cmcc.aoe.push.AOEService");

		ResolveInfo myServiceinfo = EncryptionConfig.getLatestService(context);

		// -2 means neither a declared nor an installed service exists, and nothing is started or
		// bound.
		if (EncryptionConfig.getDeclaredService(context) == null && EncryptionConfig.getInstalledService(context) == null)
		{
			ret = -2;
		}
		else if (serviceruning == true)
		{

			if (Math.abs(service.serviceInfo.metaData.getFloat("service_version")
					- myServiceinfo.serviceInfo.metaData.getFloat("service_version")) < 0.001)
			{
				AoeLog.verbose("AOESDK", " Latest service is running ");
				// If already bound, the app registers at once; otherwise registration follows in
				// onServiceConnected after binding.
				if (bound == true)
				{
					ret = register(appid, "", "");
				}
				else
				{
					startAndBindService(service);
				}
			}
			else
			{
				AoeLog.verbose("AOESDK", " Old service is running ");
				// An older running service is only asked to close; binding waits for the
				// ServiceRestartDone broadcast handled by RestartReceiver.
				oldServiceRunning = true;
				Intent startservice = new Intent();

				startservice.setClassName(service.serviceInfo.packageName,
						service.serviceInfo.name);

				Bundle b = new Bundle();
				b.putBoolean("CloseOldService", true);
				startservice.putExtra("bundle", b);
				context.startService(startservice);
			}

		}
		else
		{
			AoeLog.verbose("AOESDK", "Service is NOT running ");
			// With nothing running, the latest service is started and bound.
			startAndBindService(myServiceinfo);
		}

		return ret;
	}

	/**
	 * POST透传数据
	 * 
	 * @param appid
	 *            产品ID
	 * @param data
	 *            透传数据
	 * @return 错误码
	 */
	public int postData(String appid, byte[] data)
	{
		int ret = 0;
		if (null != serviceMessenger)
		{
			Bundle dt = new Bundle();
			dt.putString("appid", appid);

			dt.putByteArray("postData", data);

			// Code 7 sends the raw bytes under postData.
			Message msg = Message.obtain(null, 7, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(dt);
			try
			{
				serviceMessenger.send(msg);
			}
			catch (RemoteException e)
			{
				AoeLog.error("AoeSDK", e.getMessage());
				ret = -4;
			}
		}
		else
		{
			ret = -4;
		}
		return ret;
	}

	/**
	 * 设置指定推送数据的开关状态
	 * 
	 * @param appid
	 *            产品ID
	 * @param onFlag
	 *            开关状态
	 * @return 错误码
	 */
	public int setPushState(String appid, int onFlag)
	{

		HashMap<String, Integer> newMap = new HashMap();
		// The single-entry map carries the switch state for one appid.
		newMap.put(appid, onFlag);

		int i = sendPushState(newMap, appid);
		return i;
	}

	public int setTags(ArrayList<String> tags)
	{
		int ret = 0;
		if (null != serviceMessenger)
		{
			PushPayload addTags = new PushPayload();
			addTags.appId = appId;
			addTags.content = "ADD";
			addTags.items = tags;

			Bundle dt = new Bundle();
			dt.putString("appid", appId);
			dt.putSerializable("tags", addTags);

			Message msg = Message.obtain(null, 42, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(dt);

			try
			{
				serviceMessenger.send(msg);
			}
			catch (RemoteException e)
			{
				AoeLog.error("AoeSDK", e.getMessage());
				ret = -4;
			}
		}
		else
		{
			ret = -4;
		}
		return ret;
	}

	/**
	 * SDK 解除绑定
	 */
	public int uninit()
	{
		int ret = 0;
		// -1 means the SDK was never bound. Code 31 tells the service before unbinding, and a
		// failed send is only logged; the unbind still happens and 0 is returned.
		if (bound == true)
		{
			if (null != serviceMessenger)
			{
				Message msg;
				try
				{
					msg = Message.obtain(null, 31);

					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				}
				catch (RemoteException e)
				{
					AoeLog.error("AoeSDK", e.getMessage());
				}
			}
			context.unbindService(mConnection);
			bound = false;
		}
		else
		{
			ret = -1;
		}
		return ret;
	}

	/**
	 * 注销当前应用从 Aoe Service
	 * 
	 * @param appid
	 *            产品ID
	 * @return 错误码
	 */
	public int unregister(String appid)
	{
		int ret = 0;
		if (null != serviceMessenger)
		{
			Bundle dt = new Bundle();
			dt.putString("appid", appid);
			// Code 33 is the unregister request for the given appid.
			Message msg = Message.obtain(null, 33, 0, 0);
			msg.replyTo = replyMessenger;
			msg.setData(dt);
			try
			{
				serviceMessenger.send(msg);
			}
			catch (RemoteException e)
			{
				AoeLog.error("AoeSDK", e.getMessage());
				ret = -4;
			}
		}
		else
		{
			ret = -4;
		}
		return ret;
	}

}
