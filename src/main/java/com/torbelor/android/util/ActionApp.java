package com.torbelor.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用安装、卸载、启动
 */
public class ActionApp {

	/** Whether the package is installed. */
	public static boolean isInstallSuccess(Context context, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Asks the system to uninstall the package. */
	public static void uninstallAPK(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Hands the APK to the package installer; false when the file is missing. */
	public static boolean openFile(Context context, File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		return true;
	}

	/** Whether the APK on the SD card is complete: at least packageSize KB long. */
	public static boolean openFileSD(Context context, File file, String packageSize) {
		if (file == null || !file.isFile()) {
			return false;
		}
		try {
			return file.length() >= (long) (Float.parseFloat(packageSize) * 1024);
		} catch (RuntimeException e) { // no size given
			return file.length() > 0;
		}
	}

	/** Starts the launcher activity of the package, when it has one. */
	public static void StartAppByPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
