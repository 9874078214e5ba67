package com.cmcc.aoe.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

/**
 * 查找本机上的推送服务：各应用都可声明 AOEService（intent-filter 动作
 * com.cmcc.aoe.push.AOEService，meta-data service_version），版本最高的一个为全机共用的服务。
 */
public final class EncryptionConfig
{
	public static final String SERVICE_ACTION = "com.cmcc.aoe.push.AOEService";

	public static String getProcessName(Context context, int pid)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo p : processes)
			{
				if (p.pid == pid)
				{
					return p.processName;
				}
			}
		}
		return null;
	}

	/** 正在运行的、类名为 cls 的服务（带 meta-data），没有时为 null。 */
	public static ResolveInfo getRunningService(Context context, String cls)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null)
		{
			for (ActivityManager.RunningServiceInfo s : services)
			{
				if (cls.equals(s.service.getClassName()))
				{
					return resolve(context, s.service);
				}
			}
		}
		return null;
	}

	public static boolean isServiceRunning(Context context, String cls)
	{
		return getRunningService(context, cls) != null;
	}

	/** 本机所有推送服务中 service_version 最高的一个，没有时为 null。 */
	public static ResolveInfo getLatestService(Context context)
	{
		ResolveInfo latest = null;
		List<ResolveInfo> services = getInstalledService(context);
		if (services != null)
		{
			for (ResolveInfo r : services)
			{
				if (r.serviceInfo.metaData == null)
				{
					continue;
				}
				if (latest == null || r.serviceInfo.metaData.getFloat("service_version") > latest.serviceInfo.metaData
						.getFloat("service_version"))
				{
					latest = r;
				}
			}
		}
		return latest;
	}

	/** 本应用清单里声明的 AOEService，没有时为 null。 */
	public static ServiceInfo getDeclaredService(Context context)
	{
		try
		{
			return context.getPackageManager().getServiceInfo(new ComponentName(context, SERVICE_ACTION),
					PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/** 本机已安装的推送服务，没有时为 null。 */
	public static List<ResolveInfo> getInstalledService(Context context)
	{
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(SERVICE_ACTION),
				PackageManager.GET_META_DATA);
		return services == null || services.isEmpty() ? null : services;
	}

	private static ResolveInfo resolve(Context context, ComponentName component)
	{
		Intent intent = new Intent();
		intent.setComponent(component);
		return context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA);
	}
}
