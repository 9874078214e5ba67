/*
 * Stand-in for xUtils' HTTP helper (com.lidroid.xutils.HttpUtils): only download(...), a small
 * resumable downloader. With autoResume and a partly written target it asks for the rest with a
 * Range header and appends; a server that sends the whole file instead restarts it. A status of
 * 300 or more (416: the range is past the end, the file is complete) reaches onFailure with that
 * status, a network or file error with 0. Callbacks run on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;
	private static final long PROGRESS_EVERY_MS = 100;

	private final Handler main = new Handler(Looper.getMainLooper());

	/** autoRename (renaming the file after the server's name for it) is not supported: callers pass false. */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(url, new File(target), autoResume, handler, callBack);
			}
		}, "download " + target).start();
		return handler;
	}

	private void load(String url, final File target, boolean autoResume, HttpHandler<File> handler,
			final RequestCallBack<File> callBack) {
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			File dir = target.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			long have = autoResume && target.exists() ? target.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			handler.setConnection(conn);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			final int status = conn.getResponseCode();
			if (status >= 300) {
				fail(callBack, new HttpException(status, conn.getResponseMessage()), conn.getResponseMessage());
				conn.disconnect();
				return;
			}
			if (status != HttpURLConnection.HTTP_PARTIAL) {
				have = 0;
			}
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : have + length;
			long current = have;
			long lastReport = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, have > 0);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!handler.isStopped() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && now - lastReport >= PROGRESS_EVERY_MS) {
						lastReport = now;
						loading(callBack, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (handler.isStopped()) {
				stopped(callBack);
				return;
			}
			if (total > 0) {
				loading(callBack, total, current);
			}
			main.post(new Runnable() {
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(status, target));
				}
			});
		} catch (IOException e) {
			if (handler.isStopped()) {
				stopped(callBack);
			} else {
				fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
			}
		}
	}

	private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
		main.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void stopped(final RequestCallBack<File> callBack) {
		main.post(new Runnable() {
			public void run() {
				callBack.onStopped();
			}
		});
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
