/*
 * Base for Netty 3 servers: start builds an NIO server whose boss and worker pools both use
 * threadPoolNumber threads, asks the subclass to fill each new channel's pipeline through
 * setHanders, and binds to ip and port. The pool-size and linger setters only take effect if they
 * are called before start. stop releases the bootstrap's external resources, so start must already
 * have run.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.process.INetMessageProcessor;

import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public abstract class AbstractNettyServer implements INettyServer {

	/** The longest frame a client may declare in its header; a longer one ends its connection. */
	static final int MAX_FRAME_LENGTH = 1024 * 1024;

	/**
	 * Defaults to the processor count plus one, so 5 on a four-core machine; the same value sizes
	 * both pools and sets the worker count.
	 */
	protected int threadPoolNumber = Runtime.getRuntime().availableProcessors() + 1;
	protected ServerBootstrap bootstrap;
	protected String ip;
	protected int port;
	protected INetMessageProcessor processor;
	protected boolean isOnLinger;

	public AbstractNettyServer(String ip, int port, INetMessageProcessor processor) {
		this.ip = ip;
		this.port = port;
		this.processor = processor;
	}

	public int getThreadPoolNumber() {
		return threadPoolNumber;
	}

	public void setThreadPoolNumber(int threadPoolNumber) {
		this.threadPoolNumber = threadPoolNumber;
	}

	public boolean isOnLinger() {
		return isOnLinger;
	}

	public void setOnLinger(boolean isOnLinger) {
		this.isOnLinger = isOnLinger;
	}



	public void start() {		
		ChannelFactory factory = new NioServerSocketChannelFactory(Executors.newFixedThreadPool(threadPoolNumber), Executors.newFixedThreadPool(threadPoolNumber), threadPoolNumber);
		bootstrap = new ServerBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory(){ 
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline chp = Channels.pipeline();
				setHanders(chp);
				return chp;
			}  
        }); 
		// With SO_LINGER 0 on accepted channels, closing one resets the connection instead of
		// draining data still waiting to be sent.
		if(isOnLinger)
			bootstrap.setOption("child.soLinger", 0);
		// A null ip binds all interfaces and stores the wildcard address in the field.
		if(ip== null){
			ip="0.0.0.0";
			bootstrap.bind(new java.net.InetSocketAddress(port));
		}else
			bootstrap.bind(new java.net.InetSocketAddress(ip, port));
	}
	
	public void stop(){
		bootstrap.releaseExternalResources();
	}
	
	abstract void setHanders(ChannelPipeline chp);
}
