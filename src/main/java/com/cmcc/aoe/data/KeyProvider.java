package com.cmcc.aoe.data;

/**
 * 与网关通信的 DES 密钥（8 字节）。
 */
public final class KeyProvider
{
	public static byte[] getKey()
	{
		return AoeConfig.key.getBytes();
	}
}
