/*
 * Background thread that reports the shared connection, disconnect, receive and ACT counters once
 * a second. Each counter is a static AtomicInteger that handlers increment through the static add
 * methods.
 */
package com.cmcc.rd.aoi.net.client.multi;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultipleManager extends Thread {
	
	protected static Logger logger = LoggerFactory.getLogger(MultipleManager.class);

	private static AtomicInteger disconn = new AtomicInteger();
	private static AtomicInteger recvCount = new AtomicInteger();
	private static AtomicInteger actCount = new AtomicInteger();
	
	public MultipleManager(String name) {
		super(name);
	}

	public MultipleManager() {
		super("MultipleManager");
	}
	
	public void run() {
		// Snapshots from the last report, used to print per-interval changes.
		int lastSucc = 0, lastDisconn = 0, lastCount = 0;
		while (true) {
			try {
				Thread.sleep(1000);
				// Reports only when the connection, disconnect or receive count moved; actCount is
				// printed but does not trigger a report. If connections went from 10 to 12,
				// "change" shows 2.
				if (HeartBeatThread.getConnCount() - lastSucc != 0
						|| disconn.get() - lastDisconn != 0
						|| recvCount.get() - lastCount != 0) {
					logger.warn("connSuc: " + HeartBeatThread.getConnCount() + ", disConn: " + disconn.get()
							+ ", recvCnt: " + recvCount.get() + ", actCnt: " + actCount.get()
							+ "--- change: " + (HeartBeatThread.getConnCount()-lastSucc) + " " + (disconn.get()-lastDisconn) + "  " + (recvCount.get() - lastCount));
					lastSucc = HeartBeatThread.getConnCount();
					lastDisconn = disconn.get();
					lastCount = recvCount.get();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	public static int disconnAdd() {
		return disconn.incrementAndGet();
	}
	
	public static int recvCountAdd() {
		return recvCount.incrementAndGet();
	}
	
	public static int actCountAdd() {
		return actCount.incrementAndGet();
	}

	
}
