/*
 * Stand-in for xUtils' running request (com.lidroid.xutils.http.HttpHandler): stop() ends a
 * download that HttpUtils runs; the callback then gets onStopped and the part already written
 * stays on disk for a resumed download.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public void stop() {
		stopped = true;
		final HttpURLConnection c = connection;
		if (c != null) { // disconnect waits for a read in progress: not on the caller's (UI) thread
			new Thread(new Runnable() {
				public void run() {
					c.disconnect();
				}
			}, "stop download").start();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	/** The connection stop() closes. */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
}
