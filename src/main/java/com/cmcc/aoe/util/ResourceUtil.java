package com.cmcc.aoe.util;

import android.content.Context;

/**
 * 按名字查应用的 id 资源。
 */
public final class ResourceUtil
{
	public static int getId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
