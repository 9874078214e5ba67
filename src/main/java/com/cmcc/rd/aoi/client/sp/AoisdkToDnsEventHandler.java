/*
 * Event handler for the application-to-DNS connection; its connect writes a QAOG built by
 * BaseFactory from the spid and password.
 */
package com.cmcc.rd.aoi.client.sp;

import com.cmcc.rd.aoi.client.DefaultSocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.QAOG;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;

public class AoisdkToDnsEventHandler extends DefaultSocketEventHandler{
	SocketClient client;
	String spid;
	String passwd;
	
	public AoisdkToDnsEventHandler(SocketClient client, String spid, String passwd){
		this.client = client;
		this.spid = spid;
		this.passwd = passwd;
	}
	
	@Override
	public void connect() {
		QAOG qaog = BaseFactory.getAppToAoidnsQAOG(spid, passwd);
		try {
			// An AOIProtocolException is only printed and leaves the client open, while an
			// AOIException reaching the second clause is printed and also closes the client.
			client.write(qaog);
		} catch (AOIProtocolException e1) {
			e1.printStackTrace();
		} catch (AOIException e) {
			e.printStackTrace();
			client.close();
		}
	}
}
