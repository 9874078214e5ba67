/*
 * Rebinds the SDK to the latest service when the ServiceRestartDone broadcast arrives. If the
 * restart followed init closing an old service, serviceRestart stays false so the connection
 * performs a first registration. Otherwise serviceRestart is set, so the connection re-registers.
 */
package com.cmcc.aoe.push.aoeSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.core.EncryptionConfig;

final class RestartReceiver extends BroadcastReceiver
{
	final AoiSDK sdk;
	RestartReceiver(AoiSDK sdk)
	{
		this.sdk = sdk;
	}
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		AoeLog.debug("AOESDK", "SDK receive restart Broadcast");
		if (sdk.oldServiceRunning == false)
		{
		sdk.serviceRestart = true;
		}
		sdk.oldServiceRunning = false;
		ResolveInfo serviceinfo = EncryptionConfig.getLatestService(context);

		Intent startservice = new Intent();

		startservice.setClassName(serviceinfo.serviceInfo.packageName,
				serviceinfo.serviceInfo.name);

		sdk.context
				.bindService(startservice, sdk.mConnection, Context.BIND_AUTO_CREATE);
		// Marked bound as soon as the bind is requested.
		sdk.bound = true;
	}
}
