/*
 * Routes a received broadcast to the push service that should handle it, or ends the current
 * process. It compares this process's package with the package of the service already running and
 * with the package offering the latest service version. It then starts the chosen service with the
 * original intent wrapped in a "bundle" extra. Flags such as ServiceRestarted or CloseOldService
 * record which path led there. onReceive only logs and delegates, so subclasses can call the
 * static handleIntent after their own work.
 */
package com.cmcc.aoe.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.core.EncryptionConfig;

public class AOEBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Three cases decide the outcome: no service running, a running service owned by this app, or
	 * a running service owned by another app.
	 */
	protected static void handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		AoeLog.verbose("AOEBCRECEIVER", "Action:" + action);
		String processName = EncryptionConfig.getProcessName(context,
				android.os.Process.myPid());
		AoeLog.verbose("AOEBCRECEIVER", "processName:" + processName);
		// The process name is cut at the first colon, so "com.example.app:push" becomes
		// "com.example.app" and can be compared with service package names; k > 0 keeps a name
		// with no colon whole.
		int k = processName.indexOf(":");
		if (k > 0) {
			processName = processName.substring(0, k);
		}
		AoeLog.verbose("AOEBCRECEIVER", "packageName:" + processName);
		// A null result is taken below as meaning that no service is running.
		ResolveInfo serviceruning = EncryptionConfig.getRunningService(context,
				"com.cmcc.aoe.push.AOEService");
		ResolveInfo serviceinfo = EncryptionConfig.getLatestService(context);

		AoeLog.info("AOE", "LATEST SERVICE PACKAGE NAME:"
				+ serviceinfo.serviceInfo.packageName);

		AoeLog.info("AOE", "LATEST SERVICE VERSION:"
				+ serviceinfo.serviceInfo.metaData.getFloat("service_version"));

		Intent startservice = new Intent();
		// With no running service, the latest service is started only for a package-added
		// broadcast or when this app owns it; in every other case this process is killed.
		if (null == serviceruning) {
			AoeLog.info("AOE", "NO SERVICE IS RUNNING");
			if (!action.equals("android.intent.action.PACKAGE_ADDED")
					&& !processName.equals(serviceinfo.serviceInfo.packageName)) {
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				startservice.setClassName(serviceinfo.serviceInfo.packageName,
						serviceinfo.serviceInfo.name);
				Bundle b = new Bundle();
				b.putParcelable("OriginalIntent", intent);
				// ServiceRestarted marks that the service was started here because none was
				// running.
				b.putBoolean("ServiceRestarted", true);
				startservice.putExtra("bundle", b);
				context.startService(startservice);
				AoeLog.info("AOE", "START SERVICE " + processName);
			}
		} else {
			AoeLog.info("AOE", "SERVICE IS RUNNING");
			AoeLog.info("AOE", "RUNNING SERVICE PACKAGE NAME:"
					+ serviceruning.serviceInfo.packageName);

			AoeLog.info("AOE", "RUNNING SERVICE VERSION:"
					+ serviceruning.serviceInfo.metaData
							.getFloat("service_version"));
			startservice.setClassName(serviceruning.serviceInfo.packageName,
					serviceruning.serviceInfo.name);
			// When this app hosts the running service, its version is compared with the latest one
			// to choose the flags.
			if (processName.equals(serviceruning.serviceInfo.packageName)) {
				AoeLog.verbose("AOEBCRECEIVER", " packagename euqal to runningservice ");
				// Float versions count as equal when they differ by under 0.001; for example 1.2
				// and 1.3 differ by 0.1, so the CloseOldService branch runs.
				if (Math.abs(serviceruning.serviceInfo.metaData
						.getFloat("service_version")
						- serviceinfo.serviceInfo.metaData
								.getFloat("service_version")) < 0.001) {
					AoeLog.verbose("AOEBCRECEIVER", " high service is running ");
					Bundle b = new Bundle();
					b.putParcelable("OriginalIntent", intent);
					startservice.putExtra("bundle", b);
					context.startService(startservice);
					AoeLog.info("AOE", "RUNNING SERVICE IS THE LATEST ONE");
				} else {
					AoeLog.verbose("AOEBCRECEIVER", " old service is running ");
					Bundle b = new Bundle();
					b.putParcelable("OriginalIntent", intent);
					// The running service still receives the intent, flagged with CloseOldService
					// because its version is not the latest.
					b.putBoolean("CloseOldService", true);
					startservice.putExtra("bundle", b);
					context.startService(startservice);
					AoeLog.info("AOE", "START SERVICE " + processName);
				}
			} else {
				AoeLog.verbose("AOEBCRECEIVER", " packagename not euqal to runningservice ");
			// When another app's service is running, only message-received broadcasts are
			// forwarded to it; any other action ends this process.
			if (null != action
					&& (action.equals("com.aoe.action.MESSAGE_RECEIVED"))) {
				Bundle b = new Bundle();
				b.putParcelable("OriginalIntent", intent);
				startservice.putExtra("bundle", b);
				context.startService(startservice);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AoeLog.verbose("AOEBCRECEIVER", "Receive broadcast");
		handleIntent(context, intent);
	}
}
