package com.cmcc.aoe.util;

import android.content.Context;

/**
 * 推送服务的设置，存在 "aoe_config" 偏好里（如 AOE_PUSH_UID）。
 */
public final class AoeUtils
{
	public static final String PREFS = "aoe_config";

	public static String getPref(Context context, String key)
	{
		return context.getSharedPreferences(PREFS, 0).getString(key, null);
	}

	public static void setPref(Context context, String key, String value)
	{
		context.getSharedPreferences(PREFS, 0).edit().putString(key, value).commit();
	}
}
