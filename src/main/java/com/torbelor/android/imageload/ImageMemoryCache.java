package com.torbelor.android.imageload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存。LRU缓存为静态，所有实例共用同一份内容
 */
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// 取应用可用内存的1/4作为图片缓存
				int cacheSize = 1024 * 1024 * memClass / 4;
				mLruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	/**
	 * 从缓存中获取图片，没有时返回null
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return mLruCache.get(url);
	}

	/**
	 * 添加图片到缓存
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
