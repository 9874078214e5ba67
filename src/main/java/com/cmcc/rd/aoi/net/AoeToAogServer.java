/*
 * Server whose pipeline frames incoming bytes by length, passes them through the encryption
 * handler using the mock key manager, turns them into message objects and hands those to the
 * business handler with the configured processor.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.net.encrypt.EncryptAndDecryptHandler;
import com.cmcc.rd.aoi.net.handler.BusinessObjectHandler;
import com.cmcc.rd.aoi.net.handler.TextToObjectUpstreamHandler;
import com.cmcc.rd.aoi.process.INetMessageProcessor;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class AoeToAogServer extends AbstractNettyServer {
	
	public AoeToAogServer(String ip, int port, INetMessageProcessor processor){
		super(ip, port, processor);
	}
	
	@Override
	void setHanders(ChannelPipeline chp) {
		// The length is a 4-byte field at offset 8, with no adjustment and no bytes stripped, so
		// each frame keeps its 12-byte header: a declared length of 100 gives a 112-byte frame,
		// and a declared length above MAX_FRAME_LENGTH fails at once.
		chp.addLast("LengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 8, 4, 0, 0, true));
		chp.addLast("EncryptAndDecryptHandler", new EncryptAndDecryptHandler(PsMockKeyManagerService.getInstance()));
		chp.addLast("TextToObjectUpstreamHandler", new TextToObjectUpstreamHandler());
		chp.addLast("handler", new BusinessObjectHandler(processor));
	}

}
