/*
 * Base Netty client handler that registers with the gateway as soon as the connection is up, then
 * sends protocol messages over that single channel. channelConnected stores the channel before
 * writing the REG that a subclass builds in getReg, so write and close work only after that event.
 * Decoded protocol messages are dropped here, and anything else goes on down the pipeline.
 */
package com.cmcc.rd.aoi.net.client;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 业务处理
 */
public abstract class AbstractClientBusinessHandler extends SimpleChannelHandler implements IClientBusinessHandler {
	protected static Logger logger = LoggerFactory.getLogger(AbstractClientBusinessHandler.class);

	/**
	 * Null until channelConnected runs.
	 */
	protected Channel channel;


	/**
	 * 连接建立成功，就发送REG消息
	 */
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		channel = ctx.getChannel();
		final REG reg = getReg();
		write(reg);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		channel.close();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof IAoiMessage) {
		} else {
			super.messageReceived(ctx, e);
		}
	}

	@Override
	public void write(IAoiMessage msg) {
		channel.write(msg);
	}

	public void close() {
		channel.close();
	}
}
