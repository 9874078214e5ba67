/*
 * Converts between message objects and an encrypted binary form in both directions. On write, an
 * IAoiMessage is encoded by AoimessageToAoebinaryParser with the current lid and passkey and sent
 * on as a buffer. On read, a heap buffer is copied out and decoded with the passkey into an
 * IAoiMessage that is sent upstream. The lid and passkey fields are shared by both directions. A
 * REG write, or an inbound packet whose byte 4 is 0x01, replaces them, and every later encode or
 * decode uses the newest values.
 */
package com.cmcc.rd.aoi.net.handler;

import com.cmcc.rd.aoi.net.encrypt.IKeyManagerService;
import com.cmcc.rd.aoi.parser.nw.AoimessageToAoebinaryParser;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.util.ByteUtil;

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AOE协议与AOG协议互相转化的处理器
 */
public class AoeToAogHandler extends SimpleChannelHandler {

	protected static Logger logger = LoggerFactory.getLogger(AoeToAogHandler.class);

	/**
	 * Identifier passed to every outgoing encode. It is set by the constructor, by a REG write, or
	 * by an inbound packet that carries it.
	 */
	private String lid;

	/**
	 * Key used for both encoding and decoding. It stays null with the no-arg constructor until an
	 * inbound packet triggers a key lookup.
	 */
	private byte[] passkey;
	
	/**
	 * Maps a lid to a hex-string key, which messageReceived converts to bytes with
	 * ByteUtil.hexstrTobytes.
	 */
	IKeyManagerService keyManagerService;
	
	public AoeToAogHandler(){
		
	}

	public AoeToAogHandler(String lid,byte[] passkey) {
		this.lid = lid;
		this.passkey = passkey;
	}

	@Override
	public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (e.getMessage() instanceof IAoiMessage) {
			IAoiMessage msg = (IAoiMessage) e.getMessage();
			logger.debug("Send Text: "+new String(msg.toBytes()));
			if(msg.getType()==AoiMethod.REG){
				// The ID is taken before encoding, so the REG itself and all later messages carry
				// it.
				this.lid=((REG)msg).getID();
			}
			byte[] bs = AoimessageToAoebinaryParser.aoimsgToBinary(msg,
					this.lid, this.passkey);
			ChannelBuffer tempBuffer = ChannelBuffers.buffer(bs.length);
			tempBuffer.writeBytes(bs);
			// The new event reuses the caller's future, so the original write completes when the
			// encoded bytes are written.
			super.writeRequested(ctx, new DownstreamMessageEvent(ctx
					.getChannel(), e.getFuture(), tempBuffer, ctx.getChannel()
					.getRemoteAddress()));
		}else{
			super.writeRequested(ctx, e);
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (e.getMessage() instanceof BigEndianHeapChannelBuffer) {
			BigEndianHeapChannelBuffer b = (BigEndianHeapChannelBuffer) e
					.getMessage();
			int len = b.readableBytes();
			byte[] bs = new byte[len];
			b.readBytes(bs);
			// Only packets with 0x01 at byte 4 refresh lid and passkey. Any other packet is
			// decoded with the values kept from earlier.
			if (bs[4] == 0x01) {
				// the lid starts at byte 13 and ends at the first zero byte
				int index = 13;
				// The bound 78 caps the lid at 65 bytes (78 - 13). The length check stops the scan
				// on a packet shorter than that.
				while (index < 78 && index < bs.length && bs[index] != 0x00) {
					index++;
				}
				lid = new String(bs, 13, index - 13);
				
				passkey=ByteUtil.hexstrTobytes(keyManagerService.findByLid(lid));
			}
			IAoiMessage msg = AoimessageToAoebinaryParser.binaryToAoimsg(bs,passkey);
			ctx.sendUpstream(new UpstreamMessageEvent(ctx.getChannel(), msg,
					ctx.getChannel().getRemoteAddress()));
		}else{
			super.messageReceived(ctx, e);
		}
	}
	
}
