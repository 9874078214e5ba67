/*
 * Final upstream handler that takes already-decoded IAoiMessage objects, passes each to an
 * INetMessageProcessor, and writes any response back as an object for downstream handlers to
 * encode. Connecting creates a session through the processor. Disconnecting or an exception closes
 * that session, or closes the channel directly when no session exists. Protocol errors with status
 * 401 or 402 are answered and the connection stays open. Any other error reaches exceptionCaught,
 * which may write an error RSP and then always closes.
 */
package com.cmcc.rd.aoi.net.handler;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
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
 * 接受业务消息对象(不是文本消息)，并交给messageProcessor进行处理
 */
public class BusinessObjectHandler extends SimpleChannelUpstreamHandler {

	private static Logger logger = Logger.getLogger(BusinessObjectHandler.class);

	/**
	 * Created in channelConnected and null before it. Closing goes through this session when it is
	 * present.
	 */
	public INetSession session;
	
	private INetMessageProcessor messageProcessor;
	
	/**
	 * With no processor given, messages go to a PrintMessageProcessor.
	 */
	public BusinessObjectHandler(){
		messageProcessor=new PrintMessageProcessor();
	}
	
	public BusinessObjectHandler(INetMessageProcessor messageProcessor){
		this.messageProcessor=messageProcessor;
	}
	
	
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception{
		logger.info("channelConnected:"+ctx.getChannel().getRemoteAddress());
		this.session=this.messageProcessor.createSession(ctx.getChannel());
	}
	
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception{
		logger.info("channelDisconnected:"+ctx.getChannel().getRemoteAddress());
		// With no session, which happens when channelConnected never ran, the channel is closed
		// directly.
		if(null!=session){
			if(session.isSendBye()){
				logger.info("bye closed");
			}
			session.close();
		}else{
			ctx.getChannel().close();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws AOIException {
		if (e.getMessage() instanceof IAoiMessage) {
			IAoiMessage req = (IAoiMessage) e.getMessage();
			IAoiMessage rsp;
			try {
				rsp = messageProcessor.process(req);
				if (null != rsp) {
					ctx.getChannel().write(rsp);
					// A response to BYE ends the connection right after it is queued for writing.
					if(rsp.getType()==AoiMethod.RSP&&((RSP)rsp).getFromMethod()==AoiMethod.BYE){
						ctx.getChannel().close();
					}
				}
			} catch (AOIProtocolException ex) {
				if (null != ex.getStatusCode()) {
					// For 401 and 402, a response built from the request carries the status code.
					// Returning here stops the exception from reaching exceptionCaught, so the
					// channel is not closed.
					if (ex.getStatusCode() == StatusCode._401
							|| ex.getStatusCode() == StatusCode._402) {
						RSP tmp = req.toResponse();
						tmp.setStatusCode(ex.getStatusCode());
						ctx.getChannel().write(tmp);
						return;
					}
				}
				// Any other protocol error propagates, Netty reports it to exceptionCaught, and
				// the session is closed.
				throw ex;
			}
		}else{
			logger.error("unsupported message type:"+e.getMessage().getClass().getName());
			// Only IAoiMessage objects are handled here, so a raw buffer means no decoder ran
			// earlier in the pipeline.
			throw new AOIException("");
		}
	}

	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		logger.info("exceptionCaught, will close channel",e.getCause());
		// This error carries the offending message, so the reply mirrors that message via
		// toResponse.
		if (e.getCause() instanceof AOIMessageException) {
			AOIMessageException aoiException = (AOIMessageException) e
					.getCause();
			RSP tmp = aoiException.msg.toResponse();
			tmp.setStatusCode(aoiException.getStatusCode());
			logger.warn("session id=" + session.getId() + ", send: "
					+ new String(tmp.toBytes()));
			// The RSP object is written, so the downstream encoder frames (or encrypts) it.
			ctx.getChannel().write(tmp);
		} else if (e.getCause() instanceof AOIException) {
			AOIException aoiException = (AOIException) e.getCause();
			if (null != aoiException.getStatusCode()) {
				// With no request to mirror, a generic response with from-method UNKNOWN and MSEQ
				// 0 carries the status code.
				RSP tmp = new RSP();
				tmp.setFromMethod(AoiMethod.UNKNOWN);
				tmp.setStatusCode(aoiException.getStatusCode());
				tmp.setMSEQ(0);
				logger.warn(session.getId()
						+ new String(tmp.toBytes()));
				ctx.getChannel().write(tmp);

			}
		}
		// Every exception path ends here, whether or not a response was written.
		if(null!=session){
			session.close();
		}else{
			ctx.getChannel().close();
		}
	}
	
}
