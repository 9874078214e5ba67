/*
 * Completion listener for one connect attempt. On failure it logs the lid and queues the handler
 * in MultipleAoeClient.needReconn, which the client's start loop drains every ten seconds.
 */
package com.cmcc.rd.aoi.net.client.multi;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MulChannelFutureListener implements ChannelFutureListener {
	protected static Logger logger = LoggerFactory.getLogger(MulChannelFutureListener.class);

	private MultipleAoeHandler handler;

	public MulChannelFutureListener(MultipleAoeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void operationComplete(ChannelFuture future) throws Exception {
		// A successful connect does nothing here.
		if (!future.isSuccess()) {
			logger.warn("user(" + handler.getLid() + ") create conn failed, will reconnect");
			MultipleAoeClient.needReconn.add(handler);
		}
	}

}
