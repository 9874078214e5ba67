/*
 * Server that frames incoming bytes by a length field, converts frames to objects and outgoing
 * objects to binary text, and passes objects to BusinessObjectHandler with the given processor.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.net.handler.BusinessObjectHandler;
import com.cmcc.rd.aoi.net.handler.ObjectToBinaryTextDownstreamHandler;
import com.cmcc.rd.aoi.net.handler.TextToObjectUpstreamHandler;
import com.cmcc.rd.aoi.process.INetMessageProcessor;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class SpToAogServer extends AbstractNettyServer {

	public SpToAogServer(String ip, int port, INetMessageProcessor processor) {
		super(ip, port, processor);
	}

	@Override
	void setHanders(ChannelPipeline pipeline) {
		// A 4-byte length at offset 8 counts the body only, and the 12-byte header is stripped: a
		// length of 100 gives a 112-byte frame and sends 100 bytes upstream.
		pipeline.addLast("LengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 8, 4, 0,
				12, true));
		pipeline.addLast("TextToObjectUpstreamHandler", new TextToObjectUpstreamHandler());
		pipeline.addLast("ObjectToBinaryTextDownstreamHandler", new ObjectToBinaryTextDownstreamHandler());
		pipeline.addLast("handler", new BusinessObjectHandler(processor));
	}

}
