package com.cmcc.rd.aoi.client;

import com.cmcc.rd.aoi.protocol.factory.BaseFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends an ACT whenever the client has read nothing for the heartbeat interval.
 */
public class HeartbeatThread extends Thread {

	private static Logger logger = LoggerFactory.getLogger(HeartbeatThread.class);

	/** Heartbeat interval in milliseconds. */
	public static long INTERVAL = 60 * 1000;

	private SocketClient client;
	private volatile boolean running = true;

	public HeartbeatThread(SocketClient client) {
		super("HeartbeatThread");
		setDaemon(true);
		this.client = client;
	}

	@Override
	public void run() {
		// idle counts from the later of the last read and this thread's start
		long started = System.currentTimeMillis();
		while (running) {
			try {
				long idle = System.currentTimeMillis() - Math.max(client.lastReadTime, started);
				if (idle >= INTERVAL) {
					client.write(BaseFactory.getACT());
					client.lastReadTime = System.currentTimeMillis();
					idle = 0;
				}
				sleep(INTERVAL - idle);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				logger.warn("heartbeat failed", e);
				return;
			}
		}
	}

	public void close() {
		running = false;
		interrupt();
	}
}
