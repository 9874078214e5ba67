/*
 * Socket-client event handler for an app that registers with the gateway on connect and reconnects
 * after a disconnect. connect writes a REG built from spid and password, and closes the client if
 * that fails. disconnect clears the processor's authed flag. While needReconnect is true, it also
 * starts a thread that waits five seconds, re-attaches this handler and restarts the client.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.client.DefaultSocketEventHandler;
import com.cmcc.rd.aoi.client.ISocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;

public class AppEventHandler extends DefaultSocketEventHandler {

	protected boolean needReconnect = true; 

	@Override
	public byte[] processPackage(byte[] readBuf) throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("RECV: "+new String(readBuf));
		}
		return super.processPackage(readBuf);
		
	}

	protected String spid;
	protected String password;
	protected SocketClient client;
	public AppEventHandler(SocketClient socketClient, String spid, String password){
		this.client = socketClient;
		this.spid = spid;
		this.password = password;
		this.setProcessor(new ClientMessageProcessor());
	}
	@Override
	public void connect() {
		try {
			logger.info("REG param: spid="+spid);
			REG reg = RegFactory.getAppToAoiGateway(spid, password);
			client.write(reg);
		} catch (Exception e) {
			logger.error("error:",e);
			client.close();
		}
	}
	
	@Override
	public void disconnect() {
		this.processor.setAuthed(false);
		super.disconnect();
		if(needReconnect){
			// Each disconnect starts its own restart thread, and clearing needReconnect later does
			// not stop a thread already waiting.
			new RestartThread(client, this).start();
		}
	}

	public boolean isNeedReconnect() {
		return needReconnect;
	}

	public void setNeedReconnect(boolean needReconnect) {
		this.needReconnect = needReconnect;
	}

	private static class RestartThread extends Thread{
		private SocketClient client;
		private ISocketEventHandler hander;
		public RestartThread(SocketClient client, ISocketEventHandler hander){
			super("RestartThread");
			this.client = client;
			this.hander = hander;
		}
		
		@Override
		public void run() {
			try {
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			client.setEventHandler(hander);
			client.restart();
		}
	}
}
