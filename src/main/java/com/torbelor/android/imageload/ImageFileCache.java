package com.torbelor.android.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片SD卡缓存，文件名由图片地址得出
 */
public class ImageFileCache {
	private static final String CACHDIR = "/LLGJ/ImgCach";
	private static final String WHOLESALE_CONV = ".cach";

	/**
	 * 从SD卡缓存读取图片，没有或无法解码时返回null
	 */
	public Bitmap getImage(final String url) {
		if (url == null) {
			return null;
		}
		File file = new File(getDirectory(), convertUrlToFileName(url));
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bmp == null) {
				file.delete();
			}
			return bmp;
		}
		return null;
	}

	/**
	 * 将图片存入SD卡缓存，SD卡不可用时不保存
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || url == null || getSDPath().equals("")) {
			return;
		}
		File dir = new File(getDirectory());
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, convertUrlToFileName(url));
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private String convertUrlToFileName(String url) {
		return Integer.toHexString(url.hashCode()) + "_" + url.length() + WHOLESALE_CONV;
	}

	private String getDirectory() {
		return getSDPath() + CACHDIR;
	}

	/**
	 * SD卡根目录，SD卡未挂载时为空串
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}
}
