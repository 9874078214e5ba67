/*
 * Reinitialises the application's shared aoiSdk when the WAKEUP_APP_REBIND broadcast arrives,
 * passing it the application context, Utils.appid and a newly created AOEDemoActivity.
 */
package com.torbelor.android.service.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbelor.android.privateuserapp.AOEDemoActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

public class AoiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (intent.getAction().equals("com.aoe.action.WAKEUP_APP_REBIND")) {
			AOEDemoActivity t=new AOEDemoActivity(context);
			MyApplication.getInstance();
			MyApplication.aoiSdk.init(context.getApplicationContext(),
					 Utils.appid, t);
			
		}

	}

}
