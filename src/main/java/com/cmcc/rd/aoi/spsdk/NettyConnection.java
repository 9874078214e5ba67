/*
 * Wraps one client connection to a gateway over the pool's shared ClientBootstrap. Each connect
 * creates a new AppBussinessHandler, which holds the channel, the connection state and the last
 * receive time, and installs a pipeline that frames, decodes and passes incoming data to it.
 * Messages are written through that handler. reconnect closes the current handler and connects
 * again to the stored address, so callers change the address with setIp/setPort first.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.app.AppBussinessHandler;
import com.cmcc.rd.aoi.net.handler.LogHandler;
import com.cmcc.rd.aoi.net.handler.ObjectToBinaryTextDownstreamHandler;
import com.cmcc.rd.aoi.net.handler.TextToObjectUpstreamHandler;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.spsdk.processor.SpMessageProcessor;

import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyConnection {
    protected static Logger logger = LoggerFactory
			.getLogger(NettyConnection.class);
    /**
     * When true, each new pipeline also gets a LogHandler at its head.
     */
    private static boolean isDebug = false;
    AppBussinessHandler handler;
    String ip;
    int port;
    String spid;
    String password;
    ISPSdkReceiver receiver;
    ClientBootstrap bootstrap;
    private SpsdkSendingCache spsdkSendingCache;
	
	public NettyConnection(ISPSdkReceiver receiver,ClientBootstrap bootstrap,SpsdkSendingCache spsdkSendingCache){
	    this.receiver = receiver;
	    this.bootstrap = bootstrap;
	    this.spsdkSendingCache = spsdkSendingCache;
	}
	
        public void connect(String ip,int port,String spid,String passwd) {
	    this.ip = ip;
	    this.port = port;
	    this.spid = spid;
	    this.password = passwd;
	    connect();
	}
    private void connect() {
		if (logger.isInfoEnabled()) {
			logger.info("create connection to " + ip + ":" + port);
		}
		// A new handler is made on every connect, so a handler obtained earlier from getHandler
		// refers to the old channel after a reconnect.
		handler = new AppBussinessHandler(spid, password);
		handler.setNettyConnection(this);
	    handler.setProcessor(new SpMessageProcessor(receiver,spsdkSendingCache));
		// Set up the event pipeline factory.
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				// Outgoing messages are encoded by the downstream handler; incoming bytes are
				// framed, turned into message objects and then handled by the business handler.
				ChannelPipeline pipeline = Channels.pipeline();
				if (isDebug) {
					pipeline.addLast("LogHandler", new LogHandler());
				}
				pipeline.addLast("ObjectToBinaryTextDownstreamHandler",
						new ObjectToBinaryTextDownstreamHandler());
				// Each frame has a 12-byte header whose bytes 8 to 11 hold the body length; the
				// header is stripped, so only the body goes upstream.
				pipeline.addLast("LengthFieldBasedFrameDecoder",  new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE,8,4,0,12));
				pipeline.addLast("TextToObjectUpstreamHandler",
						new TextToObjectUpstreamHandler());
				pipeline.addLast("AppBussinessHandler", handler);
				return pipeline;
			}
		});

		// Start the connection attempt.
		ChannelFuture cf = bootstrap.connect(new InetSocketAddress(ip, port));
		if( !cf.isSuccess() )
			;
    }
    
    public void disconnect(){
	handler.close();
    }

	/**
	 * Synchronized so the heartbeat thread and the pool cannot reconnect the same connection at
	 * once; a connected handler is closed, with a 1 s pause before each of at most two attempts,
	 * and then connect() runs.
	 */
	public synchronized void reconnect() {
		int i = 0;

		while (i < 2) {
			if (handler.isConnected()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
				handler.close();
			} else {
				break;
			}
		}

		connect();
	}

	public boolean isConnection() {
	    return handler.isConnected();
	}

    /**
     * Any failure while writing is logged and rethrown unchecked, so nodeSend's caller sees it as
     * a RuntimeException.
     */
    public void write(IAoiMessage msg) {
	try {
	    handler.write(msg);
	} catch (Exception e) {
	    logger.error("", e);
	    throw new RuntimeException(e);
	}
    }

    public AppBussinessHandler getHandler() {
        return handler;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
