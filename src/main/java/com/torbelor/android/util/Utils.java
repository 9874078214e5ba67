/*
 * Collects the app's static helpers: toasts and dialogs held in shared static fields, screen and
 * network queries, status-bar notifications whose tap target depends on a push message's open
 * type, and one-line getters and setters over the "sxes_setting" preferences file. A Timer started
 * by timeStart runs MyTimerTask once a minute and calls MyApplication's exit after 30 ticks unless
 * timeStop cancels it first; both sides share elapsedMinutes. Each dialog helper keeps its one
 * live instance in progressDialog, sxUpdateDialog or mdialog, so show and remove calls pair up on
 * those fields. Push notifications use their id argument both as the notification id and as the
 * PendingIntent request code.
 */
package com.torbelor.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.android.Query.Notif.Notice_Response;
import com.torbelor.android.Query.push.ClientPushMessage;
import com.torbelor.android.customview.SXAlertDialog;
import com.torbelor.android.customview.SXAlertShareDialog;
import com.torbelor.android.customview.SXAlertWXShareDialog;
import com.torbelor.android.customview.SXAlertWXShareDialog_Double11NotWin;
import com.torbelor.android.customview.SXAlertWXShareDialog_Double11Win;
import com.torbelor.android.customview.SXProgressDialog;
import com.torbelor.android.customview.SXUpdateDialog;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.AppSettingService;
import com.torbelor.android.service.PushService;
import com.torbelor.android.ui.BillInquiry.BillInquiry;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.NetworkActivity;
import com.torbelor.android.ui.NetworkTestActivity;
import com.torbelor.android.ui.PhoneActivity;
import com.torbelor.android.ui.Welcome.WelcomeActivity;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.EventActivity;
import com.torbelor.android.ui.floatwindow.FloatWindowService;
import com.torbelor.android.ui.flowCoin.FlowCoinActivity;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.menu.item.FeedBack;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from goLogin, every method is static and all state lives in static fields, so every caller
 * shares the same toast, dialog and timer objects.
 */
public class Utils {
	private static Context contexts;
	public static final String CLIENT = "1001";
	public static final String NOTICE = "1002";
	public static final String FLOW = "1003";

	public static final String ACTIVE = "1004";

	public static final String WEBSPEED = "1005";

	public static final String INVITATION = "1006";
	public static final String FLOWCOIN = "1007";
	/**
	 * Replaced by a new Timer on each timeStart call. It is cancelled either by timeStop or by
	 * MyTimerTask itself once the timeout is reached.
	 */
	private static Timer timer;
	public static final String NEWS = "1";
	public static final String PICTURE = "2";
	public static final String OTHERS = "3";
	public static String fromWelcome;
	public static String logout;

	public static final String WEIXIN = "1";
	public static final String FRIEND_CIRCLE = "2";
	public static final String TO_OTHERS = "3";
	public static final String SHAREURL = "";
	/**
	 * Shared by showProgressDialog, showProgressDialogNotCancel and removeProgressDialog; it holds
	 * only the most recently created progress dialog.
	 */
	public static SXProgressDialog progressDialog;
	public static SXUpdateDialog sxUpdateDialog;
	/**
	 * Set by every showSXAlert... helper, and each call overwrites it, so removeSXAlertDialog can
	 * only reach the newest of these dialogs.
	 */
	public static Dialog mdialog;
	/**
	 * Reused by showTextToast so that a new message changes the text of the toast already on
	 * screen instead of queueing another one; toast_center does the same for the centred variant.
	 */
	public static Toast toast;
	public static Toast toast_center;
    public static int markHash = 1884918973;
    public static String logutCode = "7777";
    public static String closeCode = "7788";
    public static String appid = "YOUR_APP_ID";
	/**
	 * 开启计时器
	 * 
	 * @param cls
	 */
	public static void timeStart(Context cls) {
		// The context is stored first. Then a fresh Timer runs MyTimerTask with no delay and again
		// every 60,000 ms (1000*60), so one tick stands for one minute.
		contexts = cls;
		timer = new Timer();
		MyTimerTask t = new MyTimerTask();
		timer.schedule(t,0, 1000*60);
	}

	/**
	 * 销毁计时器
	 * 
	 * @param cls
	 */
	public static void timeStop(Context cls) {
		// A null timer means timeStart has not been called, and then nothing happens. Resetting
		// elapsedMinutes before cancelling means a later timeStart counts a full 30 ticks again.
		if (timer != null) {
			elapsedMinutes = 0;
			timer.cancel();
			timer.purge();
		}
	}

	/**
	 * Counts ticks instead of reading a clock. The first run has zero delay, so elapsedMinutes
	 * becomes 1 at once and reaches timeoutMinutes (30) on the 30th run, which comes 29 minutes
	 * after timeStart.
	 */
	static class MyTimerTask extends TimerTask {
		public void run() {
			elapsedMinutes++;
			// On reaching the limit, the counter is reset and the timer cancels itself from inside
			// its own task, so no further tick fires while the app exits.
			if (elapsedMinutes >= timeoutMinutes) {
				// 如果空闲时间超过30分钟,则回收资源
				elapsedMinutes = 0;
				// 資源回收
				timer.cancel();
				timer.purge();
				// The exit call runs on the Timer's own background thread, not on the main thread.
				MyApplication.getInstance().exit();// 退出
			}
		}
	}
	/**
	 * The first call builds a LENGTH_LONG toast from the application context, so the static field
	 * never holds an Activity; later calls only swap the text and show it again.
	 */
	public static void showTextToast(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg,
					Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	public static int SHOWTIME = 60;
	/**
	 * Tick limit checked by MyTimerTask; at one tick per minute this means 30 minutes.
	 */
	private static int timeoutMinutes = 30;
	/**
	 * Incremented by MyTimerTask and reset to 0 by timeStop and by the task itself when the limit
	 * is hit.
	 */
	private static int elapsedMinutes = 0;

	/**
	 * Logs the current user out: it sets the logout marker, removes the stored user, clears the
	 * saved password and notifies listeners.
	 */
	public static void logot(Context context) {
		Utils.logout= "y";
		MyApplication m = MyApplication.getInstance();
		UserProcess up = new UserProcess(context);
		List<User> listUser = up.select();
		// Only the first stored user is deleted, looked up by its phone. A null or empty list
		// leaves both the database and the in-memory user of MyApplication untouched.
		if (listUser != null && listUser.size() > 0) {
			up.deleteById(listUser.get(0).getPhone());
			m.setUser(null);
		}
		// The saved password is cleared whether or not a user row existed, and then
		// EventCache.userMsg receives "1".
		Utils.setNotificationPassword(context, "");
		EventCache.userMsg.post("1");
	}
	public static void showTextToastCenter(Context context, String msg) {
		if (toast_center == null) {
			toast_center = Toast.makeText(context.getApplicationContext(), msg,
					Toast.LENGTH_LONG);
			// Gravity is set only when the toast is created; later calls reuse the same toast, so
			// it stays centred.
			toast_center.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast_center.setText(msg);
		}
		toast_center.show();
	}

	/**
	 * The context is cast to Activity to reach its WindowManager, so any other kind of Context
	 * throws ClassCastException. Returns the default display's width in pixels as the display
	 * reports it.
	 */
	public static int getWindowWidth(Context acitivity) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) acitivity).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * Same as getWindowWidth but returns the height; the context must also be an Activity.
	 */
	public static int getWindowHeight(Context acitivity) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) acitivity).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		return dm.heightPixels;
	}

	/**
	 * @param acitivity
	 * @return 获取状态栏的高度
	 */
	public static int getWindowStateHight(Context acitivity) {

		// The top edge of the window's visible frame lies just below the status bar, so rect.top
		// is taken as the bar's height. Before the window has been laid out, this frame may still
		// be empty and give 0. The context must be an Activity.
		Rect rect = new Rect();
		((Activity) acitivity).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;

		return statusBarHeight;
	}

	public static void showProgressDialog(Context context, String msg,
			boolean isCloseable, int style) {
		// A new dialog is built only when none is showing. While one is up, the call does nothing
		// at all, so the visible dialog keeps its old message, closeability and style.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = SXProgressDialog.createDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCloseable(isCloseable);
			progressDialog.setDialogStyle(style);

			// show throws BadTokenException when the Activity's window token is no longer valid.
			// The exception is swallowed, and the dialog stays created but hidden in
			// progressDialog.
			try {
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {

			}
		}
	}

	public static void showProgressDialogNotCancel(Context context, String msg,
			boolean isCloseable, int style) {
		// Same gating as showProgressDialog, but a touch outside the dialog does not dismiss it.
		// Here show is not wrapped in a try, so a BadTokenException reaches the caller.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = SXProgressDialog.createDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCloseable(isCloseable);
			progressDialog.setDialogStyle(style);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public static void removeProgressDialog() {
		// The dialog is dismissed and forgotten only while it is showing. A dialog that never
		// appeared stays in progressDialog until the next show call replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * @param c
	 * 分享
	 */
	public static void shareApp(Context c, String shareMsg) {
		// Sends plain text through the system chooser, with the subject "好友推荐" and the chooser
		// title "分享".
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * @param json
	 * 检查返回数据是否有效
	 */
	public static String checkJSON(String json) {
		// Returns "0" for null, "", "{}", unparsable JSON, a missing key or any resultCode other
		// than HttpUtils.SUCCESS. Returns "1" when the call succeeded but resultObject is "[]" or
		// "". Otherwise it returns resultObject as a string: for example, a success response with
		// resultObject {"a":1} returns "{\"a\":1}".
		String resultCode="";
		if (json == null || json.equals("") || json.equals("{}")) {
			resultCode= "0";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// equals here compares the parsed JSON value with HttpUtils.SUCCESS as objects, so
				// the value's JSON type must match SUCCESS's type for the check to pass.
				if(jsonObject.get("resultCode").equals(HttpUtils.SUCCESS)){
					String ro=jsonObject.get("resultObject").toString();
					if(ro.equals("[]")||ro.equals("")){
						resultCode= "1";
					}else{
						resultCode=ro;
					}
				}else{
					resultCode= "0";
				}
			} catch (JSONException e) {
				resultCode= "0";
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static int getAppVersionCode(Context context) {
		// -1 is the fallback returned when the package lookup throws NameNotFoundException.
		int version = -1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void showUpdateDialog(Context c, String downPath) {
		// Shows at most one update dialog at a time; a call made while one is visible is ignored,
		// along with its downPath.
		if (sxUpdateDialog == null || !sxUpdateDialog.isShowing()) {
			sxUpdateDialog = new SXUpdateDialog(c);
			sxUpdateDialog.show(downPath);
		}
	}
	/**
	 * @param c
	 * @param msg
	 * @param pMsg
	 * @param nMsg
	 * @param pListener
	 * @param nListener
	 * @param cancel
	 * @param isCloseable
	 * dialog
	 */
	public static void showSXAlertDialog(Context c, String msg,String pMsg,String nMsg,
			DialogInterface.OnClickListener pListener,
			DialogInterface.OnClickListener nListener,
			boolean cancel,boolean isCloseable) {
		// Builds a dialog with a message. The positive button is added only when pMsg is non-null,
		// and the negative button is always passed on. isCloseable goes to the builder's create
		// method, and cancel goes to setCancelable, which controls whether the back key dismisses
		// the dialog.
		SXAlertDialog.Builder sxBuilder = new SXAlertDialog.Builder(c);
		sxBuilder.setMessage(msg);

		if(pMsg!=null){
			sxBuilder.setPositiveButton(pMsg, pListener);
		}
		sxBuilder.setNegativeButton(nMsg, nListener);
		mdialog = sxBuilder.create(isCloseable);
		mdialog.setCancelable(cancel);
		mdialog.show();
	}
	public static void showSXAlertWXShareDialog(Context context, 
			String pMessage, String nMessage,String speed,
			DialogInterface.OnClickListener pListener,
			DialogInterface.OnClickListener nListener, boolean cancelable) {
		// Uses the same button rules as showSXAlertDialog but sets no message; speed is handed to
		// the builder's create method.
		SXAlertWXShareDialog.Builder builder = new SXAlertWXShareDialog.Builder(context);

		if (pMessage != null) {
			builder.setPositiveButton(pMessage, pListener);
		}
		builder.setNegativeButton(nMessage, nListener);
		mdialog = builder.create(speed);
		mdialog.setCancelable(cancelable);
		mdialog.show();
	}
	public static void showSXAlertWXShareDialog_Double11NotWin(Context context, 
			String pMessage, String nMessage,String speed,
			DialogInterface.OnClickListener pListener,
			DialogInterface.OnClickListener nListener, boolean cancelable,String tv_winMs) {
		// Uses the same button rules as showSXAlertWXShareDialog, with tv_winMs passed to create
		// along with speed.
		SXAlertWXShareDialog_Double11NotWin.Builder builder = new SXAlertWXShareDialog_Double11NotWin.Builder(context);

		if (pMessage != null) {
			builder.setPositiveButton(pMessage, pListener);
		}
		builder.setNegativeButton(nMessage, nListener);
		mdialog = builder.create(speed,tv_winMs);
		mdialog.setCancelable(cancelable);
		mdialog.show();
	}
	public static void showSXAlertWXShareDialog_Double11Win(Context context, 
			String pMessage,
			DialogInterface.OnClickListener pListener, boolean cancelable,String tv_winMs) {
		// Has only an optional positive button; tv_winMs is the single value passed to create.
		SXAlertWXShareDialog_Double11Win.Builder builder = new SXAlertWXShareDialog_Double11Win.Builder(context);

		if (pMessage != null) {
			builder.setPositiveButton(pMessage, pListener);
		}
		mdialog = builder.create(tv_winMs);
		mdialog.setCancelable(cancelable);
		mdialog.show();
	}
	public static void showSXAlertShareDialog(Context context,String msg,
			String message, DialogInterface.OnClickListener nListener,boolean cancelable) {
		// Has a message and a negative button only, and both are always set.
		SXAlertShareDialog.Builder sxBuilder = new SXAlertShareDialog.Builder(context);
		sxBuilder.setMessage(msg);
		sxBuilder.setNegativeButton(message, nListener);
		mdialog = sxBuilder.create();
		mdialog.setCancelable(cancelable);
		mdialog.show();
	}
	
	/**
	 * 消失dialog
	 */

	public static void removeSXAlertDialog() {
		// The dialog is dismissed but mdialog is not cleared; a second call does nothing because
		// isShowing is then false.
		if (mdialog != null&&
				(mdialog.isShowing())) {
			mdialog.dismiss();
		}
	}
	
	/**
	 * 初始化流量
	 * @param proAppSize 流量值
	 * @return
	 */
	public static String getAppSizeNow(float proAppSize) {
		// Formats with the default locale's number format, keeping at most two decimals, and then
		// strips commas. For example, 1234.567f formats to "1,234.57" and is returned as
		// "1234.57". Only commas are removed, so a locale that groups with another character keeps
		// that character.
		NumberFormat ddf = NumberFormat.getNumberInstance();
		ddf.setMaximumFractionDigits(2);
		String format = ddf.format(proAppSize);
		return format.replaceAll(",", "");
	}
	
	/**
	 * 判断网络
	 * @param context 上下文
	 * @return
	 */
	public static boolean CheckNetworkState(Context context) {
		// True when either the mobile or the wifi network is connected or connecting; otherwise
		// false.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo(TYPE_MOBILE) gives null on a device without mobile data; the state is
		// then null, and only wifi decides the result.
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// CONNECTING counts as connected, so true can be returned before any traffic can flow.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			flag = true;
		else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			flag = true;
		return flag;
	}
	public static int netWorkState(Context context) {
		// Return codes: 3 for subtype 13, 1 for wifi (the initial value), 2 for GPRS, CDMA or
		// EDGE, 0 for any other mobile connection, and -1 otherwise. The branches are tested in
		// that order.
		int type=1;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE. It is tested before the connection
        // type, so an LTE connection returns 3 before the wifi branch is reached.
        if (mNetworkInfo != null&&mNetworkInfo.getSubtype()==13) {  
        	System.out.println("------4g");
        	type=3;
        }else if (mNetworkInfo != null  
                && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
        	System.out.println("------wifi");
        } else if (mNetworkInfo != null  
                && (mNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS|| mNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA|| mNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)) {
        	System.out.println("------2g");
        	type=2;
        }else if(mNetworkInfo != null&& mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
        	System.out.println("------3g");
        	type=0;
        }else{
        	// Reached when there is no active network, or when the active type is neither wifi nor
        	// mobile.
        	type=-1;
        }  
        return type;
	}
	
	/**
	 * 获取当前日期
	 * 
	 * @return 日期 YYYY-MM-DD HH:MM:SS
	 */
	public static String getNowDate() {
		// Uses the device's default time zone and locale, with 24-hour clock fields.
		Calendar ca = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = sdf.format(ca.getTime()).toString();
		return s;

	}
	/**
	 * 获取当前日期
	 * 
	 * @return 日期 MM-DD HH:MM:SS
	 */
	public static String getNowDateUser() {
		// Same as getNowDate but drops the year, which gives "MM-dd HH:mm:ss".
		Calendar ca = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		String s = sdf.format(ca.getTime()).toString();
		return s;

	}
	/**
	 * Posts the ongoing flow notification from the notification_flow layout, filled with the given
	 * icon, progress, date and flow text; a tap opens FlowUpActivity.
	 */
	public static void setNotification(Context context,int logo,int progress,String date,String flow) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		int icon = R.drawable.logo;
		CharSequence tickerText = "流量提醒已开启";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_flow);
		contentView.setImageViewResource(R.id.img_icon, logo);
		// The maximum is fixed at 100, so progress is expected as a percentage from 0 to 100.
		contentView.setProgressBar(R.id.progress, 100, progress, false);
		contentView.setTextViewText(R.id.tv_date, date);
		contentView.setTextViewText(R.id.tv_showflow, flow);
		notification.contentView = contentView;
		// FLAG_ONGOING_EVENT stops the user from swiping the notification away; it goes away
		// through cancelNotification, which cancels id 0.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent notificationIntent = new Intent(context, FlowUpActivity.class);
		// Request code 0 with flags 0, so repeated calls reuse the same PendingIntent to
		// FlowUpActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// Id 0 means each call replaces the previous flow notification instead of adding a new
		// one.
		mNotificationManager.notify(0, notification);
	}
	private static String formatShortDateTime(String time) {
		// Turns "yyyy-MM-dd HH:mm:ss" into "MM.d HH:mm": the month keeps its leading zero and the
		// day does not, so month 03, day 7 at 09:05 becomes "03.7 09:05". Any input that fails to
		// parse gives "".
		String dates = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			java.util.Calendar c = java.util.Calendar.getInstance();
			Date date = df.parse(time);
			c.setTime(date);
			DateFormat dfs = new SimpleDateFormat("HH:mm");
			DateFormat dfm = new SimpleDateFormat("MM");
				dates = dfm.format(date) + "." + c.get(Calendar.DAY_OF_MONTH)
						+ " " + dfs.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dates;
	}
	/**
	 * 流量管家PUSH
	 * @param context
	 * @param logo
	 * @param date
	 * @param notice
	 * @param i 通知ID，也是点击意图的请求码
	 */
	public static void setNotificationPush(Context context,int logo,String date,Notice_Response notice,int i) {
		// Posts a push notification from the notification_push layout; the notice's open type
		// decides which screen the tap opens.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		int icon = R.drawable.logo_icon;
		CharSequence tickerText = "流量管家有新消息";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_push);
		contentView.setImageViewResource(R.id.img_icon, logo);
		// date must be in "yyyy-MM-dd HH:mm:ss" form; anything else shows as an empty date field.
		contentView.setTextViewText(R.id.tv_date, formatShortDateTime(date));
		contentView.setTextViewText(R.id.tv_title, notice.getNoticeTitle());
		contentView.setTextViewText(R.id.tv_content, notice.getNoticeContent());
		notification.contentView = contentView;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		UserProcess userProcess = new UserProcess(context);
		// The stored user list decides, for open types 3, 5, 6, 7, 8 and 9, whether the tap opens
		// the target screen or LoginActivity.
		List<User> list = userProcess.select();
		// Type 1 opens AdvertActivity with the notice URL in "apUrl" and the title in "name", and
		// it needs no login.
		if (notice.getNoticeUrlOpenType().equals("1")) {
			Intent intent = new Intent(context, AdvertActivity.class);
			intent.putExtra("apUrl", notice.getNoticeUrl());
			intent.putExtra("name", notice.getNoticeTitle());
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		} else if (notice.getNoticeUrlOpenType().equals("3")) {
			// A user counts as logged in only when a first user exists and its phone is non-empty.
			// A null list, an empty list and an empty phone all route to LoginActivity with the
			// activeIsLogin marker of this type, here "flowB".
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						Intent intent = new Intent(context, FlowUpActivity.class);
						intent.putExtra("apUrl", notice.getNoticeUrl());
						intent.putExtra("name", notice.getNoticeTitle());
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","flowB");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","flowB");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","flowB");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("4")) {//活动
			// Type 4 opens EventActivity with the same "apUrl" and "name" extras, and it needs no
			// login.
			Intent intent = new Intent(context, EventActivity.class);
			intent.putExtra("apUrl", notice.getNoticeUrl());
			intent.putExtra("name", notice.getNoticeTitle());
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		} else if (notice.getNoticeUrlOpenType().equals("2")) {//浏览器打开
			// Type 2 sends the URL with ACTION_VIEW and no component set, so whichever app handles
			// the URI opens it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(notice.getNoticeUrl());
			intent.setData(content_url);
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}else if (notice.getNoticeUrlOpenType().equals("5")) {// 账单查询
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						// Type 5 follows the same login rule as type 3, but the target is
						// BillInquiry and the login marker is "billInquiry".
						Intent intent = new Intent(context, BillInquiry.class);
						intent.putExtra("apUrl", notice.getNoticeUrl());
						intent.putExtra("name", notice.getNoticeTitle());
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","billInquiry");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","billInquiry");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","billInquiry");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("6")) {//流量查询
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						// Type 6 targets FlowQueryActivity with the login marker "flowquery".
						Intent intent = new Intent(context, FlowQueryActivity.class);
						intent.putExtra("apUrl", notice.getNoticeUrl());
						intent.putExtra("name", notice.getNoticeTitle());
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","flowquery");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","flowquery");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","flowquery");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("7")) {//网络诊断
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						Intent intent = new Intent(context, NetworkTestActivity.class);
						// Types 7 and 8 both open NetworkTestActivity and share the marker
						// "netTest"; they differ only in the "state" extra, which is "0" for type
						// 7 and "1" for type 8.
						intent.putExtra("state", "0");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","netTest");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","netTest");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","netTest");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("8")) {//网络诊断
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						Intent intent = new Intent(context, NetworkTestActivity.class);
						intent.putExtra("state", "1");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","netTest");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","netTest");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","netTest");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		}else if (notice.getNoticeUrlOpenType().equals("11")) {
			// Type 11 is matched here and opens WelcomeActivity without any login check.
			Intent intent = new Intent(context, WelcomeActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}else if (notice.getNoticeUrlOpenType().equals("9")) {
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						// Type 9 opens NetworkActivity when logged in, and otherwise LoginActivity
						// with the marker "redP".
						Intent intent = new Intent(context, NetworkActivity.class);
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","redP");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","redP");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","redP");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		}else if (notice.getNoticeUrlOpenType().equals("10")) {
			// Type 10 opens FeedBack without any login check.
			Intent intent = new Intent(context, FeedBack.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}else if (notice.getNoticeUrlOpenType().equals("11")) {
			if (list != null) {
				if (list.size() > 0) {
					if(!list.get(0).getPhone().equals("")){
						Intent intent = new Intent(context, FlowCoinActivity.class);
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("activeIsLogin","flowCoin");
						PendingIntent contentIntent = PendingIntent.getActivity(
								context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("activeIsLogin","flowCoin");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("activeIsLogin","flowCoin");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else {
			// Any open type not matched above opens DesktopActivity.
			Intent intent = new Intent(context, DesktopActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}

		// The id decides replacement: a later notification posted with the same i replaces this
		// one on screen.
		mNotificationManager.notify(i++, notification);
		
	}
	public void goLogin(Context mContext,String flag){
		// Instance method, so a Utils object is needed. It starts LoginActivity directly with the
		// given activeIsLogin marker, and no NEW_TASK flag is set, so mContext is expected to be
		// an Activity.
		Intent intent=new Intent();
		intent.putExtra("activeIsLogin",flag);
		intent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	/**
	 * 流量管家PUSH
	 * @param context
	 * @param logo
	 * @param date
	 * @param notice
	 * @param i 通知ID，也是点击意图的请求码
	 */
	public static void setNotificationPush(Context context,int logo,String date,ClientPushMessage notice,int i) {
		// Overload for ClientPushMessage that posts the same kind of push notification, using
		// getMsgTitle and getMsgContent for the text.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		int icon = R.drawable.logo_icon;
		CharSequence tickerText = "流量管家有新消息";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_push);
		contentView.setImageViewResource(R.id.img_icon, logo);
		// The date is shown exactly as given; unlike the Notice_Response overload, it is not
		// passed through formatShortDateTime.
		contentView.setTextViewText(R.id.tv_date, date);
		contentView.setTextViewText(R.id.tv_title, notice.getMsgTitle());
		contentView.setTextViewText(R.id.tv_content, notice.getMsgContent());
		notification.contentView = contentView;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		UserProcess userProcess = new UserProcess(context);
		List<User> list = userProcess.select();
		if (notice.getNoticeUrlOpenType().equals("1")) {
			Intent intent = new Intent(context, AdvertActivity.class);
			intent.putExtra("apUrl", notice.getNoticeUrl());
			intent.putExtra("name", notice.getMsgTitle());
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		} else if (notice.getNoticeUrlOpenType().equals("3")) {
			if (list != null) {
				// Here a non-empty stored user list is enough to open the target; the phone is not
				// checked. The LoginActivity fallbacks in this overload carry no activeIsLogin
				// extra.
				if (list.size() > 0) {
					Intent intent = new Intent(context, FlowUpActivity.class);
					intent.putExtra("apUrl", notice.getNoticeUrl());
					intent.putExtra("name", notice.getMsgTitle());
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("4")) {//活动
			Intent intent = new Intent(context, EventActivity.class);
			intent.putExtra("apUrl", notice.getNoticeUrl());
			intent.putExtra("name", notice.getMsgTitle());
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		} else if (notice.getNoticeUrlOpenType().equals("2")) {//浏览器打开
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(notice.getNoticeUrl());
			intent.setData(content_url);
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}else if (notice.getNoticeUrlOpenType().equals("5")) {
			if (list != null) {
				if (list.size() > 0) {
					// Type 5 opens PhoneActivity in this overload, and it passes the same "apUrl"
					// and "name" extras.
					Intent intent = new Intent(context, PhoneActivity.class);
					intent.putExtra("apUrl", notice.getNoticeUrl());
					intent.putExtra("name", notice.getMsgTitle());
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("6")) {//流量查询
			if (list != null) {
				if (list.size() > 0) {
					Intent intent = new Intent(context, FlowQueryActivity.class);
					intent.putExtra("apUrl", notice.getNoticeUrl());
					intent.putExtra("name", notice.getMsgTitle());
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("7")) {//网络诊断
			if (list != null) {
				if (list.size() > 0) {
					Intent intent = new Intent(context, NetworkTestActivity.class);
					intent.putExtra("state", "0");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else if (notice.getNoticeUrlOpenType().equals("8")) {//网络诊断
			if (list != null) {
				if (list.size() > 0) {
					Intent intent = new Intent(context, NetworkTestActivity.class);
					intent.putExtra("state", "1");
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
			}
		} else {
			// In this overload, open types other than 1 to 8 all open DesktopActivity.
			Intent intent = new Intent(context, DesktopActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, i,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}

		mNotificationManager.notify(i++, notification);
	}
	public static void cancelNotification(Context context){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// Removes only id 0, which is the flow notification posted by setNotification.
		mNotificationManager.cancel(0);
	}

	public static void cancelNotificationPush(Context context){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// Removes only a push posted with id 1; pushes posted under any other id stay on screen.
		mNotificationManager.cancel(1);
	}
	
	public static void startNotif(Context mContext,boolean check,BaseActivity activity){
		// true starts FloatWindowService and binds it through the activity's connection, with
		// BIND_AUTO_CREATE. false stops the service, and unbinds only when activity.aidl is
		// non-null.
		if(check){
			Intent service = new Intent();
			service.setClass(mContext, FloatWindowService.class);
			mContext.startService(service);
			mContext.bindService(service, activity.connection,
					Context.BIND_AUTO_CREATE);
		}else{
			Intent service = new Intent();
			service.setClass(mContext, FloatWindowService.class);
			mContext.stopService(service);
			if(activity.aidl!=null){
				mContext.unbindService(activity.connection);
			}
		}
	}
	public static String getSIMId(Context context) {
		TelephonyManager tele = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String m_szAndroidID;
			// Returns Settings.Secure.ANDROID_ID, the device's Android id; nothing here is read
			// from the SIM.
			m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		return m_szAndroidID;
	}
	/**
	 * 获取随机密码
	 * @return 六位随机密码
	 */
	public static String getRandomPwd() {
		String password = "";
		// Builds six characters one at a time: the absolute value of nextInt modulo 10, plus 48
		// (the code of '0'). For example, nextInt 1234567 gives 7, then 55, which is the character
		// '7'.
		Random rd = new SecureRandom();
		do {
			int getNum = Math.abs(rd.nextInt()) % 10 + 48;
			char num1 = (char) getNum;
			String dn = Character.toString(num1);
			password += dn;
		} while (password.length() < 6);
		return password;
	}
	/**
	 * 字符串规范
	 * @param num
	 * @return
	 */
	public static String getAppendNum(String num){
		// Strings shorter than 5 characters come back unchanged. Lengths 5 to 8 keep their leading
		// digits, insert a point before the last kept digit and add "万", truncating rather than
		// rounding: "12345" becomes "1.2万", "19999" becomes "1.9万", and "12345678" becomes
		// "1234.5万". The input is assumed to hold digits only.
		if(num.length()<5){
		}else{
			switch (num.length()) {
			case 5:
				num=num.substring(0, 2);
				num=new StringBuilder(num).insert(1, ".").append("万").toString();
				break;
			case 6:
				num=num.substring(0, 3);
				num=new StringBuilder(num).insert(2, ".").append("万").toString();
				break;
			case 7:
				num=num.substring(0, 4);
				num=new StringBuilder(num).insert(3, ".").append("万").toString();
				break;
			case 8:
				num=num.substring(0, 5);
				num=new StringBuilder(num).insert(4, ".").append("万").toString();
				break;
			default:
				// Nine or more characters always give the fixed text "1亿+".
				num="1亿+";
				break;
			}
		}
		return num;
	}
	
	public static boolean getNotificationFlow(Context c) {
		// Every preference helper below opens the same "sxes_setting" file with mode 0
		// (MODE_PRIVATE). The flow and push switches default to true when nothing has been saved.
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		return preference.getBoolean("flowNotification", true);

	}
	
	public static void setNotificationFlow(Context c, boolean set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		appsetting.edit().putBoolean("flowNotification", set).commit();
	}
	
	public static boolean getNotificationPush(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		return preference.getBoolean("pushNotification", true);

	}
	public static void setNotificationPush(Context c, boolean set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putBoolean("pushNotification", set).commit();
	}
	public static boolean getNetWork(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		// Unlike the two notification switches, this flag defaults to false.
		return preference.getBoolean("NetWork", false);

	}
	public static void setNetWork(Context c, boolean set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putBoolean("NetWork", set).commit();
	}
	public static String getNotificationLogin(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		// Stored phone under key "phone"; it is "" when never saved.
		return preference.getString("phone", "");

	}
	public static void setNotificationLogin(Context c, String set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putString("phone",set).commit();
	}
	public static String getNotificationPassword(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		// Stored password under key "password"; it defaults to "", and logot resets it to "".
		return preference.getString("password", "");

	}
	
	public static void setNotificationPassword(Context c, String set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putString("password", set).commit();
	}
	
	public static String getNotificationPercentage(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		return preference.getString("percentage", "");

	}
	
	public static void setNotificationPercentage(Context c, String set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putString("percentage", set).commit();
	}
	
	public static String getActivities(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		return preference.getString("activities", "");

	}
	
	public static void setActivities(Context c, String set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putString("activities", set).commit();
	}
	
	public static int getNotificationCount(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		// Integer counters default to 0 when never saved.
		return preference.getInt("notificationCount", 0);

	}
	
	public static void setNotificationCount(Context c, int set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putInt("notificationCount", set).commit();
	}
	
	public static int getRememberPwd(Context c) {
		SharedPreferences preference = c.getSharedPreferences("sxes_setting", 0);
		// The remember-password value is stored under the key "count".
		return preference.getInt("count", 0);

	}
	public static void setRememberPwd(Context c, int set) {
		SharedPreferences appsetting = c.getSharedPreferences("sxes_setting", 0);
		appsetting.edit().putInt("count", set).commit();
	}
	/**
	 * 推送服务
	 * @param context
	 * @param bind
	 */
	public static void startPush(Context context, boolean bind) {
		// PushService and AppSettingService are started together and stopped together, so they are
		// always in the same requested state.
		if (bind) {
			Intent service = new Intent();
			service.setClass(context, PushService.class);
			context.startService(service);
			context.startService(new Intent(context, AppSettingService.class));
		} else {
			Intent service = new Intent();
			service.setClass(context, PushService.class);
			context.stopService(service);
			context.stopService(new Intent(context, AppSettingService.class));
		}
	}
	/**
	 * 获取当月天数
	 * @param month
	 * @param year
	 * @return
	 */
	public static int getToday(int month,int year){
		// Returns the number of days in month 1 to 12 of the given year. Any other month leaves
		// the starting value, so 1 is returned.
		int today=1;
		switch (month) {
		case 1:
			today=31;
			break;
		case 2:
			//是否是闰年
			if((year%100==0&&year%400==0)||(year%100!=0&&year%4==0)){
				today=29;
			}else{
				today=28;
			}
			break;
		case 3:
			today=31;
			break;
		case 4:
			today=30;
			break;
		case 5:
			today=31;
			break;
		case 6:
			today=30;
			break;
		case 7:
			today=31;
			break;
		case 8:
			today=31;
			break;
		case 9:
			today=30;
			break;
		case 10:
			today=31;
			break;
		case 11:
			today=30;
			break;
		case 12:
			today=31;
			break;
		default:
			break;
		}
		return today;
	}
	public static Spanned getSpanned(String html){
		// Parses HTML tags into styled spans; text without tags comes back as plain text.
		return Html.fromHtml(html);
	}
	/**
	 * Clickable span that holds a URL and the context used for its toast.
	 */
	public static class MyURLSpan extends ClickableSpan {
	    
	    private String mUrl;
	    private Context context;
	    public MyURLSpan(Context context, String url) {
	    	this.context=context;
	        mUrl = url;
	    }

	    @Override
	    public void onClick(View widget) {
			// A tap shows the URL in the shared toast instead of opening it.
			showTextToast(context, mUrl);
	    }
	  }
	public static void setTextLink(Context context,TextView textView){
		// LinkMovementMethod makes the clickable spans in the text respond to taps. For Spannable
		// text, the URLSpan objects covering the whole length are then collected.
		textView.setMovementMethod(LinkMovementMethod.getInstance());   
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new Utils.MyURLSpan(context,url.getURL());
			}
		}
	}
	/**
	 * 系统浏览器打开URL
	 * 
	 * @param context
	 * @param uri
	 */
	public static void openInternet(Context context, String uri) {
		// No NEW_TASK flag is set, so the context is expected to be an Activity. If no app can
		// handle the URI, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(uri);
		intent.setData(content_url);
		context.startActivity(intent);
	}
	/**
	 * 处理字符串
	 * @param msg 要处理的字符串
	 * @param replaceString1 欲替换的键值1
	 * @param replaceString2 欲替换的键值2
	 * @param replaceString3 欲替换的键值3
	 * @return 返回处理完的字符串
	 */
	public static String handlerString(String msg,String replaceString1,String replaceString2,String replaceString3){
		// Replaces "xxx1", then "xxx2", then "xxx3", in that order; for example, "Get xxx1 MB for
		// xxx2" with "50" and "30 days" becomes "Get 50 MB for 30 days". replaceAll treats '$' and
		// '\' in a replacement as special, so replacement values containing them don't come
		// through literally. A placeholder inside an earlier replacement is replaced by the later
		// steps.
		msg = msg.replaceAll("xxx1", replaceString1);
		msg = msg.replaceAll("xxx2", replaceString2);
		msg = msg.replaceAll("xxx3", replaceString3);
		return msg;
	}


	/**
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" when the package lookup throws NameNotFoundException.
		String version = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	public static String getTime(String type){
		String time="";
	// Maps a charging-type code to its display suffix: "0" becomes "免费", "1" becomes "/条", "2"
	// becomes "/月", "3" becomes "/时" and "4" becomes "/次"; any other code gives "".
	if(type.equals("0")){
		time="免费";
	}else if(type.equals("1")){
		time="/条";
	}else if(type.equals("2")){
		time="/月";
	}else if(type.equals("3")){
		time="/时";
	}else if(type.equals("4")){
		time="/次";
	}else if(type.equals("5")){
		// "5" maps to the same "/月" as "2".
		time="/月";
	}
	return time;
	}
	/**
	 * 判断悬浮窗服务是否启动
	 * @param context
	 * @return
	 */
	public static boolean isWorked(Context context) {
		// Checks at most 30 running services returned by ActivityManager and compares each class
		// name with FloatWindowService's full name; true on the first match.
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals("com.torbelor.android.ui.floatwindow.FloatWindowService")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 旋转动画
	 * @param img_rotate
	 * @param time 重复次数
	 */
	public static void rotateImg(ImageView img_rotate,int time){
		float fromDegrees = 0f;
		// Ending at 359 instead of 360 keeps the last frame from repeating the first frame's angle
		// when the rotation loops.
		float toDegrees = 359f;
		// With this constructor the pivot is in absolute pixels, so it is taken from the view's
		// current size; before layout the size is 0 and the view turns about its top-left corner.
		float pivotX = img_rotate.getWidth() / 2f;// pivotX x方向，旋转时，我们的中心（轴心）
		float pivotY = img_rotate.getHeight() / 2f;// pivotY y方向，旋转时，我们的中心（轴心）
		RotateAnimation rotateAnimation= new RotateAnimation (fromDegrees , toDegrees , pivotX , pivotY );
		rotateAnimation.setDuration(1000);// 执行时间 毫秒
		rotateAnimation.setFillAfter(true);// 设置保留动画最后的状态
		// The animation plays time + 1 times at 1000 ms each, so time 2 spins for 3 seconds;
		// setFillAfter keeps the final angle afterwards.
		rotateAnimation.setRepeatCount(time);// 设置重复次数
		LinearInterpolator lin = new LinearInterpolator();//设置插值器
		rotateAnimation.setInterpolator(lin);//设置插值器
		img_rotate.startAnimation(rotateAnimation);// 启动动画
	}
	public static boolean checkUrlToShare(Context context,String url){
		// True only when the URL contains all four of "t=", "u=", "c=" and "h=". These are plain
		// substring checks, so "at=" also satisfies "t=", and the order doesn't matter.
		if(!url.contains("t=")||!url.contains("u=")||!url.contains("c=")||!url.contains("h=")){
			return false;
		}else{
			return true;
		}
	}
}
