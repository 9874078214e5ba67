package com.cmcc.rd.aoi.client.netty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connected terminals of this JVM, by lid.
 */
public class MultiClientManager {

	private static final MultiClientManager INSTANCE = new MultiClientManager();

	private Map<String, ClientChannelHandler> clients = new ConcurrentHashMap<String, ClientChannelHandler>();

	public static MultiClientManager getInstance() {
		return INSTANCE;
	}

	public void add(String lid, ClientChannelHandler handler) {
		clients.put(lid, handler);
	}

	public ClientChannelHandler get(String lid) {
		return clients.get(lid);
	}

	public void remove(String lid) {
		clients.remove(lid);
	}
}
