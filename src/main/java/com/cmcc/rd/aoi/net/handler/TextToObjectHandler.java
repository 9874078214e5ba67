/*
 * Frames and dispatches raw inbound bytes in one handler. Each read is appended to a
 * ByteBufferedMessageParser. Every IAoiMessage the parser then yields goes to an
 * INetMessageProcessor, and any response is written back as a buffer of its text bytes. The parser
 * and session are created in channelConnected and cleaned up in channelDisconnected, so
 * messageReceived depends on connect having run first. Errors are handled as in
 * BusinessObjectHandler, with one difference: a 401 or 402 moves on to the next buffered message
 * instead of returning.
 */
package com.cmcc.rd.aoi.net.handler;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.parser.ByteBufferedMessageParser;
import com.cmcc.rd.aoi.process.INetMessageProcessor;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.session.INetSession;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * 将文本应用消息转换成对象(IAoiMessage)，并交给messageProcessor进行处理
 */
public class TextToObjectHandler extends SimpleChannelUpstreamHandler {

	private static Logger logger = Logger.getLogger(TextToObjectHandler.class);

	public INetSession session;
	
	private INetMessageProcessor messageProcessor;
	
	/**
	 * Holds bytes across reads, so one read may yield several messages or none.
	 */
	private ByteBufferedMessageParser messageParser;

	public TextToObjectHandler(){
		messageProcessor=new PrintMessageProcessor();
	}
	
	
	public TextToObjectHandler(INetMessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}

	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception{
		logger.info("channelConnected:"+ctx.getChannel().getRemoteAddress());
		// A new parser on each connect keeps bytes from an earlier connection out of this one.
		messageParser=new ByteBufferedMessageParser();
		this.session=this.messageProcessor.createSession(ctx.getChannel());
	}
	
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception{
		logger.info("channelDisconnected:"+ctx.getChannel().getRemoteAddress());
		if(null!=session){
			if(session.isSendBye()){
				logger.info("bye closed");
			}
			session.close();
		}else{
			ctx.getChannel().close();
		}
		// Drops any bytes still buffered when the connection ends.
		messageParser.clear();
	}
	
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws AOIException {
		if (e.getMessage() instanceof BigEndianHeapChannelBuffer) {
			BigEndianHeapChannelBuffer buffer=(BigEndianHeapChannelBuffer)e.getMessage();
			int length =buffer.readableBytes();
			byte[] b = new byte[length];
			buffer.readBytes(b);
			this.messageParser.appendBytes(b);
			IAoiMessage req =null;
			// Loops until getMessage returns null, so every message the parser yields from this
			// read is processed before the method returns.
			while((req=this.messageParser.getMessage())!=null){
				IAoiMessage rsp;
				try {
					rsp = messageProcessor.process(req);
					if (null != rsp) {
						// Wrapping toBytes in a buffer means handlers in this document that encode
						// IAoiMessage objects pass the response through unchanged.
						ctx.getChannel().write(new BigEndianHeapChannelBuffer(rsp.toBytes()));
						if(rsp.getType()==AoiMethod.RSP&&((RSP)rsp).getFromMethod()==AoiMethod.BYE){
							ctx.getChannel().close();
						}
					}
				} catch (AOIProtocolException ex) {
					if (null != ex.getStatusCode()) {
						if (ex.getStatusCode() == StatusCode._401
								|| ex.getStatusCode() == StatusCode._402) {
							// The reply mirrors the failed request and carries its status code.
							// Continuing lets the messages after it still be processed.
							RSP tmp = req.toResponse();
							tmp.setStatusCode(ex.getStatusCode());
							ctx.getChannel().write(new BigEndianHeapChannelBuffer(tmp.toBytes()));
							continue;
						}
					}
					// The rethrow leaves any messages after this one unprocessed, and
					// exceptionCaught then closes the session.
					throw ex;
				}
			}
		}else{
			logger.error("unsupported message type:"+e.getMessage().getClass().getName());
			throw new AOIException("");
		}
	}

	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		logger.info("exceptionCaught, will close channel",e.getCause());
		if (e.getCause() instanceof AOIMessageException) {
			AOIMessageException aoiException = (AOIMessageException) e
					.getCause();
			RSP tmp = aoiException.msg.toResponse();
			tmp.setStatusCode(aoiException.getStatusCode());
			logger.warn("session id=" + session.getId() + ", send: "
					+ new String(tmp.toBytes()));
			// Written as raw text bytes, the same way as the normal responses above.
			ctx.getChannel().write(new BigEndianHeapChannelBuffer(tmp.toBytes()));
		} else if (e.getCause() instanceof AOIException) {
			AOIException aoiException = (AOIException) e.getCause();
			if (null != aoiException.getStatusCode()) {
				RSP tmp = new RSP();
				tmp.setFromMethod(AoiMethod.UNKNOWN);
				tmp.setStatusCode(aoiException.getStatusCode());
				tmp.setMSEQ(0);
				logger.warn(session.getId()
						+ new String(tmp.toBytes()));
				ctx.getChannel().write(new BigEndianHeapChannelBuffer(tmp.toBytes()));
			}
		}
		if(null!=session){
			session.close();
		}else{
			// With no session, for example before channelConnected, the channel is closed
			// directly.
			ctx.getChannel().close();
		}
	}


	public INetMessageProcessor getMessageProcessor() {
		return messageProcessor;
	}


	/**
	 * The session already created keeps whatever channelConnected made. Only later messages and
	 * later connects use the new processor.
	 */
	public void setMessageProcessor(INetMessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}
	
}
