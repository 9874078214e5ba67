package com.torbelor.android.ui.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.torbelor.android.Query.FloatWindow.FloatResponse;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.ui.floatwindow.GPRSUser.GPRSUser;

import java.util.List;

/**
 * 管理桌面上的大小悬浮窗，并持有浮窗显示的流量数据
 */
public class MyWindowManager {
	/** 浮窗显示的流量数据，为null时浮窗显示0% */
	public static FloatResponse floatResponse;
	/** 小悬浮窗，未显示时为null */
	public static FloatWindowSmallView smallWindow;
	/** 大悬浮窗，未显示时为null */
	private static FloatWindowBigView bigWindow;
	private static LayoutParams smallWindowParams;
	private static LayoutParams bigWindowParams;
	/** 流量数据可能在网络线程中更新，界面刷新统一投递到主线程 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 创建小悬浮窗，初始位置在屏幕右侧中部
	 */
	public static void createSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView(context);
			if (smallWindowParams == null) {
				smallWindowParams = new LayoutParams();
				smallWindowParams.type = LayoutParams.TYPE_PHONE;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallWindowParams.width = FloatWindowSmallView.viewWidth;
				smallWindowParams.height = FloatWindowSmallView.viewHeight;
				smallWindowParams.x = screenWidth;
				smallWindowParams.y = screenHeight / 2;
			}
			smallWindow.setParams(smallWindowParams);
			windowManager.addView(smallWindow, smallWindowParams);
			smallWindow.updateUserMsg();
		}
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			getWindowManager(context).removeView(smallWindow);
			smallWindow = null;
		}
	}

	/**
	 * 创建大悬浮窗，位于屏幕正中。floatResponse须已设置
	 */
	public static void createBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(context);
			if (bigWindowParams == null) {
				bigWindowParams = new LayoutParams();
				bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
				bigWindowParams.type = LayoutParams.TYPE_PHONE;
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;
			}
			windowManager.addView(bigWindow, bigWindowParams);
		}
	}

	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			getWindowManager(context).removeView(bigWindow);
			bigWindow = null;
		}
	}

	/**
	 * 按当前流量数据刷新正在显示的浮窗
	 */
	public static void updateUsedPercent(Context context) {
		if (smallWindow != null) {
			smallWindow.updateUserMsg();
		}
		if (bigWindow != null && floatResponse != null) {
			bigWindow.updateUserMsg();
		}
	}

	/**
	 * 是否有悬浮窗(大或小)显示在屏幕上
	 */
	public static boolean isWindowShowing() {
		return smallWindow != null || bigWindow != null;
	}

	/**
	 * 设置新的流量数据并刷新浮窗(可在任意线程调用)
	 */
	public static void setFloatResponse(FloatResponse response) {
		floatResponse = response;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (smallWindow != null) {
					updateUsedPercent(smallWindow.getContext());
				} else if (bigWindow != null) {
					updateUsedPercent(bigWindow.getContext());
				}
			}
		});
	}

	/**
	 * 用数据库中的用户流量信息更新浮窗数据
	 */
	public static void updateUser(List<User> listUser) {
		if (listUser != null && listUser.size() > 0) {
			User user = listUser.get(0);
			FloatResponse response = floatResponse == null ? new FloatResponse() : floatResponse;
			response.setUse(user.getUsed() + user.getUnit());
			response.setTotal(user.getTotal() + user.getUnit());
			// 没有流量数据时按0%显示，浮窗按整数解析百分比
			if (user.getUsed() != null && user.getTotal() != null && user.getPlansPer() != null) {
				response.setFluxNum(user.getPlansPer());
			} else {
				response.setFluxNum("0");
			}
			response.setOpTime(user.getOp_date());
			setFloatResponse(response);
		}
	}

	/**
	 * 小浮窗播放流量填充动画
	 */
	public static void runAnim() {
		if (smallWindow != null) {
			smallWindow.runAnim();
		}
	}

	/**
	 * 向服务端查询当前用户的流量，结果经GPRSUser写回floatResponse
	 */
	public static void refreshFlow(Context context) {
		List<User> listUser = new UserProcess(context).select();
		if (listUser != null && listUser.size() > 0) {
			new GPRSUser(context).getGPRS(listUser.get(0).getPhone() + "");
		}
	}

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
