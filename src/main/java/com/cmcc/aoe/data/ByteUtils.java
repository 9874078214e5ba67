package com.cmcc.aoe.data;

/**
 * 协议字节工具：整数为 4 字节高位在前，与网关 TextBinaryUtil 相同；显示为小写十六进制。
 */
public final class ByteUtils
{
	public static int toInt(byte[] b)
	{
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}

	public static byte[] toBytes(int v)
	{
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	public static String toDisplayString(byte[] b)
	{
		StringBuilder buf = new StringBuilder(b.length * 2);
		for (byte x : b)
		{
			buf.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return buf.toString();
	}
}
