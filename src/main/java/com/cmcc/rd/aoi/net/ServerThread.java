/*
 * Thread wrapper around NettyServer: each constructor builds the server with a fresh
 * AoiServerHandler and, where one is given, attaches the message processor to it; run calls start.
 * The handler and processor set here serve as templates whose classes NettyServer instantiates
 * again for each connection.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.net.encrypt.IKeyManagerService;
import com.cmcc.rd.aoi.net.ssl.AoiSSLEngine;
import com.cmcc.rd.aoi.process.INetMessageProcessor;

public class ServerThread extends Thread {
	NettyServer server;
	
	public ServerThread(int port) {
		this("0.0.0.0", port);
	}
	
	public ServerThread(String ip, int port) {
		server = new NettyServer(ip,port, new AoiServerHandler());
	}
	
	public ServerThread(int port, INetMessageProcessor processor) {
		this(port, processor, false);
	}
	
	public ServerThread(int port, INetMessageProcessor processor, boolean isSSL, AoiSSLEngine aoiSSLEngine) {
		server = new NettyServer(port, new AoiServerHandler(), isSSL, aoiSSLEngine);
		server.getHandler().setMessageProcessor(processor);
	}
	
	public ServerThread(int port, INetMessageProcessor processor, boolean isSSL) {
		server = new NettyServer(port, new AoiServerHandler(), isSSL);
		server.getHandler().setMessageProcessor(processor);
	}
	
	public ServerThread(String ip, int port, INetMessageProcessor processor, boolean isSSL) {
		server = new NettyServer(ip, port, new AoiServerHandler(), isSSL);
		server.getHandler().setMessageProcessor(processor);
	}
	
	public ServerThread(int port, boolean isEncrypt, IKeyManagerService keyManagerService) {
		this("0.0.0.0", port, isEncrypt, keyManagerService);
	}
	
	public ServerThread(int port, INetMessageProcessor processor, boolean isEncrypt, IKeyManagerService keyManagerService) {
		this("0.0.0.0",port, isEncrypt, keyManagerService);
		server.getHandler().setMessageProcessor(processor);
	}
	
	public ServerThread(String ip, int port, boolean isEncrypt, IKeyManagerService keyManagerService) {
		server = new NettyServer(ip,port, new AoiServerHandler(), isEncrypt, keyManagerService);
	}
	
	public void setAoiServerHandler(AoiServerHandler handler) {
		server.setHandler(handler);
	}
	
	/**
	 * Replacing the processor after start still affects later connections, because the pipeline
	 * factory reads the template handler each time.
	 */
	public void setMessageProcessor(INetMessageProcessor processor) {
		server.getHandler().setMessageProcessor(processor);
	}
	
	/**
	 * Takes effect only if called before the thread runs, since start reads it once.
	 */
	public void setOnLinger(boolean isOnLinger) {
		server.setOnLinger(isOnLinger);
	}

	@Override
	public void run() {
		server.start();
	}
}
