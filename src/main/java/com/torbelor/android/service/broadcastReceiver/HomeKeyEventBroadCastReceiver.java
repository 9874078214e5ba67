package com.torbelor.android.service.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbelor.android.util.Utils;

/**
 * Home key (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"): starts the idle timer that closes
 * the app after 30 minutes in the background; BaseActivity.onResume stops it.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON))) {
			Utils.timeStop(context);
			Utils.timeStart(context.getApplicationContext());
		}
	}
}
