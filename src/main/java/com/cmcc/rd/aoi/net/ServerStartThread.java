/*
 * Thread whose run starts the given INettyServer, so the bind happens off the caller's thread.
 */
package com.cmcc.rd.aoi.net;

public class ServerStartThread extends Thread {
	INettyServer nettyServer;

	public ServerStartThread(INettyServer server) {
		nettyServer = server;
	}

	@Override
	public void run() {
		nettyServer.start();
	}
}
