/*
 * Static helpers that convert among hex strings, dotted number strings, integers and byte arrays.
 */
package com.cmcc.rd.aoi.util;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

public class ByteStream {
	public ByteStream() {
	}

	public static byte hex2byte(String oneByte) {
		// Integer.decode accepts the "0x" prefix, and byteValue keeps the low 8 bits, so "0xff"
		// becomes -1.
		return Integer.decode(oneByte).byteValue();
	}

	public static byte[] hex2Binary(String bytes) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Odd-length input is logged if non-empty and replaced by "0000", giving two zero bytes;
		// e.g. "abc" yields {0,0}.
		if (bytes.length() % 2 != 0) {
			if(bytes.length()>0){
				System.out.println("hex: "+bytes);
			}
			bytes = "0000";
		}

		for (int i = 0; i < bytes.length(); i += 2) {
			if (i == bytes.length() - 1) {
				break;
			}
			String temp = bytes.substring(i, i + 2);
			bos.write(ByteStream.hex2byte("0x" + temp));
		}

		return bos.toByteArray();
	}

	public static String binary2Hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n < bytes.length; n++) {
			byte temp = bytes[n];
			// Masking with 0xff keeps negative bytes as two digits, and single digits are
			// zero-padded: 0x0a gives "0a".
			String stmp = Integer.toHexString(temp & 0xff);
			
			if (stmp.length() == 1)
				sb.append("0" + stmp);
			else {
				sb.append(stmp);
			}
		}

		return sb.toString();
	}

	public static void main(String[] ss) {
		System.out.println(new String(ByteStream.int2bytes(1, 4)));
	}
	
	/**
	 * Big-endian: each mask isolates one byte, which is shifted down by (3-i)*8 bits. The last
	 * byteNumber bytes are kept, so byteNumber must be 0–4; e.g. (1, 4) gives {0,0,0,1} and (1, 2)
	 * gives {0,1}.
	 */
	public static byte[] int2bytes(int oneByte,int byteNumber){
		byte[] bytes = new byte[4];
		int[] master = new int[]{0xff000000,0x00ff0000,0x0000ff00,0x000000ff};
		for(int i=3;i>=0;--i){
			int tmp = oneByte &master[i];
			bytes[i] = (byte)(tmp >> ((3-i) *2 *4));

		}
		
		byte[] rb = new byte[byteNumber];
		System.arraycopy(bytes, 4-byteNumber, rb, 0, byteNumber);
		return rb;
	}
	
	/**
	 * Each dot-separated decimal token becomes hex, and the pieces are joined with dots; the
	 * leading dot is then stripped, e.g. "10.1.255" becomes "a.1.ff".
	 */
	public static String string2hexs(String string){
		StringTokenizer st = new StringTokenizer(string, ".");
		String oneHex = null;
		String hexs = "";
		
		while(st.hasMoreTokens()){
			oneHex = Integer.toHexString(Integer.decode(st.nextToken()));
			hexs += "."+oneHex;
		}
	
		int last = -1;
		
		if(hexs.indexOf(".") == 0){
			hexs = hexs.substring(1);
			last = hexs.length()-1;
		}else if(last > 0 && hexs.lastIndexOf(".") == last){

			hexs = hexs.substring(0, last-1);
		}
		return hexs;
	}
	
	/**
	 * Splits on runs of dots and requires exactly four parts, otherwise it returns null. Values
	 * above 127 wrap to negative bytes, and non-numeric parts throw NumberFormatException.
	 */
	public static byte[] parseDotIp(String dotIp){
		String[] parts = dotIp.split("[.]+");
		if(parts != null && parts.length == 4){
			byte[] ipBuffer = new byte[4];
	
			ipBuffer[0] = Integer.valueOf(parts[0]).byteValue();
			ipBuffer[1] = Integer.valueOf(parts[1]).byteValue();
			ipBuffer[2] = Integer.valueOf(parts[2]).byteValue();
			ipBuffer[3] = Integer.valueOf(parts[3]).byteValue();
		
			return ipBuffer;
		}else{
			return null;
		}
	}
	
	/**
	 * Same as parseDotIp but for exactly two parts.
	 */
	public static byte[] parseDotVersion(String version){
		String[] parts = version.split("[.]+");
		if(parts != null && parts.length == 2){
			byte[] buffer = new byte[2];
			buffer[0] = Integer.valueOf(parts[0]).byteValue();
			buffer[1] = Integer.valueOf(parts[1]).byteValue();
			
			return buffer;
		}else{
			return null;
		}
	}
	
	/**
	 * Only 11-character input is accepted; an "F" is appended to make 12 hex digits, giving 6
	 * bytes. Any other length yields an empty array.
	 */
	public static byte[] hex2BinarySetting(String bytes) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		if (bytes.length() == 11) {
			String lastlength = bytes + "F";
			for (int i = 0; i < lastlength.length(); i += 2) {
				if (i == lastlength.length() - 1) {
					break;
				}
				String temp = lastlength.substring(i, i + 2);
				bos.write(ByteStream.hex2byte("0x" + temp));
			}
		}
		return bos.toByteArray();
	}
	
	
	/**
	 * Big-endian: the high byte comes first.
	 */
	public static byte[] short2bytes(short number){
		 byte b[]=new byte[2];
		 b[0]=(byte)((number&0xff00)>>8);
		 b[1]=(byte)(number&0xff);

		 return b;
	}
	
}
