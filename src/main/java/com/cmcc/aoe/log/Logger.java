package com.cmcc.aoe.log;

import android.util.Log;

/**
 * 协议解析的日志，写到 android.util.Log。
 */
public final class Logger
{
	public static void debug(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}
}
