/*
 * Adapter that lets the admin thread send through an AoeToAogBusinessHandler and ask whether its
 * channel is up.
 */
package com.cmcc.rd.aoi.net.client;

import com.cmcc.rd.aoi.net.IAopClient;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

/*
 * AOG服务器连接类
 */
public class AoeAopClient implements IAopClient {
	private AoeToAogBusinessHandler handler;

	public AoeAopClient(AoeToAogBusinessHandler handler) {
		this.handler = handler;
	}

	@Override
	public void write(IAoiMessage msg) throws Exception {
		handler.write(msg);
	}

	@Override
	public boolean isConnected() {
		// channel stays null until the handler sees channelConnected.
		return handler.channel != null && handler.channel.isConnected();
	}

}
