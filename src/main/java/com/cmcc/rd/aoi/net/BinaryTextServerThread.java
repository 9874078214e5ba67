/*
 * Runs a BinaryTextNettyServer's start on its own thread, with a default AoiServerHandler that
 * carries the given processor as the per-channel template.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.process.INetMessageProcessor;

public class BinaryTextServerThread extends Thread {
	BinaryTextNettyServer server;
	
	public BinaryTextServerThread(int port, INetMessageProcessor processor){
		server = new BinaryTextNettyServer(port, new AoiServerHandler());
		server.getHandler().setMessageProcessor(processor);
	}
	
	public void run(){
		server.start();
	}
}
