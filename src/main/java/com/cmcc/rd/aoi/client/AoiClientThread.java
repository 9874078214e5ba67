package com.cmcc.rd.aoi.client;

/**
 * Runs a SocketClient's connection in its own thread.
 */
public class AoiClientThread extends Thread {

	private SocketClient client;

	public AoiClientThread(SocketClient client) {
		super("AoiClientThread");
		this.client = client;
	}

	@Override
	public void run() {
		client.start();
	}
}
