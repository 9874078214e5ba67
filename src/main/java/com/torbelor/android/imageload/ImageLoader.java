package com.torbelor.android.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：内存缓存 → SD卡缓存 → 网络
 */
public class ImageLoader {
	private static ImageLoader instance;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 加载url的图片到imageView；缓存中有时立即显示，否则在后台加载后显示。
	 * 复用的ImageView只显示最后一次请求的图片。
	 */
	public void addTask(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (url == null || url.equals("")) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = getBitmap(url);
				if (result != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(result);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 只从缓存取图片(内存、SD卡)，没有时返回null
	 */
	public Bitmap getImgBitmap(String url) {
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = fileCache.getImage(url);
			if (bitmap != null) {
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 从缓存取图片，没有时从网络下载并存入缓存(阻塞，勿在主线程调用)
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = getImgBitmap(url);
		if (bitmap == null && url != null) {
			bitmap = ImageGetFromHttp.downloadBitmap(url);
			if (bitmap != null) {
				fileCache.saveBitmap(bitmap, url);
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}
}
