package com.cmcc.aoe.log;

import android.util.Log;

/**
 * SDK 与服务的日志，写到 android.util.Log。
 */
public class AoeLog
{
	public static void debug(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg)
	{
		Log.v(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}
}
