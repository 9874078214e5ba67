/*
 * Converts strings and bytes through MyBase64's encode and decode, using the platform default
 * charset for the string side; main round-trips two samples and prints them.
 */
package com.cmcc.rd.aoi.util;

public class Base64 {

	public static byte[] decryptBASE64(String key) throws Exception {
		return MyBase64.decode(key.getBytes());
	}

	public static String decryptBASE64ToString(String key){

		return new String(MyBase64.decode(key.getBytes()));
	}

	public static String encryptBASE64(byte[] key) {
		return new String(MyBase64.encode(key));
	}

	public static void main(String[] args) throws Exception {
		String data = encryptBASE64("http://blog.example/".getBytes());
		System.out.println("\u52a0\u5bc6\u524d\uff1a" + data);
		byte[] byteArray = decryptBASE64(data);
		System.out.println("\u89e3\u5bc6\u540e\uff1a" + new String(byteArray));
		
		data = encryptBASE64("\u5bb9".getBytes());
		System.out.println("\u52a0\u5bc6\u524d\uff1a" + data);
		byteArray = decryptBASE64(data);
		System.out.println("\u89e3\u5bc6\u540e\uff1a" + new String(byteArray));
	}
}
