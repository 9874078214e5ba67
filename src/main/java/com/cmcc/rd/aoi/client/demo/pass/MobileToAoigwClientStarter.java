/*
 * Plain-socket launcher that takes ip, port and one identifier, connects a SocketClient, and
 * handles traffic with MobileToAoigwEventHandler built from that identifier. The constructor also
 * starts a ClientAdminThread tagged with the same value. main then runs the client through start.
 */
package com.cmcc.rd.aoi.client.demo.pass;

import com.cmcc.rd.aoi.admin.ClientAdminThread;
import com.cmcc.rd.aoi.client.ISocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.client.demo.MobileToAoigwEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileToAoigwClientStarter {

	static Logger logger = LoggerFactory
			.getLogger(MobileToAoigwClientStarter.class);

	public String ip;

	public int port;

	private SocketClient socketClient;

	public static void main(String[] args) {
		// Exactly the first three arguments are read and any extras are ignored. The third, shown
		// as <lid> in the usage text, is used as imsi.
		if (args.length < 3) {
			System.out.println("Error: no args");
			System.out.println("args: <ip> <port> <lid>");
			System.exit(1);
		}

		String ip = args[0];
		int port = Integer.parseInt(args[1]);
		String imsi = args[2];

		MobileToAoigwClientStarter client = new MobileToAoigwClientStarter(ip,
				port, imsi);

		client.start();
	}

	public MobileToAoigwClientStarter(String ip, int port, String imsi) {
		this.ip = ip;
		this.port = port;

		socketClient = new SocketClient(ip, port);

		// The two-argument handler constructor is used, so the handler gets only the imsi value.
		ISocketEventHandler h = new MobileToAoigwEventHandler(socketClient,
				imsi);
		socketClient.setEventHandler(h);

		// 开启ClientAdminThread
		ClientAdminThread t = new ClientAdminThread(
				ClientAdminThread.AdminThreadType.Client, socketClient);
		t.setClientInfo(imsi);
		t.start();
	}

	public void setHandler(ISocketEventHandler handler) {
		socketClient.setEventHandler(handler);
	}

	public void start() {
		socketClient.start();
	}
}
