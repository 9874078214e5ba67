/*
 * Per-channel Netty handler that collects received bytes in a parser, runs each complete message
 * through the processor and writes the responses back. On connect it creates a new parser and asks
 * the processor for a session. On disconnect or error it closes that session, or the bare channel
 * when there is no session. Connecting replaces both fields, so each channel needs its own
 * instance.
 */
package com.cmcc.rd.aoi.net;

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

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class AoiServerHandler extends SimpleChannelUpstreamHandler {

	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(AoiServerHandler.class);
	
	private ByteBufferedMessageParser messageParser;
	
	private INetMessageProcessor messageProcessor;
	
	public INetSession session;
	
	/**
	 * Without a processor argument, falls back to PrintMessageProcessor.
	 */
	public AoiServerHandler(){
		messageProcessor = new PrintMessageProcessor();
	}
	public AoiServerHandler(INetMessageProcessor messageProcessor){
		this.messageProcessor = messageProcessor;
	}
	
	@Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		logger.info("channelConnected:"+ctx.getChannel().getRemoteAddress());
		messageParser = new ByteBufferedMessageParser();
		session = messageProcessor.createSession(ctx.getChannel());
    }

	@Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        logger.info("channelDisconnected:"+ctx.getChannel().getRemoteAddress());
		if(session != null){
			if(session.isSendBye()){
				logger.info("bye closed");
			}
			session.close();
		}else{
			ctx.getChannel().close();
		}
		// messageParser is only set in channelConnected, so this relies on connect having run on
		// this instance.
		messageParser.clear();
    }

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)throws AOIException {  
		// Only big-endian heap buffers are accepted. Any other type raises an AOIException with
		// empty text and the default _999 status, so exceptionCaught sends an UNKNOWN response
		// with that code and closes the connection.
		if(!(e.getMessage() instanceof BigEndianHeapChannelBuffer)){
			logger.error("unsupported message type:" + e.getMessage().getClass().getName());
			throw new AOIException("");
		}
		BigEndianHeapChannelBuffer buffer = (BigEndianHeapChannelBuffer)e.getMessage();
		int leng = buffer.readableBytes();
		byte[] bytes = new byte[leng];
		buffer.readBytes(bytes);
		// Bytes are appended before parsing, so a message split across reads completes once its
		// remaining bytes arrive; the loop then takes out every complete message now buffered.
		messageParser.appendBytes(bytes);
		
		IAoiMessage reqMsg, respMsg;
		RSP errRsp;
		while((reqMsg = messageParser.getMessage()) != null){
			try{
				respMsg = messageProcessor.process(reqMsg);
				if(respMsg != null){
					Channels.write(ctx.getChannel(), new BigEndianHeapChannelBuffer(respMsg.toBytes()));
					// A response to BYE ends the session, and the channel is closed right after
					// the response write is issued.
					if(respMsg.getType() == AoiMethod.RSP && ((RSP)respMsg).getFromMethod() == AoiMethod.BYE) //会话需要终结
						Channels.close(ctx.getChannel());
				}
			}catch(AOIProtocolException ex){
				// Only 401 and 402 are answered in place, with an error response to the same
				// request, and the loop goes on; any other protocol status is rethrown to
				// exceptionCaught, which closes the session.
				if(ex.getStatusCode() == null || (ex.getStatusCode() != StatusCode._401 && ex.getStatusCode() != StatusCode._402))
					throw ex;
				errRsp = reqMsg.toResponse();
				errRsp.setStatusCode(ex.getStatusCode());
				Channels.write(ctx.getChannel(), new BigEndianHeapChannelBuffer(errRsp.toBytes()));
			}
		}
	}
	
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)throws Exception {
		logger.info("exceptionCaught, will close channel", e.getCause());
		// A message exception answers its own request with the exception's status, and any other
		// AOIException that has a status gets a response with method UNKNOWN and sequence 0; in
		// every case the connection is then closed.
		if(e.getCause() instanceof AOIMessageException){
			AOIMessageException aoiException = (AOIMessageException)e.getCause();
			RSP tmp = aoiException.msg.toResponse();
			tmp.setStatusCode(aoiException.getStatusCode());
			logger.warn("session id="+session.getId()+", send: " + new String(tmp.toBytes()));
			Channels.write(ctx.getChannel(), new BigEndianHeapChannelBuffer(tmp.toBytes()));
		}else if(e.getCause() instanceof AOIException){
			AOIException aoiException = (AOIException)e.getCause();
			if(aoiException.getStatusCode() != null){
				RSP tmp = new RSP();
				tmp.setFromMethod(AoiMethod.UNKNOWN);
				tmp.setStatusCode(aoiException.getStatusCode());
				tmp.setMSEQ(0);
				logger.warn(session.getId() + new String(tmp.toBytes()));
				Channels.write(ctx.getChannel(), new BigEndianHeapChannelBuffer(tmp.toBytes()));
			}
		}
		if(session != null){
			session.close();
		}else{
			ctx.getChannel().close();
		}
	}
	
	public INetMessageProcessor getMessageProcessor() {
		return messageProcessor;
	}

	public void setMessageProcessor(INetMessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}

}
