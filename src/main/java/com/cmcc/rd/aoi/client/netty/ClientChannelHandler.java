package com.cmcc.rd.aoi.client.netty;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One terminal's connection: registers (REG) on connect, answers what the gateway sends through
 * NettyClient2AoigwProcessor, and is listed in MultiClientManager while connected.
 */
public class ClientChannelHandler extends SimpleChannelUpstreamHandler {

	static Logger logger = LoggerFactory.getLogger(ClientChannelHandler.class);

	private static final String UA = "AOIP=1.0;OS=Android;DEV=netty;SCREEN=480*800;COLOR=65536";

	String lid;
	private String imsi;
	private NettyClient2AoigwProcessor processor;

	public ClientChannelHandler(String lid, String imsi) {
		this.lid = lid;
		this.imsi = imsi;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		processor = new NettyClient2AoigwProcessor(ctx.getChannel(), this);
		MultiClientManager.getInstance().add(lid, this);
		ctx.getChannel().write(RegFactory.getClientToAoiGateway(lid, imsi, UserAgent.getUAfromString(UA)));
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof IAoiMessage) {
			IAoiMessage rsp = processor.process((IAoiMessage) e.getMessage());
			if (rsp != null) {
				ctx.getChannel().write(rsp);
			}
		} else {
			super.messageReceived(ctx, e);
		}
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		logger.info(lid + ") disconnected");
		MultiClientManager.getInstance().remove(lid);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		logger.warn(lid + ") closed on error", e.getCause());
		ctx.getChannel().close();
	}
}
