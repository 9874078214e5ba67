/*
 * Keeps gateway connections alive and closes those that stop answering. Two static lid-keyed maps
 * hold the state: maplist has every added handler, and hbMap has those sent an ACT and awaiting a
 * reply. Every five seconds run closes the hbMap entries that removeOlderThan returns for a cutoff
 * 20 seconds back. It then sends ACT to the maplist entries returned for a cutoff hbPeroid minus
 * 20 seconds back and moves them into hbMap, while refresh renews an entry and clears its pending
 * one. With the default 280 s period, an idle link gets ACT after about 260 s and is closed if
 * nothing refreshes it within roughly 20 s more.
 */
package com.cmcc.rd.aoi.net.client.multi;

import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.util.HashMapAndLinkedList;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 心跳管理线程， 关闭不响应心跳的handler ， 添加需要心跳的handler
 */
public class HeartBeatThread extends Thread {
	protected static Logger logger = LoggerFactory.getLogger(HeartBeatThread.class);
	private static HashMapAndLinkedList<String, MultipleAoeHandler> maplist = new HashMapAndLinkedList<String, MultipleAoeHandler>();
	private static HashMapAndLinkedList<String, MultipleAoeHandler> hbMap = new HashMapAndLinkedList<String, MultipleAoeHandler>();

	public static AtomicInteger hbs = new AtomicInteger();
	private int hbPeroid;

	public HeartBeatThread(int hbPeroid) {
		super("HeartBeatThread");

		this.hbPeroid = hbPeroid;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// An interrupt here ends the loop and the thread.
				sleep(5 * 1000);

				int i = 0;
				// 关闭不响应心跳的链接
				Map<String, MultipleAoeHandler> map = hbMap.removeOlderThan(System.currentTimeMillis() - 20 * 1000);
				for (String lid : map.keySet()) {
					MultipleAoeHandler hdl = map.get(lid);
					hdl.close();

					i++;
					maplist.remove(lid);
				}

				// 发送心跳报文,并把发送过面的hander加入到待确认的队列
				Map<String, MultipleAoeHandler> map1 = maplist.getOlderThan(System.currentTimeMillis() - (hbPeroid - 20) * 1000L);
				int j = 0;
				for (String lid : map1.keySet()) {
					MultipleAoeHandler hdl = map1.get(lid);
					map1.get(lid).write(BaseFactory.getACT());

					j++;
					hbMap.put(lid, hdl);
				}

				if (logger.isInfoEnabled()) {
					if (i > 0 || j > 0) {
						logger.info("close: " + i + ", hb: " + j);
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static int getConnCount() {
		return (int) maplist.size();
	}

	public static void add(MultipleAoeHandler handler) {
		maplist.put(handler.getLid(), handler);
	}

	public static void refresh(MultipleAoeHandler handler) {
		maplist.refresh(handler.getLid());
		hbMap.remove(handler.getLid());
	}

	public static void delele(MultipleAoeHandler handler) {
		maplist.remove(handler.getLid());
		hbMap.remove(handler.getLid());
		MultipleManager.disconnAdd();
	}

}
