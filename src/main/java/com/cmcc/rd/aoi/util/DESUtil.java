package com.cmcc.rd.aoi.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with an 8-byte key, the cipher of the terminal side of the gateway.
 */
public class DESUtil {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, byte[] key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("DES encrypt failed", e);
		}
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey);
		return cipher;
	}
}
