/*
 * Handles each message a Netty client channel receives from the gateway. process first unpacks
 * gzip NOTI content in place, then logs the message and hands it to the inherited process, logging
 * and returning any reply. ACK and ACT are answered with the message's own response. BYE also
 * removes the handler's lid from MultiClientManager. NOTI increments a counter shared by every
 * instance. For RSP, any status other than 200 closes the channel; otherwise the handler acts on
 * the method the response answers.
 */
package com.cmcc.rd.aoi.client.netty;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ACT;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.util.ByteUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyClient2AoigwProcessor extends ClientMessageProcessor{
	static Logger logger = LoggerFactory.getLogger(NettyClient2AoigwProcessor.class);

	private String lid;
	private Channel channel;
	
	private ClientChannelHandler channelHandler;
	/**
	 * The counter is static, so the NOTI count covers every processor and channel in the JVM;
	 * AtomicInteger keeps increments from concurrent channels from being lost.
	 */
	static AtomicInteger atomicInteger = new AtomicInteger();

	public NettyClient2AoigwProcessor(Channel channel, ClientChannelHandler channelHandler) {
		this.channel = channel;
		this.channelHandler = channelHandler;
	}

	public IAoiMessage process(IAoiMessage msg) throws AOIException{
		// gzip-encoded NOTI content is unpacked before processing
		if(msg.getType() == AoiMethod.NOTI
				&&
		   ((NOTI)msg).getContentEncoding() == NotiPostBase.ContentEncoding.gzip ){
			NOTI noti = (NOTI) msg;
			byte [] content = noti.getContent();
			content = ByteUtil.unGZip(content);
			noti.setContent(content);
			// Setting the encoding to identity keeps the message consistent with its now-plain
			// content, so later handling or re-serialisation does not treat it as gzip again.
			noti.setContentEncoding(NotiPostBase.ContentEncoding.identity);
		}
		
		// The isDebugEnabled check avoids serialising the message with toBytes when debug logging
		// is off; the log prefix is the lid held by the channel handler.
		if(logger.isDebugEnabled())
			logger.debug(channelHandler.lid+") From aoigw: "+new String(msg.toBytes()));
		IAoiMessage response = super.process(msg);
		if(response != null && logger.isDebugEnabled())
			logger.debug(channelHandler.lid+") To aoigw: "+new String(response.toBytes()));
		return response;
	}
	
	@Override
	public IAoiMessage processACK(ACK msg) {
		return msg.toResponse();
	}

	@Override
	public IAoiMessage processACT(ACT msg) {
		return msg.toResponse();
	}

	@Override
	public IAoiMessage processBYE(BYE msg) {
		MultiClientManager.getInstance().remove(channelHandler.lid);
		return msg.toResponse();
	}
	
	/*
	 * client noti process
	 */
	@Override
	public IAoiMessage processNOTI(NOTI msg) {
		atomicInteger.incrementAndGet();
		// Copying the NOTI's message id onto the reply ties this RSP to the notification it
		// answers.
		RSP response = msg.toResponse();
		response.setMsgId(msg.getMsgId());
		return response;
	}

	/*
	 * client rsp process
	 */
	@Override
	public IAoiMessage processRSP(RSP msg) {
		// A non-200 status ends the connection, and the later branches run only for successful
		// responses.
		if(msg.getStatusCode() != StatusCode._200){
			channel.close();
		}else if(msg.getFromMethod() == AoiMethod.REG){
			msg.getHb();
			// A successful REG response marks the client authenticated through the inherited
			// isAuthed flag.
			isAuthed = true;
		}else if(msg.getFromMethod() == AoiMethod.PSTA){
			POST post = new POST();
			post.setDst("1");
			try{ post.setDstAppid("1");}catch(Exception e){}
			post.setSrc(new ClientNumber(ClientNumber.ClientNumberType.LID, lid));
			post.setMSEQ(BaseFactory.getM_SEQ());
			post.setContent("HelloAoi".getBytes());
		}else if(msg.getFromMethod() == AoiMethod.PASS){
			String key = msg.getPass();
			System.out.println("[key:"+key+"]");
		}
		// Because the result is null, process skips the outgoing debug log and returns null for
		// every RSP.
		return null;
	}
	
}
