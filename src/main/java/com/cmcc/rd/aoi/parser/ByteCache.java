/*
 * Growable byte buffer used first-in, first-out: append adds bytes at the end and delete removes a
 * range from the front and returns it. length counts the valid bytes, which can be fewer than the
 * capacity of cache. last is a scan index used only by the text parser.
 */
package com.cmcc.rd.aoi.parser;

import java.util.Arrays;

public class ByteCache {

	public static final int Default_Init_Length = 1024;

	int length = 0;
	
	int last = 0; //最后读取到的元素位置

	byte[] cache;

	public ByteCache(int initLength) {
		cache = new byte[initLength];
	}

	public ByteCache() {
		this(Default_Init_Length);
	}

	public byte indexOf(int i) {
		
		if (i < 0 || i >= length) { // 角标越界，抛出异常
			throw new ArrayIndexOutOfBoundsException();
		}
		
		
		return cache[i];
	}

	public void append(byte[] bs) {
		
		if (length + bs.length > cache.length) { // 添加的bytes超过容量的时候
			int l = cache.length;
			// Capacity doubles until it fits: a 1024-byte buffer holding 1000 bytes plus 100 more
			// grows to 2048.
			while (l < length + bs.length) {
				l <<= 1;
			}
			byte[] tmp = new byte[l];
			System.arraycopy(cache, 0, tmp, 0, length);
			cache = tmp;
		}

		System.arraycopy(bs, 0, cache, length, bs.length);

		length += bs.length;
	}

	public void append(byte b) {
		if (length + 1 > cache.length) {
			int l = cache.length;
			while (l < length + 1) {
				l <<= 1;
			}
			byte[] tmp = new byte[l];
			System.arraycopy(cache, 0, tmp, 0, length);
			cache = tmp;
		}

		cache[length++] = b;
	}

	public int length() {
		return length;
	}

	/**
	 * Returns bytes [from, to), shifts the rest left and zeroes the freed tail. Throws if the
	 * range falls outside 0..length.
	 */
	public byte[] delete(int from, int to) {
		if (from < 0 || to < from || to > length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		byte[] tmp = new byte[to - from];
		System.arraycopy(cache, from, tmp, 0, (to - from));

		System.arraycopy(cache, to, cache, from, length - to);
		length = length - (to - from);
		Arrays.fill(cache, length, length + (to - from), (byte) 0);
		return tmp;
	}

	public byte[] getBytes() {
		byte[] tmp = new byte[length];
		System.arraycopy(cache, 0, tmp, 0, length);
		return tmp;
	}
}
