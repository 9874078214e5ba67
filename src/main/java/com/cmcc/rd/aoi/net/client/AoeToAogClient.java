/*
 * Single-connection gateway client simulator. main reads up to five optional arguments over fixed
 * defaults and opens one connection whose pipeline frames and decrypts messages, then hands them
 * to one AoeToAogBusinessHandler. It waits three seconds and starts a console admin thread that
 * writes through the same handler. The process blocks until that channel closes and then frees
 * Netty's threads.
 */
package com.cmcc.rd.aoi.net.client;

import com.cmcc.rd.aoi.log.Log4j;
import com.cmcc.rd.aoi.net.encrypt.EncryptAndDecryptHandler;
import com.cmcc.rd.aoi.net.handler.LogHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * aoi客户端模拟器
 */
public class AoeToAogClient {
	protected static Logger logger = LoggerFactory.getLogger(AoeToAogClient.class);
	private String ip;
	private int port;
	private String lid;
	private byte[] passkey;
	private String imsi;
	private AoeToAogBusinessHandler handler;
	private ClientBootstrap bootstrap;
	private ChannelFuture cf;

	public static void main(String[] args) {
		// Usage is printed, but the run carries on with the defaults below.
		if (args == null || args.length == 0) {
			System.out.println("Usage: java <calss> [aogIp] [aogPort] [lid] [pass] [imsi]");
		}
		String lid = "demouserdemouserdemouserdemouserdemouserdemouserdemouserdemouser";
		String passkey = "PASSKEY_PLACEHOLDER";
		String imsi = null;

		String ip = "192.168.109.213";
		int port = 6500;

		if (args.length > 0) {
			ip = args[0];
		}
		if (args.length > 1) {
			port = Integer.parseInt(args[1]);
		}
		if (args.length > 2) {
			lid = args[2];
		}
		if (args.length > 3) {
			passkey = args[3];
		}
		if (args.length > 4) {
			imsi = args[4];
		}

		com.cmcc.rd.aoi.log.LoggerFactory.setLogger(new Log4j());

		AoeToAogClient client = new AoeToAogClient(ip, port, lid, passkey, imsi);
		client.start();

		try {
			// Gives the asynchronous connect and its REG time to go out before console commands
			// can be sent.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AoeAdminThread thread = new AoeAdminThread(new AoeAopClient(client.handler));
		thread.start();
		// the program ends with its connection (the gateway closes it after bye)
		client.cf.getChannel().getCloseFuture().awaitUninterruptibly();
		client.bootstrap.releaseExternalResources();
	}

	public AoeToAogClient(String ip, int port, String lid, String passkey, String imsi) {
		this.ip = ip;
		this.port = port;
		this.lid = lid;
		// Converted with the platform default charset.
		this.passkey = passkey.getBytes();
		this.imsi = imsi;
		// Built once here, and every pipeline the factory creates reuses this handler instance.
		handler = new AoeToAogBusinessHandler(lid, this.imsi);
	}

	public AoeToAogClient(String ip, int port, String lid, String passkey) {
		this(ip, port, lid, passkey, null);
	}

	/**
	 * 启动客户
	 */
	public void start() {
		// One boss thread and one worker thread serve the single connection.
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newSingleThreadExecutor(),
				Executors.newSingleThreadExecutor(), 1));

		logger.info("create connection to " + ip + ":" + port);

		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				if (logger.isDebugEnabled()) {
					pipeline.addLast("LogHandler", new LogHandler());
				}
				// The length field is the 4 bytes at offset 8 and counts only what follows the
				// 12-byte header. With no adjustment or stripping, a length of 100 yields a
				// 112-byte frame that is passed on whole.
				pipeline.addLast("LengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 8, 4, 0, 0));
				// Decryption runs before the business handler, which therefore parses plain bytes;
				// it is keyed by lid and passkey.
				pipeline.addLast("EncryptAndDecryptHandler", new EncryptAndDecryptHandler(lid, passkey));
				pipeline.addLast("ClientBussinessHandler", handler);
				return pipeline;
			}
		});

		// connect returns at once, and the handler's channel is set only when channelConnected
		// fires.
		cf = bootstrap.connect(new InetSocketAddress(ip, port));
		if (!cf.isSuccess()) {
		}
	}
}
