/*
 * SSL launcher with a fixed IMSI and no command-line arguments. Gateway host and port come from
 * system properties with defaults, and the BKS keystore paths and passwords also come from
 * properties. These feed an SslSocketClient that uses MobileToAoigwEventHandler and has a
 * ClientAdminThread tagged with the IMSI. start runs on the main thread and returns only after the
 * SSL read loop ends and the client is closed.
 */
package com.cmcc.rd.aoi.client.demo.ssl;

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
		// The imsi is fixed and this starter takes no arguments; -Daoigw.ip/-Daoigw.port name the
		// gateway's SSL key service.
		String ip = System.getProperty("aoigw.ip", "192.168.21.189");
		// Integer.getInteger falls back to 16500 when the property is missing or is not a valid
		// integer.
		int port = Integer.getInteger("aoigw.port", 16500);
		String imsi = "13000000000";

		String clientKeystorePath = System
				.getProperty("aoigw.ssl.clientkeystore");
		String clientKeystorePass = System.getProperty(
				"aoigw.ssl.clientkeystore.password", "KEYSTORE_PASSWORD");
		// The key entry password is the keystore password, so both must match in the keystore
		// file.
		String clientKeyPassInKeystore = clientKeystorePass;

		String clientTrustKeystorePath = System
				.getProperty("aoigw.ssl.clienttrustkeystore");
		String clientTrustKeystorePass = System.getProperty(
				"aoigw.ssl.clienttrustkeystore.password", "KEYSTORE_PASSWORD");

		// The config also records ip and port, but SslSocketClient.init connects with the client's
		// own ip and port and reads only the keystore settings from the config.
		SSLSocketConfig config = new SSLSocketConfig(ip, port,
				clientKeystorePath, clientKeystorePass, clientKeyPassInKeystore,
				clientTrustKeystorePath, clientTrustKeystorePass);

		MobileToAoigwClientStarter client = new MobileToAoigwClientStarter(ip,
				port, imsi, config);

		// Blocks until the server closes the stream or an exception ends SslSocketClient.start.
		client.start();
	}

	public MobileToAoigwClientStarter(String ip, int port, String imsi,
			SSLSocketConfig config) {
		this.ip = ip;
		this.port = port;

		socketClient = new SslSocketClient(ip, port, config);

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
