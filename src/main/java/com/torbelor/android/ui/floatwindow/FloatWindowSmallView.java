/*
 * Draggable small floating badge that shows the current flow percent both as text and as the level
 * of a ClipDrawable fill. The three-argument constructor inflates the fill layout and sets its
 * level; the one-argument constructor delegates to it, then inflates the text layout and gets the
 * WindowManager. Touch handling moves the window with the finger and treats a short movement as a
 * tap that opens the big window. runAnim plays the fill on a worker thread that posts level
 * changes through handler1.
 */
package com.torbelor.android.ui.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;

import java.lang.reflect.Field;

/**
 * 小悬浮窗口
 */
public class FloatWindowSmallView extends FrameLayout {

	/**
	 * Taken from the text layout's params and exposed statically.
	 */
	public static int viewWidth;
	public static int viewHeight;
	public ClipDrawable mClipDrawable;
	


	/**
	 * Static cache of the status bar height; 0 means it has not been found yet.
	 */
	private static int statusBarHeight;

	private WindowManager windowManager;

	/**
	 * Supplied through setParams; updateViewPosition needs it set before the first drag.
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * Touch point inside the view at ACTION_DOWN, kept so the drag preserves the finger's offset.
	 */
	private float xInView;

	private float yInView;

	/**
	 * Down position on screen minus the status bar, compared with the up position to tell a tap
	 * from a drag.
	 */
	private float xDownInScreen;

	private float yDownInScreen;

	private float xInScreen;

	private float yInScreen;

	private TextView percentView;

	private Context context;
	private int mProgress = 0;
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the code the animation sends (291) applies mProgress to the drawable on the UI
			// thread.
			if (msg.what == 291) {
				mClipDrawable.setLevel(mProgress);

			}
		}

	};
	
	/** 填充流量值的动画
	 * */
	public Runnable r = new Runnable() {

		@Override
		public void run() {
			// Counts down from 100 to 100 minus the percent: 30% gives i = 100..70, levels
			// 10000..7000 on the ClipDrawable 0 to 10000 scale, 31 steps 18 ms apart, about 0.56
			// s.
			for (int i = 100; i >= 100-Integer.parseInt(MyWindowManager.floatResponse.getFluxNum()); i--) {

				handler1.sendEmptyMessage(291);
				
				mProgress = i * 100;
				
				try {
					Thread.sleep(18);
						
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	};
	
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			percentView.setText((String) msg.obj);

		}
	};

	public FloatWindowSmallView(Context context) {
		// Delegating first means init runs and adds the fill view before this constructor inflates
		// the text layout and sets context.
		this(context, null, 0);
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		percentView = (TextView) findViewById(R.id.percent);
		if (MyWindowManager.floatResponse != null) {
			percentView.setText(MyWindowManager.floatResponse.getFluxNum() + "%");
		} else {
			percentView.setText("0%");
		}
	}

	public FloatWindowSmallView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatWindowSmallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/*** 获取界面上的布局控件*/
	public void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.floatsmall_loading, null);
		addView(view);
		ImageView mProgressImg = (ImageView) findViewById(R.id.float_progress);
		mClipDrawable = (ClipDrawable) mProgressImg.getDrawable();
		if (MyWindowManager.floatResponse != null) {
			// Same mapping as the animation: 30% gives level (100 - 30) * 100 = 7000.
			mClipDrawable.setLevel((100-Integer.parseInt(MyWindowManager.floatResponse.getFluxNum())) * 100);
		}
	}

	/** 调用填充动画*/
	public void runAnim() {
		Thread animThread = new Thread(r);
		animThread.start();
	}

	/** 根据更新的流量重新更新浮窗显示*/
	public void updateUserMsg() {
		if (MyWindowManager.floatResponse != null) {
			percentView.setText(MyWindowManager.floatResponse.getFluxNum() + "%");
			mClipDrawable
					.setLevel((100 - Integer.parseInt(MyWindowManager.floatResponse.getFluxNum())) * 100);
			// Above 90% the text turns red and bold; 90 and below stays white and normal.
			if (Integer.parseInt(MyWindowManager.floatResponse.getFluxNum()) <= 90) {
				percentView.setTextColor(context.getResources().getColor(R.color.white));
				percentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			} else {
				percentView.setTextColor(context.getResources().getColor(R.color.red));
				percentView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		} else {
			percentView.setText("0%");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// Y values subtract the status bar height so they match the window's coordinates.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，按下位置和当前位置在两个方向上的距离都不超过25，则视为触发了单击事件。
			if (Math.abs(xDownInScreen - xInScreen) <= 25&& Math.abs(yDownInScreen - yInScreen) <= 25) {
				openBigWindow();
			}
			break;
		default:
			break;
		}
		// Returning true keeps MOVE and UP events coming for this gesture.
		return true;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Window origin is the finger on screen minus its offset in the view, so the badge follows
		// the finger without jumping.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 打开大悬浮窗，同时关闭小悬浮窗。
	 */
	private void openBigWindow() {
		// With data present, flow is refreshed and the small window is swapped for the big one;
		// without data, DesktopActivity opens in a new task instead.
		if (MyWindowManager.floatResponse != null) {
			MyWindowManager.refreshFlow(context);
			MyWindowManager.createBigWindow(getContext());
			MyWindowManager.removeSmallWindow(getContext());
		} else {// 如果为空，试图开启私有网云来刷新数据
			Intent intent = new Intent();
			intent.setClass(context, DesktopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}

	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Looks up the platform's internal status_bar_height dimension id by reflection;
				// on failure the value stays 0 and the lookup runs again on the next call.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
