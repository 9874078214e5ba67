/*
 * Demo entry point that connects through a binary-text socket client, waits for authentication and
 * sends one asynchronous NOTI to a device token. The gateway address comes from the system
 * properties aoigw.ip and aoigw.port, falling back to defaults when they are unset.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.client.AoiClientThread;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.dns.BinaryTextSocketClient;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.ClientNumber.ClientNumberType;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase.ContentEncoding;
import com.cmcc.rd.aoi.protocol.factory.NotiFactory;

public class BinaryTextAppClientStarter {

	public static void main(String[] args) {
		String aoigwIp = System.getProperty("aoigw.ip", "192.168.6.190");
		int aoigwPort = Integer.getInteger("aoigw.port", 6502);
		String spId = "YOUR_SP_ID";
		String password = "YOUR_PASSWORD";
		
		SocketClient socketClient = new BinaryTextSocketClient(aoigwIp, aoigwPort);
		
		final AppEventHandler handler = new AppEventHandler(socketClient, spId, password);
		handler.setNeedReconnect(true);
		handler.setProcessor(new DemoAppMessageProcessor());
		socketClient.setEventHandler(handler);
		AoiClientThread thread = new AoiClientThread(socketClient);
		thread.start();
		
		// Polls every 100 ms with no time limit; the send goes ahead only once isAuthed becomes
		// true.
		while(!handler.isAuthed()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		String appid = "YOUR_APP_ID";
		
		//复用请求消息
		NOTI req;
		req = NotiFactory.getSync(new ClientNumber(ClientNumberType.TOKEN, "YOUR_DEVICE_TOKEN"), appid, spId, ContentEncoding.identity, "hello".getBytes());
		// The asynchronous request replaces the synchronous one built just above, so only it is
		// sent, with ack and cache turned off.
		req = NotiFactory.getAsync(new ClientNumber(ClientNumberType.TOKEN, "YOUR_DEVICE_TOKEN"), appid, spId, ContentEncoding.identity, "hello".getBytes());
		req.getMSEQ();
		req.setNeedAck(false);
		req.setNeedCache(false);
		try {
			socketClient.write(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
