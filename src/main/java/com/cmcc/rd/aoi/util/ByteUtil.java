package com.cmcc.rd.aoi.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Byte array helpers: hex strings (lower case), slices, joins and gzip unpacking.
 */
public class ByteUtil {

	private final static char[] HEX = "0123456789abcdef".toCharArray();

	public static String bytesToHexstr(byte[] bs) {
		StringBuilder buf = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			buf.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return buf.toString();
	}

	/**
	 * Reads two hex digits (either case) per byte; an odd or non-hex string throws
	 * IllegalArgumentException.
	 */
	public static byte[] hexstrTobytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length hex string: " + hex);
		}
		byte[] bs = new byte[hex.length() / 2];
		for (int i = 0; i < bs.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex string: " + hex);
			}
			bs[i] = (byte) ((hi << 4) | lo);
		}
		return bs;
	}

	public static byte[] subBytes(byte[] src, int offset, int len) {
		byte[] bs = new byte[len];
		System.arraycopy(src, offset, bs, 0, len);
		return bs;
	}

	public static byte[] concatBytes(byte[]... arrays) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (byte[] a : arrays) {
			if (a != null) {
				baos.write(a, 0, a.length);
			}
		}
		return baos.toByteArray();
	}

	public static byte[] unGZip(byte[] data) {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("bad gzip content", e);
		}
	}
}
