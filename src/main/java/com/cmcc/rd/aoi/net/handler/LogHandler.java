package com.cmcc.rd.aoi.net.handler;

import com.cmcc.rd.aoi.util.ByteUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs at debug level every event of the channel, with the bytes read and written in hex.
 */
public class LogHandler extends SimpleChannelHandler {

	private static Logger logger = LoggerFactory.getLogger(LogHandler.class);

	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
		log("RECV", e);
		super.handleUpstream(ctx, e);
	}

	@Override
	public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
		log("SEND", e);
		super.handleDownstream(ctx, e);
	}

	private void log(String direction, ChannelEvent e) {
		if (!logger.isDebugEnabled()) {
			return;
		}
		if (e instanceof MessageEvent && ((MessageEvent) e).getMessage() instanceof ChannelBuffer) {
			ChannelBuffer b = (ChannelBuffer) ((MessageEvent) e).getMessage();
			byte[] bs = new byte[b.readableBytes()];
			b.getBytes(b.readerIndex(), bs);
			logger.debug(e.getChannel() + " " + direction + ": " + ByteUtil.bytesToHexstr(bs));
		} else {
			logger.debug(e.toString());
		}
	}
}
