/*
 * Netty upstream handler for one gateway connection that also serves as the client the admin
 * console writes through. On connect it records the channel and sends a REG built from spId and
 * password. Every decoded IAoiMessage is then passed to the processor, and every message except a
 * RSP is answered with its own toResponse(). Receive and send times are tracked for callers.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.net.IAopClient;
import com.cmcc.rd.aoi.process.IMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.spsdk.NettyConnection;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppBussinessHandler extends SimpleChannelHandler implements IAopClient {

	private static Logger logger = LoggerFactory.getLogger(AppBussinessHandler.class);
	private Channel channel;
	boolean isConnected; 
	long lastRecvTime;
	long lastSendTime;
	IMessageProcessor processor;
	NettyConnection nettyConnection;
	
	String spId;
	String password;
	
	public AppBussinessHandler(String spId, String password){
		this.spId=spId;
		this.password = password;
	}
	
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		channel = ctx.getChannel();
		logger.info("connected "+ channel.getRemoteAddress().toString() );
		isConnected = true;
		
		// The REG is the first message on the channel, written as soon as the connection is up.
		REG reg = RegFactory.getAppToAoiGateway(spId, password);
		write(reg);
	}

	/**
	 * The processor must be set before traffic arrives. Only for RSP is a processing exception
	 * caught and logged. For other types the exception escapes to exceptionCaught, which closes
	 * the channel, and no response is written.
	 */
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		lastRecvTime = System.currentTimeMillis();
		if(e.getMessage() instanceof IAoiMessage){
			IAoiMessage message = (IAoiMessage)e.getMessage();
			switch(message.getType()){
			case INFO:
				processor.process(message);
				break;
			case POST:
				processor.process(message);
				break;
			case ACK:
				processor.process(message);
				break;
			case RSP:
				try{
					processor.process(message);
				}catch(Exception ex){
					logger.error("", ex);
				}
				break;
			default:
				// a gateway's own ACT/BYE/NOTI is handed on and answered like the rest
				processor.process(message);
				break;
			}
			
			if (message.getType() != AoiMethod.RSP) {
				channel.write(message.toResponse());
			}
		}else{
			super.messageReceived(ctx, e);
		}
	}
	
	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		isConnected = false;
		logger.info("disconnected "+ channel.getRemoteAddress().toString() + ", SPID="+this.spId);
	}
	
	public boolean isConnected(){
		return isConnected;
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		logger.warn("netty exception: ", e.getCause());
		if(channel != null){
			channel.close();
		}
	}
	
	/**
	 * Before channelConnected has run, the channel is null and the message is dropped without
	 * error. lastSendTime is updated only when a write is issued.
	 */
	public void write(IAoiMessage msg){
		if(channel!=null){
			channel.write(msg);
			lastSendTime = System.currentTimeMillis();
		}
	}

	public IMessageProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(IMessageProcessor processor) {
		this.processor = processor;
	}

	public NettyConnection getNettyConnection() {
		return nettyConnection;
	}
	public void setNettyConnection(NettyConnection nettyConnection) {
		this.nettyConnection = nettyConnection;
	}

	public long getLastRecvTime() {
		return lastRecvTime;
	}

	public long getLastSendTime() {
		return lastSendTime;
	}
	
	/**
	 * Closes only while connected, so a second call after a disconnect does nothing.
	 */
	public synchronized void close(){
		if(isConnected){
			channel.close();
		}
	}
}
