package com.torbelor.android.db.time;

import android.content.Context;

import com.torbelor.android.db.procee.TableProcess;

/**
 * DAO of table time.
 */
public class TimeProcess extends TableProcess<Time> {

	public TimeProcess(Context context) {
		super(context, "time", "phone", Time.class);
	}
}
