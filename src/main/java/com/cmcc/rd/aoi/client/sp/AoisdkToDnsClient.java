/*
 * Runs from the command line, connects to the AOI DNS as an application and asks for a gateway
 * address. start gives a plain SocketClient an AoisdkToDnsEventHandler, whose connect sends a QAOG
 * built from the spid and password, along with whatever processor was set beforehand. It then runs
 * the socket on an AoiClientThread. main reuses AoigwToDnsProcessor to print the QAOG reply.
 */
package com.cmcc.rd.aoi.client.sp;

import com.cmcc.rd.aoi.client.AoiClientThread;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;

public class AoisdkToDnsClient {
	
	ClientMessageProcessor processor;
	SocketClient socketClient;

	public static void main(String[] args) {
		String aoidnsIp = "192.168.109.213";
		int aoidnsPort = 6505;
		if (args.length >0) {
			aoidnsIp = args[0];
		}
		
		if (args.length > 1) {
			aoidnsPort = Integer.parseInt(args[1]);
		}

		String appid = "ASBJ000001";
		if (System.getProperty("spid") != null) {
			appid = System.getProperty("spid");
		}
		
		String password = "PASSWORD";
		if (System.getProperty("password") != null) {
			password = System.getProperty("password");
		}

		AoisdkToDnsClient client = new AoisdkToDnsClient();
		// setProcessor must come before start, because start copies the processor field into the
		// event handler once; a processor set afterwards would not reach the handler.
		client.setProcessor(new AoigwToDnsProcessor());
		client.start(aoidnsIp, aoidnsPort, appid, password);
		
		try {
			// The reply gets ten seconds to arrive on the client thread before the socket is
			// closed.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// then ends the connection, as SPSdk does after its QAOG
		client.close();
	}

	public void start(String aoidnsIp, int aoidnsPort, String appid,
			String password) {
		System.out.println("aoidnsIp:" + aoidnsIp+":"+aoidnsPort + ", spid:" + appid + ", pass:"
				+ "****");
		
		socketClient = new SocketClient(aoidnsIp, aoidnsPort);
		AoisdkToDnsEventHandler eventHandler = new AoisdkToDnsEventHandler(
				socketClient, appid, password);
		
		eventHandler.setProcessor(processor);
		socketClient.setEventHandler(eventHandler);
		
		AoiClientThread clientThread = new AoiClientThread(socketClient);
		clientThread.start();
	}


	/**
	 * close must follow start, since socketClient stays null until start creates it.
	 */
	public void close() {
		socketClient.close();
	}
	
	public ClientMessageProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(ClientMessageProcessor processor) {
		this.processor = processor;
	}


}
