/*
 * Starts a client from the command line. The constructor opens a plain SocketClient to ip and
 * port, gives it a MobileToAoigwEventHandler built from lid and imsi, and launches a
 * ClientAdminThread identified by lid. main then calls start to run the socket client.
 * Construction already starts the admin thread, so only start remains to be called. setHandler may
 * replace the event handler before start.
 */
package com.cmcc.rd.aoi.client.demo.encrypt;

import com.cmcc.rd.aoi.admin.ClientAdminThread;
import com.cmcc.rd.aoi.client.ISocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.client.demo.MobileToAoigwEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileToAoigwLeadtoneEncryptClientStarter {

	static Logger logger = LoggerFactory
			.getLogger(MobileToAoigwLeadtoneEncryptClientStarter.class);

	public String ip;

	public int port;

	private SocketClient socketClient;

	public static void main(String[] args) {
		String key = null;
		String imsi = null;
		// Fewer than three arguments prints the usage and exits with status 1. A missing fourth or
		// fifth argument leaves key or imsi null.
		if (args.length < 3) {
			System.out.println("Error: no args");
			System.out.println("args: <ip> <port> <lid> [HexKey] [imsi]");
			System.exit(1);
		}

		String ip = args[0];
		// The port must parse as an int, or NumberFormatException ends main.
		int port = Integer.parseInt(args[1]);
		String lid = args[2];
		if (args.length > 3) {
			key = args[3];
		}
		if (args.length > 4) {
			imsi = args[4];
		}

		MobileToAoigwLeadtoneEncryptClientStarter client = new MobileToAoigwLeadtoneEncryptClientStarter(
				ip, port, lid, key, imsi);

		client.start();
	}

	public MobileToAoigwLeadtoneEncryptClientStarter(String ip, int port,
			String lid, String key, String imsi) {
		this.ip = ip;
		this.port = port;

		socketClient = new SocketClient(ip, port);

		ISocketEventHandler h = new MobileToAoigwEventHandler(socketClient,
				lid, imsi);
		socketClient.setEventHandler(h);

		// 开启ClientAdminThread
		ClientAdminThread t = new ClientAdminThread(
				ClientAdminThread.AdminThreadType.Client, socketClient);
		// The admin thread is tagged with lid, not imsi.
		t.setClientInfo(lid);
		t.start();
	}

	public void setHandler(ISocketEventHandler handler) {
		socketClient.setEventHandler(handler);
	}

	public void start() {
		socketClient.start();
	}
}
