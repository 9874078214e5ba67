/*
 * Outbound handler that prepends a 12-byte header to outgoing heap byte buffers. The bytes are
 * parsed into an IAoiMessage so that TextBinaryUtil can build the header from the message and the
 * body length. The combined array is written on in a new buffer; any other message passes through
 * unchanged.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;

public class TextBinaryChannelDownstream extends SimpleChannelDownstreamHandler implements ChannelHandler {
	private static Logger logger = Logger.getLogger(TextBinaryChannelDownstream.class);

	@Override
	public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof BigEndianHeapChannelBuffer) {
			// 此次处理的是byte[]
			BigEndianHeapChannelBuffer buffer = (BigEndianHeapChannelBuffer) e.getMessage();
			// Reading drains the buffer, so the original cannot be forwarded afterwards and a new
			// buffer is sent instead.
			int length = buffer.readableBytes();
			byte[] bytes = new byte[length];
			buffer.readBytes(bytes);
			
			
			/*
			 * 这个地方从字节数组到混合字节数组的路程为:
			 *  字节数组	bytes
			 *  对象		message
			 *  十二字节头	header
			 * 	混合字节数组  bytesTextBinary
			 */			
			// bytes变换为message 
			IAoiMessage message = ByteMessageParser.parseMessage(bytes);
			
			//根据message,和当前输出流的字节数组的大小,生成十二字节的头
			byte[] textBinaryBytes = new byte[(bytes.length+12)];
			
			// The header fills the first 12 bytes and the body follows, e.g. a 100-byte body gives
			// 112 bytes out.
			byte[] headerBytes = TextBinaryUtil.get12HeaderBytes(message, length);
			System.arraycopy(headerBytes, 0, textBinaryBytes, 0, 12);
			
			//bytes+header=textBinaryBytes
			System.arraycopy(bytes, 0, textBinaryBytes, 12, length);
			
			ChannelBuffer tempBuffer = ChannelBuffers.buffer(textBinaryBytes.length);
			tempBuffer.writeBytes(textBinaryBytes);

			logger.info("Add textBinary: "+ByteUtil.bytesToHexstr(textBinaryBytes));
			
			// The original future is kept so the caller's write completes when the rewritten
			// buffer is sent.
			super.writeRequested(ctx, new DownstreamMessageEvent(ctx.getChannel(), e.getFuture(), tempBuffer, ctx
					.getChannel().getRemoteAddress()));
		} else {
			super.writeRequested(ctx, e);
		}
	}

}
