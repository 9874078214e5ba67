/*
 * Tracks stream IDs with expiry deadlines in a list that the static methods share under one lock.
 * add appends an entry and starts the single background thread on first use. refreshSession moves
 * an ID to the tail with a new deadline, and remove drops it. Every entry is appended with a
 * deadline of now plus overTime, so the list stays ordered by deadline, and the thread can stop
 * scanning at the first live entry. Every 20 seconds the thread pops expired IDs from the head
 * into a batch, logs the batch and clears it.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.session.INetSession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class RefreshSessionList {
	private static Logger logger = Logger.getLogger(RefreshSessionList.class);

	private static Lock lock = new ReentrantLock();
	private static LinkedList<RefreshListEntity> timeSortedList = new LinkedList<RefreshListEntity>();

	private static class RefreshListEntity {
		String streamID;
		long time;

		public RefreshListEntity(String streamID) {
			this.streamID = streamID;
			// The deadline is the creation time plus overTime, which is 420 seconds.
			this.time = System.currentTimeMillis() + overTime;
		}

		public boolean equals(Object o) {
			if (o == null || (!(o instanceof RefreshListEntity))) {
				return false;
			} else {
				// Entities match by streamID alone, so remove can use a fresh entity as a key; it
				// drops only the first match.
				return this.streamID.equals(((RefreshListEntity) o).streamID);
			}
		}
	}

	private static class RefreshThread extends Thread {
		private List<String> needRemovedList = new ArrayList<String>();

		public void run() {
			while (true) {
				logger.info("RefreshThread run");

				long sleepTime;
				try {
					sleepTime = 20000L;// 每20秒检测一次过期的session
					RefreshSessionList.lock.lock();
					while (RefreshSessionList.timeSortedList.size() > 0) {
						RefreshListEntity entity = RefreshSessionList.timeSortedList.getFirst();
						// An entry is taken only 20 seconds after its deadline: an entry added at
						// t=0 has time 420000, so it goes at the first check after 440000 ms.
						if (entity.time + sleepTime < System.currentTimeMillis()) {
							// remove from list
							needRemovedList.add(entity.streamID);
							RefreshSessionList.timeSortedList.remove();
						} else {
							break;
						}
					}

				} finally {
					RefreshSessionList.lock.unlock();
				}

				while (needRemovedList.size() > 0) {
					if (logger.isInfoEnabled()) {
						logger.info("will close sessions: " + needRemovedList.toString());
					}

					INetSession session = null;
					
					if(session!=null){
						 session.close();
					}
					
					// 清空结果列表
					needRemovedList.clear();
				}

				try {
					// 休眠20秒
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static void remove(String streamID) {
		RefreshSessionList.lock.lock();
		RefreshSessionList.timeSortedList.remove(new RefreshListEntity(streamID));
		RefreshSessionList.lock.unlock();
	}

	private static long overTime = 420 * 1000;

	public static void add(String streamID) {
		RefreshSessionList.lock.lock();
		RefreshSessionList.timeSortedList.add(new RefreshListEntity(streamID));
		RefreshSessionList.lock.unlock();

		if (thread == null) {
			startRefreshThread();
		}
	}

	private static Thread thread = null;

	private static synchronized void startRefreshThread() {
		if (thread == null) {
			thread = new RefreshThread();
			thread.start();
		}
	}

	public static void refreshSession(String streamID) {
		RefreshListEntity e = new RefreshListEntity(streamID);
		RefreshSessionList.lock.lock();
		RefreshSessionList.timeSortedList.remove(e);
		RefreshSessionList.timeSortedList.add(e);
		RefreshSessionList.lock.unlock();
	}
}
