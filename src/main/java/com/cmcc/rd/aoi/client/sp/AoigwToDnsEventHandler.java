/*
 * Event handler for the gateway-to-DNS connection. Its connect builds a REG from the gateway id
 * and password with RegFactory and writes it on the socket client, closing the client if the write
 * throws AOIException.
 */
package com.cmcc.rd.aoi.client.sp;

import com.cmcc.rd.aoi.client.DefaultSocketEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;

public class AoigwToDnsEventHandler extends DefaultSocketEventHandler{
	SocketClient client;
	String aoiid;
	String passwd;
	
	public AoigwToDnsEventHandler(SocketClient client, String aoiid, String passwd){
		this.client = client;
		this.aoiid = aoiid;
		this.passwd = passwd;
	}
	
	@Override
	public void connect() {
		REG reg = RegFactory.getAoiGatewayToAoiDNS(aoiid, passwd);
		try {
			client.write(reg);
		} catch (AOIException e) {
			client.close();
		}
	}
}
