/*
 * Expanded floating panel that shows the flow values held in MyWindowManager.floatResponse and
 * animates the percentage from a start value to an end value on a worker thread. The constructor
 * inflates the layout, loads the stored users, then calls updateUserMsg and wires the clicks.
 * updateUserMsg chooses between a fresh animation from 0, an animation from the previous end to
 * the new value, or a plain text update. run walks that range, pushing each step to view_draw and,
 * through handler, to tv_show. Clicks either collapse to the small window, open the app, or start
 * a new flow query.
 */
package com.torbelor.android.ui.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.android.customview.FloatViewDraw;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.Welcome.WelcomeActivity;
import com.torbelor.android.ui.floatwindow.GPRSUser.GPRSUser;
import com.torbelor.android.ui.floatwindow.IGPRSUser.IGPRSUser;

import java.util.List;

/**
 * 大悬浮窗口
 */
public class FloatWindowBigView extends LinearLayout implements Runnable,
		View.OnClickListener {
 
	/**
	 * Read from the inflated layout's params in the constructor and shared statically across
	 * instances.
	 */
	public static int viewWidth; 
	public static int viewHeight;
	private LinearLayout big_window_bg;
	private LinearLayout big_window_layout;


	private FrameLayout frame;
	private LinearLayout ll_refresh;// 塞百分比的布局文件


	private LinearLayout ll_top;
	public TextView tv_show;

	/**
	 * startPosition and endPostion bound the range run() animates; they are static, so every
	 * instance shares them.
	 */
	public static int startPosition; // 开始默认值
	public static int endPostion;
	/**
	 * True while an animation thread runs; updateUserMsg and the tv_show click skip their work
	 * while it is set.
	 */
	private boolean isLoading;
	public Context context;
	public static List<User> listUser;
	private IGPRSUser gprsUser;
	private UserProcess userProcess;
	/**
	 * False until the first updateUserMsg; the tv_show click resets it so the next update animates
	 * again from 0.
	 */
	private boolean ThreadRun;
	
	/**
	 * Created on the constructing UI thread, so the worker's step values are applied to tv_show
	 * there; msg.what carries the percent.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			tv_show.setText(msg.what+"%");
			super.handleMessage(msg);
		};
	};
	private ImageView img_refresh;
	public TextView tv_used;
	public TextView tv_total;
	public TextView tv_date;
	public Button bt_back;
	public FloatViewDraw view_draw;
	public FloatWindowBigView(Context context) {
		super(context);
		this.context = context;
		gprsUser = new GPRSUser(context);
		userProcess=new UserProcess(context);
		listUser = userProcess.select();
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		View view = findViewById(R.id.big_window_layout);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		bt_back = (Button) findViewById(R.id.bt_back);
		view_draw =(FloatViewDraw) findViewById(R.id.view_draw);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_used = (TextView) findViewById(R.id.tv_used);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_date = (TextView) findViewById(R.id.tv_date);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		img_refresh =(ImageView) findViewById(R.id.img_refresh);
		ll_refresh = (LinearLayout ) findViewById(R.id.ll_refresh);
		big_window_bg = (LinearLayout)findViewById(R.id.big_window_bg);
		big_window_layout = (LinearLayout)findViewById(R.id.big_window_layout);
		frame = (FrameLayout)findViewById(R.id.frame);

		updateUserMsg();
		setListeners();
	}
	
	/** 更新流量信息
	 * */
	public void updateUserMsg()
	{
		// floatResponse must be non-null here, and getFluxNum must parse as an int, or these calls
		// throw.
		tv_used.setText(MyWindowManager.floatResponse.getUse());
		tv_total.setText(MyWindowManager.floatResponse.getTotal());
		tv_date.setText(MyWindowManager.floatResponse.getOpTime());
		
		// First call, or first call after a tv_show refresh: animate from 0 to the current
		// percent, e.g. 0 to 42.
		if (!ThreadRun)
		{
			ThreadRun = true;
			isLoading = true;
			startPosition =0;
			endPostion = Integer.parseInt(MyWindowManager.floatResponse.getFluxNum());
			new Thread(this).start();	
		}
		// On later calls with no animation running, only the difference is animated, e.g. 42 to
		// 55, or the text is rewritten when the value is unchanged; right after a fresh start
		// isLoading is true, so this block is skipped.
		if(!isLoading)
		{
			if (endPostion != Integer.parseInt(MyWindowManager.floatResponse.getFluxNum()))
			{
				isLoading = true;
				startPosition = endPostion;
				endPostion = Integer.parseInt(MyWindowManager.floatResponse.getFluxNum());
				new Thread(this).start();		
			}
			else
			{
			tv_show.setText( MyWindowManager.floatResponse.getFluxNum()+"%");
			}
		}

	}

	/**
	 * 窗口组件事件监听
	 */
	public void setListeners() {

		bt_back.setOnClickListener(this);
		ll_top.setOnClickListener(this);
		big_window_bg.setOnClickListener(this);
		frame.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		tv_show.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		// Registering a null listener still marks the panel clickable, so its taps are consumed
		// instead of reaching the views behind it.
		big_window_layout.setOnClickListener(null);

	}

	@Override
	public void run() {
		// Inclusive range with a 25 ms pause per step: 0 to 42 is 43 steps, about 1.1 s.
		for (int i = startPosition; i <= endPostion; i++) {
			try {
				view_draw.setPosition(i);
				handler.sendEmptyMessage(i);
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleared only after the whole range, so further updates wait until the animation has
		// finished.
		isLoading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date:
			startApp();
			break;
		case R.id.frame:
			startApp();
			break;
		case R.id.big_window_bg:
			MyWindowManager.removeBigWindow(context);
			MyWindowManager.createSmallWindow(context);
			break;
		case R.id.ll_top:
			startApp();
			break;
		case R.id.bt_back:
			MyWindowManager.removeBigWindow(context);
			MyWindowManager.createSmallWindow(context);
			break;
		// Acts only when idle and a stored user exists: it queries flow for the first user's
		// phone, and the ThreadRun reset makes the next updateUserMsg replay from 0.
		case R.id.tv_show:
			if(!isLoading)
			{
				if (listUser!=null&&listUser.size()>0)
				{
					ThreadRun = false;
					gprsUser.getGPRS(listUser.get(0).getPhone()+"");
				}
			}
				
			break;
		case R.id.ll_refresh:// 点击刷新
			startApp();
			break;
		default:
			break;
		}

	}

	/**打开集团私有云
	 * */
	public void startApp() {

		// Stays false if the task lookup throws, which sends the user to WelcomeActivity.
		boolean isAppRunning = false;

		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = activityManager
					.getRunningTasks(100);

			// The app counts as running only when a task has its package as both top and base
			// activity.
			for (ActivityManager.RunningTaskInfo info : list) {
				if (info.topActivity.getPackageName().equals(
						"com.torbelor.android.privateuserapp")
						&& info.baseActivity.getPackageName().equals(
								"com.torbelor.android.privateuserapp")) {
					isAppRunning = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		Intent intent = new Intent();
		if (!isAppRunning) {
			intent.setClass(context, WelcomeActivity.class);
			// NEW_TASK is required because this context is not an activity; both branches use the
			// same flags and differ only in the target activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {

			intent.setClass(context, DesktopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}
}
