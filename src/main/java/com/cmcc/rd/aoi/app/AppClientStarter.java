/*
 * Command-line entry point that connects a Netty client to the gateway and runs the app admin
 * console over that connection. Optional positional arguments override, in order, the gateway IP,
 * port, SP id, password and app id. After a successful connect the console thread is started. main
 * then blocks until the channel closes before releasing Netty's thread pools.
 */
package com.cmcc.rd.aoi.app;

import com.cmcc.rd.aoi.net.handler.ObjectToBinaryTextDownstreamHandler;
import com.cmcc.rd.aoi.net.handler.TextToObjectUpstreamHandler;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppClientStarter {


	private static Logger logger = LoggerFactory.getLogger(AppClientStarter.class);
	
	public static void main(String[] args) {
		String aoigwIp = "127.0.0.1";
		int aoigwPort = 6502;
		String spid = "YOUR_SP_ID";
		String password = "YOUR_PASSWORD";
		
		String appid = "YOUR_APP_ID";
		
		if(args.length > 0){
			aoigwIp = args[0];
		}
		if(args.length>1){
			aoigwPort = Integer.parseInt(args[1]);
		}
		if(args.length>2){
			spid = args[2];
		}
		
		if(args.length>3){
			password = args[3];
		}
		
		if(args.length>4){
			appid = args[4];
		}
		logger.info("AppClientStarter start: ipport:"+aoigwIp+":"+aoigwPort+", spid="+spid+", appid="+appid);
		// One boss thread and a single worker thread handle the lone connection.
		ClientBootstrap bootstrap = new ClientBootstrap(
                new NioClientSocketChannelFactory(
                        Executors.newSingleThreadExecutor(),
                        Executors.newSingleThreadExecutor(), 1));
		InetSocketAddress remoteAddress = new InetSocketAddress(aoigwIp, aoigwPort);
		
		// The same handler instance is added to the pipeline and given to the console as its
		// client, so commands are written on this connection.
		final AppBussinessHandler handler = new AppBussinessHandler(spid, password);
		handler.setProcessor(new PrintMessageProcessor());
		AppAdminThread thread = new AppAdminThread(handler);
		
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("ObjectToBinaryTextDownstreamHandler", new ObjectToBinaryTextDownstreamHandler());
				// 4-byte length field at offset 8; the whole 12-byte header is stripped
        		pipeline.addLast("LengthFieldBasedFrameDecoder",new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 8, 4, 0, 12));
        		pipeline.addLast("TextToObjectUpstreamHandler", new TextToObjectUpstreamHandler() );
        		
				// getPipeline returns this one shared handler, which holds a single channel, so
				// the factory suits only one connection.
				pipeline.addLast("AppBussinessHandler", handler);
				return pipeline;
			}
		});
		ChannelFuture future = bootstrap.connect(remoteAddress);
		
		Channel channel = future.awaitUninterruptibly().getChannel();
		if (channel.isConnected()) {
			logger.info("connect success, start AdminThread");
				thread.setAppInfo(appid, spid);
				try {
					// The static sleep pauses the main thread for a second; the console thread has
					// not started yet.
					AppAdminThread.sleep(1000);
				} catch (InterruptedException e1) {
				}
				thread.start();
		}
		// the program ends with its connection (the gateway closes it after bye)
		channel.getCloseFuture().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

}
