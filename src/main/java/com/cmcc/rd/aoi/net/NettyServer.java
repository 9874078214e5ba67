/*
 * Runs a Netty 3 TCP server on a port, optionally on one IP, and gives each accepted connection
 * its own pipeline. A constructor stores the port, the template AoiServerHandler and the SSL or
 * encryption settings. start then builds the bootstrap, installs a pipeline factory that reads
 * those fields at every connection, binds, and logs. stop closes the bound channel and releases
 * the bootstrap's thread pools, so it relies on start having created the bootstrap first.
 * setOnLinger only matters if it is called before start.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.net.encrypt.EncryptAndDecryptHandler;
import com.cmcc.rd.aoi.net.encrypt.IKeyManagerService;
import com.cmcc.rd.aoi.net.ssl.AoiSSLEngine;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLEngine;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelLocal;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;

public class NettyServer {
	/**
	 * 用于存放用户IMSI
	 */
	public static ChannelLocal<String> imsiManager = new ChannelLocal<String>();

	public Logger logger = null;

	private int port;

	private String ip;

	/**
	 * Template handler: its class and its message processor's class are instantiated again for
	 * each connection, so both need public no-argument constructors, and state set on this
	 * instance is not copied.
	 */
	private AoiServerHandler handler;
	
	// 是否使用ssl
	private boolean isSSL = false;
	
	// 是否加密
	private boolean isEncrypt = false;
	
	private IKeyManagerService keyManagerService;
	
	private boolean isOnLinger = false;
	
	private AoiSSLEngine aoiSSLEngine;

	private ServerBootstrap bootstrap;

	private Channel serverChannel;

	public NettyServer(int port, AoiServerHandler handler) {
		logger = Logger.getLogger(this.getClass());
		this.port = port;
		this.setHandler(handler);
	}
	
	public NettyServer(int port, AoiServerHandler handler,  boolean isSSL) {
		logger = Logger.getLogger(this.getClass());
		this.port = port;
		this.setHandler(handler);
		this.isSSL = isSSL;
	}
	
	public NettyServer(int port, AoiServerHandler handler,  boolean isEncrypt, IKeyManagerService keyManagerService) {
		logger = Logger.getLogger(this.getClass());
		this.port = port;
		this.isEncrypt = isEncrypt;
		this.setHandler(handler);
		this.setKeyManagerService(keyManagerService);
	}
	
	public NettyServer(int port, AoiServerHandler handler,  boolean isSSL, AoiSSLEngine aoiSSLEngine) {
		logger = Logger.getLogger(this.getClass());
		this.port = port;
		this.setHandler(handler);
		this.isSSL = isSSL;
		this.aoiSSLEngine = aoiSSLEngine;
	}
	
	public NettyServer(String ip, int port, AoiServerHandler handler) {
		this(port, handler);
		this.ip = ip;
	}
	
	public NettyServer(String ip, int port, AoiServerHandler handler, boolean isSSL) {
		this(port, handler, isSSL);
		this.ip = ip;
	}
	
	public NettyServer(String ip, int port, AoiServerHandler handler, boolean isEncrypt, IKeyManagerService keyManagerService) {
		this(port, handler, isEncrypt, keyManagerService);
		this.ip = ip;
	}
	
	public void start() {
		// The boss pool and the worker pool each get 8 threads per available processor, e.g. 32
		// each on 4 cores.
		int processorNumber = Runtime.getRuntime().availableProcessors()*8;
		bootstrap = new ServerBootstrap(
				new NioServerSocketChannelFactory(Executors
						.newFixedThreadPool(processorNumber), Executors
						.newFixedThreadPool(processorNumber)));

		// Set up the pipeline factory.
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			// Runs once per accepted connection. Handlers are added in order, so TLS is decoded
			// first, then the payload is decrypted, and only then does the AoiServerHandler see
			// it.
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				
				// 每个连接使用新的handler和消息处理器实例
				AoiServerHandler handler = NettyServer.this.getHandler().getClass().newInstance();
				handler.setMessageProcessor(NettyServer.this.getHandler().getMessageProcessor().getClass().newInstance());
				if(isSSL) {
					SSLEngine engine = aoiSSLEngine.getServerContext().createSSLEngine();
					// Server mode makes this side wait for the client to start the TLS handshake.
					engine.setUseClientMode(false);
					pipeline.addLast("sslHandler", new SslHandler(engine));
				}
					
				if(isEncrypt) {
					pipeline.addLast("1-encryptAndDecryptHandler", new EncryptAndDecryptHandler(keyManagerService));
				}
				
				pipeline.addLast("5-aoiHandler", handler);
				return pipeline;
			}
		});

		// 关闭连接时立即释放，并允许地址重用
		if(isOnLinger()){
			// Linger 0 makes closing an accepted socket drop unsent data and reset at once instead
			// of lingering. reuseAddress has no child prefix, so it applies to the listening
			// socket and lets the port be rebound.
			bootstrap.setOption("child.soLinger", 0);
			bootstrap.setOption("reuseAddress", true);
		}
		
		// With no IP the server listens on all interfaces; ip is set here only so the log line
		// shows the wildcard address.
		if (null == this.ip) {
			this.ip = "0.0.0.0";
			serverChannel = bootstrap.bind(new InetSocketAddress(port));
		} else {
			serverChannel = bootstrap.bind(new InetSocketAddress(ip,port));
		}
		logger.info("NettyServer started, bind " + ip + ":" + port);
		logger.info("NettyServer handler is -- " + getHandler().getClass().getName());
		if(getHandler() instanceof AoiServerHandler) {
			AoiServerHandler is = (AoiServerHandler)getHandler();
			logger.info("message processor is -- " + is.getMessageProcessor().getClass().getName());
		}
	}

	public void stop() {
		if (serverChannel != null) {
			// Waits for the listening channel to close before the thread pools are released.
			serverChannel.close().awaitUninterruptibly();
		}
		bootstrap.releaseExternalResources();
	}

	public AoiServerHandler getHandler() {
		return handler;
	}

	public void setHandler(AoiServerHandler handler) {
		this.handler = handler;
	}

	public IKeyManagerService getKeyManagerService() {
		return keyManagerService;
	}

	public void setKeyManagerService(IKeyManagerService keyManagerService) {
		this.keyManagerService = keyManagerService;
	}

	public boolean isOnLinger() {
		return isOnLinger;
	}

	public void setOnLinger(boolean isOnLinger) {
		this.isOnLinger = isOnLinger;
	}

}
