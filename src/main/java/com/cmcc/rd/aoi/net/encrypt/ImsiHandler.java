/*
 * Binds an IMSI to each channel on its first message: if NettyServer.imsiManager has none for the
 * channel, the first 11 bytes are read as the IMSI and stored. The event is then passed upstream.
 */
package com.cmcc.rd.aoi.net.encrypt;

import com.cmcc.rd.aoi.net.NettyServer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class ImsiHandler extends SimpleChannelUpstreamHandler{
	
	private static final int IMSI_LENGTH = 11;
	
	@Override
	public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e)
			throws Exception {
		String imsi = (String)(NettyServer.imsiManager.get(ctx.getChannel()));
		if (imsi == null) {
			ChannelBuffer buf = (ChannelBuffer)e.getMessage();			
			// An unbound channel whose first buffer holds fewer than 11 bytes fails at once rather
			// than waiting for more data.
			if (buf.readableBytes() < IMSI_LENGTH) {
				throw new RuntimeException("客户端第一次发送数据，未发送imsi号码，绑定channel失败！");
			}
			// readBytes advances the reader index, so later handlers see only the bytes after the
			// IMSI.
			String imsi1 = new String (buf.readBytes(IMSI_LENGTH).array());
			NettyServer.imsiManager.set(ctx.getChannel(), imsi1);
		}
		ctx.sendUpstream(e);
	}
}
