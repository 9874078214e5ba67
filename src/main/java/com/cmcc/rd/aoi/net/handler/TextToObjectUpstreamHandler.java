/*
 * Decodes each inbound heap buffer into a message object. The bytes are copied out, parsed by
 * ByteMessageParser.parseMessage, and the result is sent upstream as an IAoiMessage. Buffers of
 * other types pass through untouched. Each buffer is parsed on its own, so it must already hold
 * exactly one message.
 */
package com.cmcc.rd.aoi.net.handler;

import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将二进制文本转换成协议消息类
 */
public class TextToObjectUpstreamHandler extends SimpleChannelUpstreamHandler {

	private static Logger logger = LoggerFactory
			.getLogger(TextToObjectUpstreamHandler.class);

	/**
	 * Public and static, so setting it to false turns off the received-text log for every
	 * instance.
	 */
	public static boolean isDebug = true;

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (e.getMessage() instanceof BigEndianHeapChannelBuffer) {
			BigEndianHeapChannelBuffer b = (BigEndianHeapChannelBuffer) e
					.getMessage();
			int len = b.readableBytes();
			byte[] bs = new byte[len];
			b.readBytes(bs);
			if (isDebug && logger.isDebugEnabled()) {
				logger.debug("Recv Text: " + new String(bs));
			}
			IAoiMessage msg = ByteMessageParser.parseMessage(bs);
			ctx.sendUpstream(new UpstreamMessageEvent(ctx.getChannel(), msg,
					ctx.getChannel().getRemoteAddress()));
		} else {
			super.messageReceived(ctx, e);
		}
	}

}
