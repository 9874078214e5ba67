/*
 * Netty handler that turns AOI messages into encrypted binary frames on the way out and decrypts
 * inbound frames into plain bytes for the next upstream handler. The key is either given up front
 * with a fixed lid or found per lid through IKeyManagerService when an inbound frame carries a
 * lid. Failures are answered with an RSP carrying the exception's status code, and the channel is
 * then closed.
 */
package com.cmcc.rd.aoi.net.encrypt;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.parser.CodingBinaryMessageParser;
import com.cmcc.rd.aoi.parser.DecodingBinaryMessageParser;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import java.io.ByteArrayOutputStream;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.UpstreamMessageEvent;

public class EncryptAndDecryptHandler extends SimpleChannelHandler {
	private static Logger logger = Logger
	.getLogger(EncryptAndDecryptHandler.class);
	/**
	 * Debug text and hex dumps are logged only when this is true and the logger is at debug level.
	 */
	private static boolean isDebug = false;
	private IKeyManagerService keyManagerService;
	private String lid;
	private byte[] key;

	/**
	 * Used with a known lid and key; no key service is set, so the key lookup in messageReceived
	 * is not expected here.
	 */
	public EncryptAndDecryptHandler(String lid, byte[] key) {
		this.lid = lid;
		this.key = key;
	}

	/**
	 * Starts with no lid or key; both are filled in from the first inbound frame that carries a
	 * lid.
	 */
	public EncryptAndDecryptHandler(IKeyManagerService keyManagerService) {
		this.keyManagerService = keyManagerService;
	}
	
	@Override
	public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (e instanceof MessageEvent) {
			if (e.getMessage() instanceof IAoiMessage) {
				if (isDebug && logger.isDebugEnabled()) {
					logger.debug(lid + " DownlinkText: " + new String(((IAoiMessage) e.getMessage()).toBytes()));
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				IAoiMessage msg = (IAoiMessage) e.getMessage();
				
				// Outbound frame header: version, method code and MSEQ, all in clear.
				baos.write(msg.getVersion());
				
				baos.write(TextBinaryUtil.methodToByte(msg));
				
				baos.write(TextBinaryUtil.int2Byte4(msg.getMSEQ()));
				
				// Only the message content is encrypted with the current key; its length is
				// written before the ciphertext so the reader knows where it ends.
				byte[] coding = CodingBinaryMessageParser
						.generateEncryptContent((IAoiMessage) e.getMessage(),
								key);
				if (msg.getType() == AoiMethod.RSP) {
					((RSP)msg).getStatusCode().toString().getBytes();
				}
				baos.write(TextBinaryUtil.int2Byte4(coding.length));
				baos.write(coding);
				byte[] bs = baos.toByteArray();
				ChannelBuffer tempBuffer = ChannelBuffers.buffer(bs.length);
				tempBuffer.writeBytes(bs);
				baos.close();
				if (isDebug && logger.isDebugEnabled()) {
					logger.debug(lid + " DownlinkBinary: " + ByteUtil.bytesToHexstr(bs));
				}
				// The encoded buffer replaces the message and keeps the original write future, so
				// callers still see the result of their write.
				Channels.write(ctx, e.getFuture(), tempBuffer, e
						.getRemoteAddress());
			} else {
				// Writes of any other object are logged and not passed downstream.
				logger
						.error(lid + " MessageTypeError: type="
								+ e.getMessage().getClass());
			}
		} else {
			super.writeRequested(ctx, e);
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (!(e.getMessage() instanceof ChannelBuffer)) {
			logger.error(lid + " unsupported message type:"
					+ e.getMessage().getClass().getName());
			throw new AOIException(e.getMessage().getClass().getName());
		}
		ChannelBuffer channelBuffer = (ChannelBuffer) e.getMessage();
		
		int i = channelBuffer.readableBytes();
		byte[] bs = new byte[i];
		channelBuffer.readBytes(bs);
		if (isDebug && logger.isDebugEnabled()) {
			logger.debug(lid + " ReceiveBinary: " + ByteUtil.bytesToHexstr(bs));
		}
		
		// At least 4 bytes are needed, because byte index 3 is inspected next.
		if (bs.length < 4) {
			logger.error(lid + " message too short: length=" + bs.length);
			throw new AOIException(lid + " message too short: length=" + bs.length);
		}
		
		// When byte index 3 is 1, the lid is read from the frame and the key is looked up again
		// for it.
		if (bs[3] == 1) {
			String newLid = DecodingBinaryMessageParser.getLid(bs);
			// Once both a lid and a key are bound, a frame naming another lid is refused with
			// status 613. The first lookup, where either is still null, is accepted.
			if (key != null && lid != null && !lid.equals(newLid)) {
				logger.error(lid + " lid change on bound channel: " + newLid);
				throw new AOIProtocolException(StatusCode._613);
			}
			lid = newLid;
			String keyStr = keyManagerService.findByLid(lid);
			// An unknown lid also fails with status 613; exceptionCaught turns this into an RSP
			// before closing.
			if (keyStr == null) {
				throw new AOIProtocolException(StatusCode._613);
			} else {
				// The stored key string is decoded as hex into the byte key used for both
				// decryption and later writes.
				key = ByteUtil.hexstrTobytes(keyStr);
			}
		}
		byte[] msg = DecodingBinaryMessageParser.parseBinaryMessage(bs, key);
		if (isDebug && logger.isDebugEnabled()) {
			logger.debug(lid + " ReceiveText: " + new String(msg));
		}
		
		// The decrypted bytes are sent on as a fresh event, so later handlers receive plain bytes
		// instead of the encrypted frame.
		channelBuffer = ChannelBuffers.wrappedBuffer(msg);
		ctx.sendUpstream(new UpstreamMessageEvent(ctx.getChannel(),
				channelBuffer, e.getRemoteAddress()));
	}

	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {

		if (logger.isInfoEnabled())
			logger.info(lid, e.getCause());

		// A message-level failure answers the failing message itself, so the reply carries that
		// message's own response data with the exception's status code.
		if (e.getCause() instanceof AOIMessageException) {

			AOIMessageException aoiException = (AOIMessageException) e
					.getCause();
			RSP tmp = aoiException.msg.toResponse();
			tmp.setStatusCode(aoiException.getStatusCode());
			ctx.getChannel().write(tmp);
		} else if (e.getCause() instanceof AOIProtocolException) {

			AOIProtocolException exception = (AOIProtocolException) e
					.getCause();
			// A protocol failure has no message to answer, so a response to REG with MSEQ 0 is
			// built instead.
			RSP rsp = new RSP();
			rsp.setMSEQ(0);
			rsp.setFromMethod(AoiMethod.REG);
			rsp.setStatusCode(exception.getStatusCode());
			ctx.getChannel().write(rsp);
		} 
		
		// The channel is closed for every exception, after any error response has been queued.
		ctx.getChannel().close();
	}
	
}
