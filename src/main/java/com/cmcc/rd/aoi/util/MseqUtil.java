/*
 * Converts between an int and its fixed eight-digit hex text.
 */
package com.cmcc.rd.aoi.util;

/**
 * MSEQUtil
 */
public class MseqUtil {


	private final static char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Takes the low nibble eight times, filling from the right; 255 gives 000000FF and -1 gives
	 * FFFFFFFF.
	 */
	public static String toHex(int i) {
		char[] cs = new char[8];
		for(int j = 8; j>0;j--) {
			int tmp = i&0x0F;
			cs[j-1] = hex[tmp];
			i = i>>4;
		}
		return new String(cs);
	}
	
	public static int toInteger(String hexStr) {
		if(hexStr.length()>8) {
			throw new IllegalArgumentException("MSEQ length is greater than 8");
		}
		int i = 0;
		for(byte b: hexStr.getBytes()) {
			i = i << 4;
			// Bytes below 64 are digits; letters use (b & 7) + 9, so 'A' (65) and 'a' give 10, 'F'
			// gives 15.
			if(b<64) {
				// 数字 '0'-'9'
				i = i|(b & 0x0F);
			} else {
				// 字母 'A'-'F' / 'a'-'f'
				b = (byte)((byte)(b & 7) + 9);
				i = i|b;
			}
		}
		return i;
	}
	
	public static void main(String[] args) {
		System.out.println("00000001  " + toInteger("01234567"));
		
		int i = 0;
		long l = 0;
		l |= 0xFFFFFFFF80000000L;
		
		System.out.println(i);
		System.out.println(Integer.toBinaryString(i));
	}
}
