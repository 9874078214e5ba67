/*
 * Keeps one key string per IMSI as a file named after the IMSI in a fixed directory: save creates
 * or overwrites that file with the key's bytes, and findByImsi reads the whole file back as a
 * string.
 */
package com.cmcc.rd.aoi.client.demo.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyManagerClientService {

	/**
	 * Returns null when the key file does not exist or when any exception occurs while reading.
	 * Otherwise it returns the file bytes decoded with the platform default charset, the same
	 * charset save encodes with.
	 */
	public String findByImsi(String imsi) {
		String s = null;
		File keyFile = new File("E:/test/key/" + imsi + ".key");
		byte[] keyB;
		try {
			if (keyFile.exists()) {
				FileInputStream fis = new FileInputStream(keyFile);
				keyB = new byte[fis.available()];
				fis.read(keyB);
				fis.close();
				s = new String(keyB);
			}
		} catch (Exception e) {
		}
		return s;
	}

	public void save(String imsi, String key) {
		File keyFile = new File("E:/test/key/" + imsi + ".key");
		try {
			if (!keyFile.exists()) {
				keyFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(keyFile);
			fos.write(key.getBytes());
			fos.close();
		} catch (IOException e) {
			// The IOException is replaced by an unchecked exception, so callers get no checked
			// failure and the original cause is not kept.
			throw new RuntimeException("Cannot save key!");
		}
	}

}
