package com.torbelor.android.db.time;

/**
 * 悬浮窗刷新间隔 (table time, one row with phone 1): time in ms
 */
public class Time {

	private long phone;
	private long time;

	public long getPhone() {
		return phone;
	}

	public void setPhone(long phone) {
		this.phone = phone;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
