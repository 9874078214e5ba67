package com.cmcc.rd.aoi.util;

/**
 * Standard Base64; decoding skips line breaks.
 */
public class MyBase64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
