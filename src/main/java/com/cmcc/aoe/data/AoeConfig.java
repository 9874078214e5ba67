package com.cmcc.aoe.data;

import android.os.Environment;

/**
 * SDK 配置。网关地址、统计上报主机与目录都可用系统属性改写：
 * aoe.gateway.host / aoe.gateway.port（网关，默认本机 6500），aoe.aoi.host（统计上报 host:port），
 * aoe.dir（数据目录），aoe.encrypt（是否 DES 加密，默认 true），aoe.key（8 字节 DES 密钥）。
 */
public final class AoeConfig
{
	public static String AOE_DIR = System.getProperty("aoe.dir",
			Environment.getExternalStorageDirectory().getPath() + "/aoe/");

	public static String aoiHost = System.getProperty("aoe.aoi.host", "127.0.0.1:8080");

	public static String gatewayHost = System.getProperty("aoe.gateway.host", "127.0.0.1");

	public static int gatewayPort = Integer.getInteger("aoe.gateway.port", 6500);

	public static String key = System.getProperty("aoe.key", "01234567");

	public static boolean isEncryptEnabled()
	{
		return !"false".equals(System.getProperty("aoe.encrypt"));
	}
}
