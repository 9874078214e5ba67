/*
 * Standalone Netty server for the binary-header text protocol. Each accepted channel gets a
 * TextBinaryChannelDownstream handler, a length-based frame decoder that strips the 12-byte
 * header, and its own AoiServerHandler. start binds once and then logs the address and the
 * configured handler and processor types.
 */
package com.cmcc.rd.aoi.net;

import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class BinaryTextNettyServer {
	public Logger logger = Logger.getLogger(this.getClass());
	private int port;
	private String ip;
	private AoiServerHandler handler;

	public BinaryTextNettyServer(int port, AoiServerHandler handler){
		this.port = port;
		setHandler(handler);
	}
	
	public BinaryTextNettyServer(String ip, int port, AoiServerHandler handler){
		this(port , handler);
		this.ip = ip;
	}
	
	public void start(){		
	    // Both the boss and worker pools get eight threads per processor, so 32 on a four-core
	    // machine.
	    int processorNumber = Runtime.getRuntime().availableProcessors() * 8;
		ChannelFactory factory = new NioServerSocketChannelFactory(Executors.newFixedThreadPool(processorNumber), Executors.newFixedThreadPool(processorNumber));
		ServerBootstrap bootstrap = new ServerBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory(){ 
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline chp = Channels.pipeline();
				// each channel gets its own handler and processor instance of the configured types
				AoiServerHandler handler = getHandler().getClass().newInstance();
				// Only the classes are reused, so no state set on the configured processor carries
				// over, and both classes need accessible no-argument constructors.
				handler.setMessageProcessor(getHandler().getMessageProcessor().getClass().newInstance());
				
				chp.addLast("1-TextBinaryHandler", new TextBinaryChannelDownstream());
				
				// Reads the same 4-byte length at offset 8 but strips the 12 leading bytes, so the
				// handler sees only the body: a declared length of 100 yields a 100-byte body from
				// a 112-byte frame.
				chp.addLast("2-lengthHandler", new LengthFieldBasedFrameDecoder(AbstractNettyServer.MAX_FRAME_LENGTH, 8, 4, 0, 12, true));
				
				chp.addLast("5-aoiHandler", handler);
				return chp;
			}  
        }); 
		// A null ip binds all interfaces, and the field is set to the wildcard address so the log
		// line below can show it.
		if(ip== null){
			ip="0.0.0.0";
			bootstrap.bind(new java.net.InetSocketAddress(port));
		}else
			bootstrap.bind(new java.net.InetSocketAddress(ip, port));
		logger.info("BinaryTextNettyServer started, bind " + ip + ":" + port);
		logger.info("BinaryTextNettyServer handler is -- " + this.getHandler().getClass().getName());
		if(this.getHandler() instanceof AoiServerHandler) {
			AoiServerHandler h = (AoiServerHandler) this.getHandler();
			logger.info("message processor is -- " + h.getMessageProcessor().getClass().getName());
		}
	}

	public AoiServerHandler getHandler() {
		return handler;
	}

	public void setHandler(AoiServerHandler handler) {
		this.handler = handler;
	}
}
