package com.torbelor.android.ui.floatwindow;

import android.content.Context;
import android.os.PowerManager;

/**
 * 系统唤醒锁，保持CPU运行
 */
public class SysWakeLock {
	private PowerManager.WakeLock wakeLock;

	public SysWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SysWakeLock.class.getName());
	}

	public void acquire() {
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public void release() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
