/*
 * Runs a network speed-test screen: it starts the test agent service, creates a SpeedTest, and
 * shows the connection type whenever connectivity changes. Test progress arrives through
 * onSpeedTest and is passed to handler_test, which queues upload and download samples. A
 * pointerRun thread asks once per second for the next queued sample, and callBack turns that speed
 * text into a gauge angle. mCompassViewUpdater then eases the pointer toward the angle every 20
 * ms. When the test ends, an average is computed and reported through httpService, sharing is
 * enabled, and onEvent shows the reply dialogs.
 */
package com.torbelor.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.Query.TestNetWork.TestNetwork_Res;
import com.torbelor.android.customview.CompassViewTest;
import com.torbelor.android.customview.menuShare.Share;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.privateuserapp.wxapi.WXEntryActivity;
import com.torbelor.android.privateuserapp.wxapi.WXShare;
import com.torbelor.android.ui.NetworkTest.CutScreen;
import com.torbelor.android.ui.NetworkTest.WebViewCustom;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;
import com.calbelix.netvista.gdcmcc.common.SystemManager;
import com.calbelix.netvista.speed.common.ISpeedTestNotify;
import com.calbelix.netvista.speed.common.NetClientSession;
import com.calbelix.netvista.speed.common.SpeedTest;
import com.calbelix.netvista.speed.testagent.TestAgent;
import com.calbelix.netvista.speed.testagent.TestAgentService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ISpeedTestNotify to receive test-engine callbacks, and Runnable for the countdown
 * thread started by startSpeedTest.
 */
public class NetworkTestActivity extends BaseActivity implements View.OnClickListener, ISpeedTestNotify, Runnable {

	private ImageView back;
	private ImageView img_anim;
	private TextView tv_title_name;
	private TextView tv_connect;
	private TextView tv_speed_now;
	private TextView tv_average;
	private ImageView img_share;
	private Thread thread;
	private ImageView img_logo;
	/**
	 * Angle in degrees that is currently drawn; mTargetDirection is the angle set by callBack. The
	 * gauge spans 0 to 270, which matches the three bitmap bands in setBgImage.
	 */
	private float mDirection;
	private float mTargetDirection;
	private Bitmap bmp1;
	private Bitmap bmp2;
	private Bitmap bmp3;
	private final float MAX_ROATE_DEGREE = 1.0f;
	private AccelerateInterpolator mInterpolator;
	private Handler mHandler = new Handler();
	private boolean mStopDrawing;
	private CompassViewTest compass_pointer;
	private Intent intent;
	private DialogInterface.OnClickListener positiveButtonListener;
	private DialogInterface.OnClickListener negativeButtonListener;
	private DialogInterface.OnClickListener sharePositiveButtonListener;
	private DialogInterface.OnClickListener shareNegativeButtonListener;
	private long exitTime;
	private TextView textView_show;
	private String state;
	/**
	 * Stays true until step 6 succeeds, and the bt_share branch of onClick reads it to choose
	 * between a toast and the share dialog.
	 */
	private boolean speeding = true;
	private int max = 270;
	private int min = 0;
	/**
	 * Set when a test ends or fails, so the countdown loop in run() stops early.
	 */
	private boolean isOver = false;
	private boolean isShow;
	// 下面是来自 speedtest
	private static final int MSG_SPEED_TEST = 1; // message1
	private static final int MSG_SHOW_RESULT = 2; // message2

	private SpeedTest mSpeedTest = null;
	private Thread mResultThread = null;
	private String speedUp;
	private String speedDown;
	/**
	 * Last success step seen, 4 for upload or 5 for download; MSG_SHOW_RESULT uses it to choose
	 * which queue to drain.
	 */
	private int mTestStep = -1;
	/**
	 * Both queues are filled by handler_test and drained one sample per show-result message;
	 * ResetTest(true) empties them at each start.
	 */
	private Queue<Long> upSpeeds = new LinkedList<Long>();
	private Queue<Long> downSpeeds = new LinkedList<Long>();
	/**
	 * Holds every download sample of the current test and is cleared in startSpeedTest;
	 * callBackState ignores its first three entries.
	 */
	private List<Long> avgList = new ArrayList<Long>();
	/**
	 * Blocks a second start from bt_test, and keeps pointerRun looping while true.
	 */
	private boolean mIsTesting;
	private Button bt_test;
	private Button bt_share;
	private TextView tv_test;
	private LinearLayout ll_test;
	private LinearLayout ll_test_view, icl_webView, ll_state;
	private WebView webView_double11;
	// 回调显示值
	private int NOTIF = 0;

	/**
	 * Applies each pointer step on the handler's thread; mCompassViewUpdater posts one message per
	 * changed step.
	 */
	private Handler handlerNotif = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setBgImage(mDirection);
				compass_pointer.updateDirection(mDirection);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 网络连接变化时更新连接类型显示
	public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// img_logo is hidden first, so it reappears only while the reported mode is "4G".
			String state = SystemManager.getInstance().getNetworkConnectionMode();
			img_logo.setVisibility(View.GONE);
			if (state.equals("Disabled"))
				tv_connect.setText("无网络");
			else
				tv_connect.setText(state);
			if (state.equals("4G"))
				img_logo.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * setState must run before initViewDouble11, because that method reads getState() to decide
	 * whether ll_state is shown.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newworktrst);
		MyApplication.getInstance().addActivity(this);

		intent = getIntent();// 获取Intent
		// Only "0" or "1" changes the state; null or any other value leaves it as it is.
		state = intent.getStringExtra("state");
		if (state != null) {
			if (state.equals("0")) {
				setState(0);
			} else if (state.equals("1")) {
				setState(1);
			}
		}

		// The updater reposts itself every 20 ms, but stops for good when it finds mStopDrawing
		// true.
		mHandler.postDelayed(mCompassViewUpdater, 20);

		IntentFilter intentFilter = new IntentFilter();
		// Standard connectivity-change broadcast; connectionReceiver refreshes tv_connect on each
		// one.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectionReceiver, intentFilter);
		initView();
		initViewDouble11();
		setListeners();
		networkTest();

		// 测速提示确认button
		positiveButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 开始测速
				speeding = true;
				startSpeedTest(true);
				Utils.removeSXAlertDialog();
			}
		};

		negativeButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.removeSXAlertDialog();
			}
		};

		sharePositiveButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Utils.removeSXAlertDialog();
			}
		};

		// The second button of the share dialog calls WXShare, then sets WXEntryActivity.NETWORK
		// to 1 before closing.
		shareNegativeButtonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				WXShare.getInstance(NetworkTestActivity.this).shareImageWX(1, NetworkTestActivity.this);
				WXEntryActivity.NETWORK = 1;
				Utils.removeSXAlertDialog();
			}
		};
	}

	private RelativeLayout ll_select_cur, ll_introduce_cur, ll_test_cur;
	private ImageView img_select, img_introduce, img_test;
	private WebViewCustom webViewCustom;

	private void initView() {

		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo7));
		tv_speed_now = (TextView) findViewById(R.id.tv_speed_now);
		tv_connect = (TextView) findViewById(R.id.tv_connect);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		// The three bitmaps are kept for setBgImage, which swaps them as the pointer crosses 90
		// and 180 degrees.
		bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.rotate3);
		bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.rotate2);
		bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.rotate1);
		compass_pointer = (CompassViewTest) findViewById(R.id.compass_pointer);

		textView_show = (TextView) findViewById(R.id.textView_show);

		tv_average = (TextView) findViewById(R.id.tv_average);

		bt_test = (Button) findViewById(R.id.bt_test);
		bt_share = (Button) findViewById(R.id.bt_share);
		tv_test = (TextView) findViewById(R.id.tv_test);
		ll_test = (LinearLayout) findViewById(R.id.ll_test);
		img_anim = (ImageView) findViewById(R.id.img_anim);

		compass_pointer.updateDirection(0);
		setBgImage(0f);
		mInterpolator = new AccelerateInterpolator();
		// The pointer loop stays idle until onResume clears this flag.
		mStopDrawing = true;

	}

	public void initViewDouble11() {
		ll_test_view = (LinearLayout) findViewById(R.id.ll_test_view);
		icl_webView = (LinearLayout) findViewById(R.id.icl_webView);

		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		// The state row is shown only when the state is 0.
		if (getState() != 0)
			ll_state.setVisibility(View.GONE);

		webView_double11 = (WebView) findViewById(R.id.webView_double11);

		ll_test_cur = (RelativeLayout) findViewById(R.id.ll_test_cur);
		ll_introduce_cur = (RelativeLayout) findViewById(R.id.ll_introduce_cur);
		ll_select_cur = (RelativeLayout) findViewById(R.id.ll_select_cur);

		img_test = (ImageView) findViewById(R.id.img_test);
		img_introduce = (ImageView) findViewById(R.id.img_introduce);
		img_select = (ImageView) findViewById(R.id.img_select);
	}

	/**
	 * Selected tab: 0 is the test view, 1 the ranking web page, 2 the introduction web page.
	 */
	private int cur = 0;

	public void curUI() {

		// The WebViewCustom is created on first use and reused for both web tabs.
		if (webViewCustom == null)
			webViewCustom = new WebViewCustom(webView_double11, this);
		switch (cur) {
		case 0:
			ll_test_cur.setBackgroundColor(getResources().getColor(R.color.speed_thrid));
			ll_introduce_cur.setBackgroundColor(getResources().getColor(R.color.speed_normal));
			ll_select_cur.setBackgroundColor(getResources().getColor(R.color.speed_normal));

			ll_test_view.setVisibility(View.VISIBLE);
			icl_webView.setVisibility(View.GONE);

			break;

		case 1:
			ll_test_cur.setBackgroundColor(getResources().getColor(R.color.speed_normal));
			ll_introduce_cur.setBackgroundColor(getResources().getColor(R.color.speed_normal));
			ll_select_cur.setBackgroundColor(getResources().getColor(R.color.speed_second));

			ll_test_view.setVisibility(View.GONE);
			icl_webView.setVisibility(View.VISIBLE);

			// The ranking URL is Constants.WINSELECT with the current user's phone appended.
			webViewCustom.setWebViewUrl(Constants.WINSELECT + getUser_2().getPhone());
			webViewCustom.initWebView();

			break;

		case 2:
			ll_test_cur.setBackgroundColor(getResources().getColor(R.color.speed_normal));
			ll_introduce_cur.setBackgroundColor(getResources().getColor(R.color.speed_frist));
			ll_select_cur.setBackgroundColor(getResources().getColor(R.color.speed_normal));

			ll_test_view.setVisibility(View.GONE);
			icl_webView.setVisibility(View.VISIBLE);

			// The base URL comes from the system property "app.service.url" when it is set, and
			// the given default otherwise.
			webViewCustom.setWebViewUrl(System.getProperty("app.service.url", "http://203.0.113.1:8090/llgj/") + "activities/index.html");
			webViewCustom.initWebView();

			break;

		}
	}

	/**
	 * Work started here is undone in onDestroy, which destroys the session and stops the same
	 * service.
	 */
	private void networkTest() {
		NetClientSession net = NetClientSession.getInstance();
		net.startCheck(null);
		// 启动相应服务
		startService(new Intent(this, TestAgentService.class));

		mSpeedTest = new SpeedTest();
	}

	@SuppressWarnings("deprecation")
	private void setListeners() {
		back.setOnClickListener(this);
		bt_test.setOnClickListener(this);
		img_share.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		// Sharing stays disabled until a test completes at step 6.
		bt_share.setEnabled(false);

		ll_test_cur.setOnClickListener(this);
		ll_select_cur.setOnClickListener(this);
		ll_introduce_cur.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rollBack();
			break;
		case R.id.img_share:
			String msg = Utils.handlerString(Constants.shareNetwork, textView_show.getText().toString(), "http://share.example/app/appInfo.do?appRid=100", "");
			Share.showShareDialog(this, msg, "http://share.example/app/appInfo.do?appRid=100", "示例公司官方软件“示例应用”提供查流量、办套餐、下软件、测网速等贴心服务，更准确、更快速。");
			break;
		case R.id.bt_test:

			if (mIsTesting) {
				Utils.showTextToast(this, "正在为您测速,请稍等...");
				break;

			}
			if (Utils.getNetWork(this)) {
				// 直接点击开始测速
				speeding = true;
				startSpeedTest(true);
			} else {
				// exitTime starts at 0, so the first press always shows the dialog; later presses
				// within 1000 ms are ignored.
				if ((System.currentTimeMillis() - exitTime) > 1000) {
					Utils.showSXAlertDialog(NetworkTestActivity.this, getString(R.string.network_notif), "取消", "确定", negativeButtonListener, positiveButtonListener, true, true);
					exitTime = System.currentTimeMillis();
				}
			}
			break;

		case R.id.bt_share:
			if (speeding) {
				// While a result is pending, a display of "0" picks the failure toast; any other
				// text picks the still-testing toast.
				if (textView_show.getText().equals("0"))
					Utils.showTextToast(this, getString(R.string.network_failed));
				else
					Utils.showTextToast(this, getString(R.string.network_speeding));
			}

			else {
				Utils.showSXAlertWXShareDialog(NetworkTestActivity.this, "取消", "晒网速", tv_speed_now.getText().toString(), sharePositiveButtonListener, shareNegativeButtonListener, true);
			}
			break;
		case R.id.ll_test_cur:// 测网速
			cur = 0;
			curUI();
			break;
		case R.id.ll_introduce_cur:// 功能介绍
			// Both web tabs need connectivity, and without it the tab stays unchanged.
			if (Utils.CheckNetworkState(this)) {

				cur = 2;
				curUI();
			} else {
				Utils.showTextToast(this, getString(R.string.toast_erorr));
			}
			break;
		case R.id.ll_select_cur:// 速度排行榜
			if (Utils.CheckNetworkState(this)) {

				cur = 1;
				curUI();
			} else {
				Utils.showTextToast(this, getString(R.string.toast_erorr));
			}
			break;

		}
	}

	protected void startAnimation() {
		img_anim.setBackgroundResource(R.drawable.img_animation);
		AnimationDrawable frameAnimation = (AnimationDrawable) img_anim.getBackground();
		// Stopping before starting makes a running frame animation restart from its first frame.
		frameAnimation.stop();
		frameAnimation.start();
		ll_test.setVisibility(View.VISIBLE);
	}

	protected void stopAnimation() {
		// Relies on startAnimation having set the AnimationDrawable background first.
		AnimationDrawable frameAnimation = (AnimationDrawable) img_anim.getBackground();
		frameAnimation.stop();
		ll_test.setVisibility(View.GONE);
	}

	/**
	 * 刷新背景图片
	 * 
	 * @func
	 */
	public void setBgImage(float mDirection) {
		// The bands share their edges, so the first match wins: exactly 90 uses bmp1 and 180 uses
		// bmp2. Angles outside 0–270 keep the current image.
		if (mDirection >= 0 && mDirection <= 90) {
			compass_pointer.setImageBitmap(bmp1);
		} else if (mDirection >= 90 && mDirection <= 180) {
			compass_pointer.setImageBitmap(bmp2);
		} else if (mDirection >= 180 && mDirection <= 270) {
			compass_pointer.setImageBitmap(bmp3);
		}
	}

	/**
	 * Normalize degree value in 360.<br />
	 * For example, -10 degree will be corrected as 350
	 * 
	 * @param degrees
	 *            the degree value need to be corrected
	 * @return float the corrected degree value
	 */
	private float normalizeDegree(float degrees) {
		// Adding 720 keeps the sum positive for inputs above -720, so the remainder falls in
		// 0–360; for example 365 becomes 1085 % 360 = 5.
		return (degrees + 720) % 360;
	}

	protected Runnable mCompassViewUpdater = new Runnable() {
		@Override
		public void run() {
			if (compass_pointer != null && !mStopDrawing) {
				if (mDirection != mTargetDirection) {
					float to = mTargetDirection;
					if (to - mDirection > 180) {
					}
					float diff = to - mDirection;
					if (Math.abs(diff) > MAX_ROATE_DEGREE) {
						diff = diff > 0 ? MAX_ROATE_DEGREE : -MAX_ROATE_DEGREE;
					}

					// need to smooth the rotation first
					mDirection = normalizeDegree(mDirection + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(diff) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
					handlerNotif.sendEmptyMessage(NOTIF);
				}
				// Reposting only inside the check means that setting mStopDrawing, as onDestroy
				// does, ends the loop.
				mHandler.postDelayed(mCompassViewUpdater, 20);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the pointer loop draw.
		mStopDrawing = false;
	}

	protected void onDestroy() {
		Utils.removeProgressDialog();
		mStopDrawing = true;
		MyApplication.getInstance().removeActivity(this);
		SystemManager.getInstance().cancelNotify();
		NetClientSession.getInstance().destroy();
		TestAgent.getInstance().setReminder(false);
		// Must come before stopService so the SpeedTest is stopped while its service is still
		// running.
		ResetTest(false); // a test still running stops reporting to this closed screen
		// 关闭相应服务
		stopService(new Intent(this, TestAgentService.class));
		unregisterReceiver(connectionReceiver);
		super.onDestroy();
	}

	/**
	 * 网速回调显示
	 * 
	 * @param string
	 */
	public void callBack(String string) {
		tv_speed_now.setText("" + string);
		textView_show.setText(string);
		// The shown speed is also kept in WXEntryActivity.NETWORK_NUM for later sharing.
		WXEntryActivity.NETWORK_NUM = tv_speed_now.getText().toString();

		if (string.contains("Gbps")) { // past the gauge's scale, like more than 50 Mbps
			// Emptying the string makes the later unit checks fail, so 269 stays the target.
			string = "";
			mTargetDirection = 269;
		}
		if (string.contains("Mbps")) {
			string = string.replaceAll("Mbps", "");
			// Examples: "5Mbps" gives 216 + 5/0.5555556 = 225, and "12.5Mbps" gives 234 +
			// 2.5/2.2222223 = 235.125. A remainder that is not a number makes Float.parseFloat
			// throw NumberFormatException, which is not caught here.
			if (Float.parseFloat(string) >= 1 && Float.parseFloat(string) <= 10) {
				mTargetDirection = 216 + Float.parseFloat(string) / (0.5555556f);

			} else if (Float.parseFloat(string) > 10 && Float.parseFloat(string) <= 50) {
				mTargetDirection = 234 + (Float.parseFloat(string) - 10) / (2.2222223f);

			} else {
				mTargetDirection = 269;
			}

		}
		if (string.contains("Kbps")) {
			string = string.replaceAll("Kbps", "");
			// Examples: "50Kbps" gives 50/0.5555556 = 90, and "300Kbps" gives 180 + 300/25.666666
			// ≈ 191.7.
			if (Float.parseFloat(string) <= 100) {
				mTargetDirection = Float.parseFloat(string) / (0.5555556f);
			} else {
				mTargetDirection = 180 + Float.parseFloat(string) / (25.666666f);
			}

		}
		// Earlier branches have already removed their unit suffix, so only plain "bps" text
		// reaches this branch; for example "512bps" gives 512/1024 × 0.5555556 ≈ 0.28.
		if (string.contains("bps")) {
			string = string.replaceAll("bps", "");
			mTargetDirection = Float.parseFloat(string) / 1024 * (0.5555556f);
		}

	}

	/**
	 * 去掉前三个值后的平均值显示
	 */
	public void callBackState() {
		String averageText = tv_average.getText().toString();
		String nowText = tv_speed_now.getText().toString();
		// At least four samples are needed. With samples [a, b, c, 400, 600] the average is 1000/2
		// = 500, and an average of zero leaves the previous text in place.
		if (avgList.size() > 3) {
			long speed = 0;
			for (int i = 0; i < avgList.size(); i++) {
				if (i > 2) {
					speed += avgList.get(i);
				}
			}
			long downSpeed = speed / (avgList.size() - 3);
			if (downSpeed != 0) {
				String str = com.calbelix.netvista.speed.utils.Utils.getInstance().formatSpeed(downSpeed, true, false);
				tv_average.setText(str);
			}
		}

		// 上报本次测速结果
		if (Constants.speedState) {
			Constants.speedState = false;
			httpService.sendNetWorkTest(this, getUser_2(), tv_connect.getText().toString(), tv_speed_now.getText().toString(), tv_average.getText().toString(), 7);
		}
	}

	/**
	 * 物理按键返回触屏事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			rollBack();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	public void rollBack() {
		finish();
		onKeyBack();
	}

	public void startSpeedTest(boolean bStart) {
		if (bStart) {
			// The report flag is set even when the connectivity check then fails.
			Constants.speedState = true;
			if (!SystemManager.getInstance().isConnectivity()) {
				// 错误提示
				Utils.showTextToast(this, getString(R.string.toast_erorr));
			} else {
				if (mSpeedTest == null) {
					mSpeedTest = new SpeedTest();
				}
				if (!mSpeedTest.startTest(this)) {
					// 错误提示
					Utils.showTextToast(this, getString(R.string.network_test_initialize_fail));
				} else {
					// Queues are cleared and mIsTesting set before the countdown thread starts.
					ResetTest(true);
					avgList.clear();
					startAnimation();
					isOver = false;
					// Replacing the thread field makes any older countdown loop exit, because
					// run() checks that it is still the current thread.
					thread = new Thread(this);
					thread.start();
				}
			}

		} else {
			// The stop path calls stopTest here and again inside ResetTest(false).
			if (null != mSpeedTest) {
				mSpeedTest.stopTest();
			}
			ResetTest(false);
		}
	}

	public void ResetTest(boolean start) {
		if (start) {
			upSpeeds.clear();
			downSpeeds.clear();
			mIsTesting = true;
		} else {
			mIsTesting = false;
			// 关闭网速测试
			if (null != mSpeedTest) {
				mSpeedTest.stopTest();
			}
		}
		return;
	}

	/**
	 * Passes step, status and the JSON as text to handler_test, whose Handler was created with the
	 * activity, so view updates run on that thread.
	 */
	@Override
	public void onSpeedTest(int step, int status, JSONObject json) {
		if (null != handler_test) {
			handler_test.obtainMessage(MSG_SPEED_TEST, step, status, json.toString()).sendToTarget();
		}
	}

	private Handler handler_test = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_SPEED_TEST:

				int step = msg.arg1;
				int status = msg.arg2;
				String strMsg = (String) msg.obj;
				if (null != strMsg && strMsg.length() > 0) {
					try {
						JSONObject json = new JSONObject(strMsg);
						// 测速出错
						if (status == 1) {
							Utils.showTextToast(NetworkTestActivity.this, getString(R.string.network_error));
							stopAnimation();
							isOver = true;

							switch (step) {
							case 1:
								Utils.showTextToast(NetworkTestActivity.this, "获取服务器信息失败...");
								stopAnimation();
								ResetTest(false);
								isOver = true;
								break;
							case 2:
								ResetTest(false);
								break;
							case 3:
								ResetTest(false);
								break;
							case 4:
								ResetTest(false);
								ResetTest(false);
								break;
							case 5:
							case 6:
								ResetTest(false);
								break;
							default:
								break;
							}
						}
						if (status == 0) {
							switch (step) {
							case 2:
								ResetTest(false);
								break;

							// Step 3 interrupts any earlier result thread, which makes its sleep
							// return and end it, and then starts a fresh pointerRun.
							case 3:
								try {
									if (mResultThread != null) {
										mResultThread.interrupt();
										mResultThread = null;
									}
									if (mResultThread == null)
										mResultThread = new Thread(pointerRun);
									mResultThread.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							case 4:
								// 上传测试
								mTestStep = 4;
								// Upload samples are only queued here; MSG_SHOW_RESULT formats
								// them into speedUp and does not move the gauge.
								long upSpeed = json.getLong("speedUp");
								upSpeeds.add(upSpeed);
								break;

							case 5:
								mTestStep = 5;
								// 下载测试
								long downSpeed = json.getLong("speedDown");
								downSpeeds.add(downSpeed);
								avgList.add(downSpeed);
								break;
							// Completion: reports the result, enables sharing, switches back to
							// the test tab, and then captures the screen through CutScreen.
							case 6:
								ResetTest(false);
								isOver = true;
								Utils.showTextToast(NetworkTestActivity.this, getString(R.string.network_finish));
								stopAnimation();
								callBackState();

								speeding = false;
								bt_share.setBackgroundResource(R.drawable.speed_game);
								bt_share.setEnabled(true);

								cur = 0;
								curUI();
								CutScreen cutScreen = new CutScreen(NetworkTestActivity.this, NetworkTestActivity.this);
								cutScreen.getCurrentScreen();
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A message with no JSON text returns without showing a result.
					return;
				}
				// 处理完测速消息后继续刷新显示结果
			case MSG_SHOW_RESULT:
				// Polls at most one sample per message, so samples that arrive faster than once
				// per second build up in the queue.
				switch (mTestStep) {
				case 4: {
					if (upSpeeds.size() > 0) {
						long upSpeed = upSpeeds.poll();
						String strUpSpeed = com.calbelix.netvista.speed.utils.Utils.getInstance().formatSpeed(upSpeed, true, false);
						speedUp = strUpSpeed;
					}
					break;
				}
				case 5: {
					if (downSpeeds.size() > 0) {
						long downSpeed = downSpeeds.poll();
						String strDownSpeed = com.calbelix.netvista.speed.utils.Utils.getInstance().formatSpeed(downSpeed, true, false);
						// Only download samples drive the gauge and the speed labels.
						callBack(strDownSpeed);
						speedDown = strDownSpeed;
					}
					break;
				}
				default:
					break;
				}
				break;
			}
		}
	};
	Runnable pointerRun = new Runnable() {

		@Override
		public void run() {
			// Loops at least once, sending one show-result message per second for as long as
			// mIsTesting stays true. An interrupt ends the thread at once.
			do {

				Message msg = new Message();
				msg.what = MSG_SHOW_RESULT;
				handler_test.sendMessage(msg);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			} while (mIsTesting);

		}
	};
	private Handler textHandler = new Handler() {
		public void handleMessage(Message msg) {

			// msg.what is the number of seconds left; 0 switches the text to the calculating
			// message.
			if (msg.what != 0) {
				tv_test.setText("正在测速,预计" + msg.what + "秒");
			} else {
				tv_test.setText("正在计算,请耐心等待");
			}
		}
	};

	// 倒计时提示，每秒更新一次
	@Override
	public void run() {
		// Counts from 10 down to 0, which is at most 11 updates one second apart. The loop ends
		// early when isOver is set or a newer countdown thread replaces this one.
		int i = 10;
		while (i >= 0 && !isOver && thread == Thread.currentThread()) {
			try {
				textHandler.sendEmptyMessage(i);
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i--;
		}

	}

	public void onEvent(HttpServiceRes Event) {
		switch (Event.getCode()) {
		case 7:
			// Code 7 is the reply to the report sent in callBackState. It always shows the share
			// dialog, and shows the win dialog as well when getIsWin is true.
			TestNetwork_Res res = (TestNetwork_Res) Event.getJson();
			Utils.showSXAlertWXShareDialog_Double11NotWin(this, "取消", "晒网速", res.getSpeed(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					WXShare.getInstance(NetworkTestActivity.this).shareImageWX(1, NetworkTestActivity.this);
					WXEntryActivity.NETWORK = 1;
					dialog.cancel();
				}
			}, true, res.getTishi());

			if (res.getIsWin()) {
				Utils.showSXAlertWXShareDialog_Double11Win(this, "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, true, res.getWinTishi());
			}

			break;
		}
	}

}
