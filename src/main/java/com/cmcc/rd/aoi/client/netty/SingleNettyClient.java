/*
 * Runs from the command line and opens one Netty connection to an AOI gateway for a single
 * terminal lid. run builds a bootstrap whose pipeline puts AoiMessageEncryptAndDecryptHandler,
 * keyed by the hex key, ahead of a ClientChannelHandler for the lid and optional IMSI. It then
 * blocks until the connect attempt finishes. On failure it prints the cause and releases the
 * bootstrap's resources; on success it returns while the connection keeps running on the
 * bootstrap's executors.
 */
package com.cmcc.rd.aoi.client.netty;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class SingleNettyClient {
	private String lid;
	private String keyHex;
	private String aoiServerIp;
	private int aoiServerPort;
	private String imsi;
	/**
	 * The field is kept after run, so the bootstrap that owns the channel factory and its
	 * executors stays reachable.
	 */
	ClientBootstrap bootstrap;
	
	public static void main(String[] args) {
		String lid = "lid13088000000";
		// the gateway's key for this terminal (AogPsStarter: hex 3031323334353637) and its address
		String keyHex = System.getProperty("aoigw.keyhex", "3031323334353637");
		String ip = System.getProperty("aoigw.ip", "localhost");
		
		// The port comes from the aoigw.port system property, default 6500, and the IMSI is null,
		// as with the four-argument constructor.
		SingleNettyClient client = new SingleNettyClient(lid, ip, Integer.getInteger("aoigw.port", 6500), null, keyHex);
		client.run();
	}

	public SingleNettyClient(String lid, String aoiServerIp, int aoiServerPort, String imsi, String keyHex) {
		this.lid = lid;
		this.aoiServerIp = aoiServerIp;
		this.aoiServerPort = aoiServerPort;
		this.imsi = imsi;
		this.keyHex = keyHex;
	}
	
	public SingleNettyClient(String lid, String aoiServerIp, int aoiServerPort, String keyHex) {
		this(lid, aoiServerIp, aoiServerPort, null, keyHex);
	}

	public void run() {

		// Configure the client.
		bootstrap = new ClientBootstrap(
				new NioClientSocketChannelFactory(Executors
						.newFixedThreadPool(10), Executors.newFixedThreadPool(10), 1));

		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			// This is called for each new channel, so each connection gets its own handler
			// instances. The codec comes first, so ClientChannelHandler sees decrypted messages
			// and its writes pass back through encryption.
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("EncryptAndDecryptHandler",
						new AoiMessageEncryptAndDecryptHandler(keyHex));
				pipeline.addLast("ClientChannelHandler",
						new ClientChannelHandler(lid, imsi));
				return pipeline;
			}
		});

		// Start the connection attempt.
		ChannelFuture future = bootstrap
				.connect(new InetSocketAddress(aoiServerIp, aoiServerPort));
		// This waits, ignoring interrupts, until the connect attempt succeeds or fails; the
		// returned channel is not kept.
		future.awaitUninterruptibly().getChannel();
		if (!future.isSuccess()) {
			System.out.println("can't connect");
			future.getCause().printStackTrace();
			bootstrap.releaseExternalResources();
		}
		
	}
}
