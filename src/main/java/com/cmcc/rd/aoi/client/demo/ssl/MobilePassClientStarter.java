/*
 * Runs a short SSL session that sends a PASS request and prints what the gateway returns. main
 * builds an SSLSocketConfig from system properties and wraps it in an SslSocketClient with a
 * MobileToAoigwPassHandler. It runs the client's blocking start on a TmpThread, sleeps five
 * seconds, then closes the socket and exits. The whole run therefore lasts about five seconds,
 * however long the connection would otherwise stay open.
 */
package com.cmcc.rd.aoi.client.demo.ssl;

import com.cmcc.rd.aoi.admin.ClientAdminThread;
import com.cmcc.rd.aoi.client.ISocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobilePassClientStarter {

	static Logger logger = LoggerFactory
			.getLogger(MobilePassClientStarter.class);

	public String ip;

	public int port;

	private SocketClient socketClient;

	public static void main(String[] args) {
		String imsi = null;
		// Only three arguments are required. Without a fourth, imsi stays null, and
		// SslSocketClient.write then sends the shorter PASS form with flag byte 1 and no IMSI.
		if (args.length < 3) {
			System.out.println("Error: no args");
			System.out.println("args: <ip> <port> <lid> <IMSI>");
			System.exit(1);
		}

		String ip = args[0];
		int port = Integer.parseInt(args[1]);
		String lid = args[2];
		if (args.length > 3) {
			imsi = args[3];
		}

		// The keystore paths have no default. If a path property is unset, SslSocketClient.init
		// fails opening a null path, and start only logs the failure.
		String clientKeystorePath = System
				.getProperty("aoigw.ssl.clientkeystore");
		String clientKeystorePass = System.getProperty(
				"aoigw.ssl.clientkeystore.password", "KEYSTORE_PASSWORD");
		// The private key inside the client keystore is unlocked with the keystore's own password.
		String clientKeyPassInKeystore = clientKeystorePass;

		String clientTrustKeystorePath = System
				.getProperty("aoigw.ssl.clienttrustkeystore");
		String clientTrustKeystorePass = System.getProperty(
				"aoigw.ssl.clienttrustkeystore.password", "KEYSTORE_PASSWORD");

		SSLSocketConfig config = new SSLSocketConfig(ip, port,
				clientKeystorePath, clientKeystorePass, clientKeyPassInKeystore,
				clientTrustKeystorePath, clientTrustKeystorePass);

		final MobilePassClientStarter client = new MobilePassClientStarter(ip,
				port, lid, imsi, config);

		// client.start blocks in its read loop, so it runs on a separate thread while main keeps
		// time.
		Thread t = new TmpThread(client);
		t.start();
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		client.socketClient.close();
		// System.exit ends the process even though the admin thread and the reader thread may
		// still be running.
		System.exit(0);
	}

	/**
	 * Thread whose run calls start on the given client.
	 */
	public static class TmpThread extends Thread {
		MobilePassClientStarter client;

		public TmpThread(MobilePassClientStarter client) {
			super();
			this.client = client;
		}

		@Override
		public void run() {
			client.start();
		}
	}

	public MobilePassClientStarter(String ip, int port, String lid,
			String imsi, SSLSocketConfig config) {
		this.ip = ip;
		this.port = port;

		socketClient = new SslSocketClient(ip, port, config);

		ISocketEventHandler h = new MobileToAoigwPassHandler(socketClient, lid,
				imsi);
		socketClient.setEventHandler(h);

		// 开启ClientAdminThread
		ClientAdminThread t = new ClientAdminThread(
				ClientAdminThread.AdminThreadType.Client, socketClient);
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
