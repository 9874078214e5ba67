/*
 * Load-test client that opens many gateway connections at once. Each has its own
 * MultipleAoeHandler and lid PerfLid-n, but all share one password and one Netty bootstrap. main
 * takes the gateway address and options from system properties and the lid range from arguments.
 * start launches the manager and heartbeat threads and creates connCount connections per local IP,
 * or connCount in all when no local IPs are given. It then loops, reconnecting handlers whose
 * connect failed.
 */
package com.cmcc.rd.aoi.net.client.multi;

import com.cmcc.rd.aoi.net.encrypt.EncryptAndDecryptHandler;
import com.cmcc.rd.aoi.net.handler.LogHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Executors;

import org.apache.log4j.xml.DOMConfigurator;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultipleAoeClient {
	/**
	 * In multi-card mode, connection i on every local IP binds port 1024 + i, so each IP uses
	 * ports 1024 to 1024 + connCount - 1.
	 */
	private static final int LOCAL_START_PORT = 1024; // 本地起始端口
	protected static Logger logger = LoggerFactory.getLogger(MultipleAoeClient.class);

	static String appids = "108100000001";
	public static MultipleManager manager = new MultipleManager("MultipleManager");

	/**
	 * A Vector because connect listeners add to it from Netty threads while the start loop removes
	 * from it.
	 */
	public static Vector<MultipleAoeHandler> needReconn = new Vector<MultipleAoeHandler>(); // 待重连队列

	/**
	 * Seconds, and can be overridden with -DheartBeatPeroid.
	 */
	private int heartBeatPeroid = 280;

	private String aoiServerIp;
	private int aoiServerPort;
	private long startLid;
	private String pass;

	private String[] localIps;

	/**
	 * 每建100个连接的睡眠时间
	 */
	private long periodSleep;

	private int connCount;

	ClientBootstrap bootstrap;

	public static void main(String[] args) {
		// Needs three arguments plus -DaogIp and -DaogPort; otherwise it prints usage and exits
		// with status 1.
		if (args.length < 3 || System.getProperty("aogIp") == null || System.getProperty("aogPort") == null) {
			MultipleAoeClient.usage();
			System.exit(1);
		}

		DOMConfigurator.configureAndWatch("log4j.xml");

		String ip = System.getProperty("aogIp");
		int port = Integer.parseInt(System.getProperty("aogPort"));

		if (System.getProperty("appids") != null) {
			appids = System.getProperty("appids");
		}

		MultipleAoeClient client = new MultipleAoeClient(ip, port);
		// The arguments are the start lid, the shared password, the connection count and optional
		// milliseconds to sleep per hundred connections, which defaults to 0.
		client.set(Long.parseLong(args[0]), args[1], Integer.parseInt(args[2]), args.length > 3 ? Long.parseLong(args[3]) : 0);

		if (System.getProperty("localIps") != null) {
			client.setLocalIps(System.getProperty("localIps"));
		}

		if (System.getProperty("heartBeatPeroid") != null) {
			client.heartBeatPeroid = Integer.parseInt(System.getProperty("heartBeatPeroid"));
		}

		client.start();
	}

	public MultipleAoeClient(String ip, int port) {
		this.aoiServerIp = ip;
		this.aoiServerPort = port;
	}

	public void set(long startLid, String defaultPass, int connCount, long periodSleep) {
		this.startLid = startLid;
		this.pass = defaultPass;
		this.connCount = connCount;
		this.periodSleep = periodSleep;
	}

	public void setLocalIps(String ips) {
		localIps = ips.split(",");
	}

	/**
	 * 启动客户
	 */
	public void start() {
		logger.warn("start: conn(" + aoiServerIp + ":" + aoiServerPort + ") count(" + connCount + ") hbTime(" + heartBeatPeroid + ") lid(" + startLid
				+ ")");
		// Configuration the client.
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newFixedThreadPool(16), Executors.newFixedThreadPool(16)));

		bootstrap.setOption("allIdleTime", "60");

		new MultipleManager().start(); // 启动连接管理线程
		new HeartBeatThread(heartBeatPeroid).start(); // 启动心跳线程，以维持连接

		// 启动连接
		if (localIps == null) { // 单网卡模式
			for (int i = 0; i < connCount; i++) {
				// With startLid 13088000000, i = 5 gives PerfLid-13088000005.
				String lidStr = "PerfLid-" + (startLid + i);
				MultipleAoeHandler h = new MultipleAoeHandler(lidStr, null, appids);
				startClient(h, new InetSocketAddress(aoiServerIp, aoiServerPort), null);

				// True at i = 99, 199 and so on, so the pause follows each full hundred.
				if (periodSleep > 0 && i % 100 == 99) {
					try {
						Thread.sleep(periodSleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else { // 多网卡模式
			logger.info("use multi netcard mode: " + Arrays.toString(localIps));
			for (int j = 0; j < localIps.length; j++) {
				String localIp = localIps[j];
				for (int i = 0; i < connCount; i++) {
					// Each local IP gets its own lid block: with startLid 1000 and connCount 500,
					// IP j = 1 starts at PerfLid-1500.
					String lidStr = "PerfLid-" + (startLid + i + (connCount * j));
					MultipleAoeHandler h = new MultipleAoeHandler(lidStr, null, appids);

					if (logger.isDebugEnabled()) {
						logger.debug("local ip:port=" + localIp + ":" + (LOCAL_START_PORT + i));
					}
					startClient(h, new InetSocketAddress(aoiServerIp, aoiServerPort), new InetSocketAddress(localIp, LOCAL_START_PORT + i));

					if (periodSleep > 0 && i % 100 == 99) {
						try {
							Thread.sleep(periodSleep);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		// Logs connCount even when several local IPs each got connCount connections.
		logger.warn("(" + connCount + ") connection create finished");

		// Returns only when interrupted; every 10 s it drains the reconnect queue.
		while (true) { // 重新连接
			if (needReconn.size() > 0) {
				logger.warn("reconn size: " + needReconn.size());

				while (needReconn.size() > 0) {
					MultipleAoeHandler h = needReconn.remove(0);
					// Reconnects pass no local address, whichever mode the first connect used.
					startClient(h, new InetSocketAddress(aoiServerIp, aoiServerPort), null);
				}
			}

			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// interrupted, like the manager and heartbeat threads: stop reconnecting
				return;
			}
		}
	}

	/**
	 * The pipeline factory is replaced on the shared bootstrap before each connect, so the
	 * pipeline built for this connection holds this handler and a decrypter keyed by its lid.
	 * Setting the factory and connecting must stay in that order and on one thread.
	 */
	public void startClient(final MultipleAoeHandler handler, SocketAddress remoteAddress, SocketAddress localAddress) {
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				if (logger.isDebugEnabled()) {
					pipeline.addLast("LogHandler", new LogHandler());
				}
				pipeline.addLast("LengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 8, 4, 0, 0));
				pipeline.addLast("EncryptAndDecryptHandler", new EncryptAndDecryptHandler(handler.getLid(), pass.getBytes()));
				pipeline.addLast("ClientBussinessHandler", handler);
				return pipeline;
			}
		});

		if (localAddress != null) {
			// The option stays set on the shared bootstrap for later connects too.
			bootstrap.setOption("localAddress", localAddress);
		}
		ChannelFuture future = bootstrap.connect(remoteAddress, localAddress);
		// A failed connect puts the handler back on needReconn.
		future.addListener(new MulChannelFutureListener(handler));
	}

	private static void usage() {
		String[] strs = { "Usage: java -DaogIp=1.1.1.1 -DaogPort=6500 com.cmcc.rd.aoi.net.client.multi.MultipleAoeClient <lid> <samepass> <conns> [SleepTimePerHundredConns]",
				"    -DaogIp: AOI网关IP,    -DaogPort: AOI网关端口, -DheartBeatPeroid: 心跳时间间隔, -DlocalIps: 使用的本地IP", 
				"    lid: 连接的起始ID，为一个整型数字，在使用时会把它前面加\"PerfLid-\"。如填13088000000，则发送的lid为\"PerfLid-13088000000\"，当建多连接时，这个数会向上加",
				"    KeyPass: 终端二进制加密密码，在性能测试中所有用户密码必须一样", "    conns: 建立终端连接的连接数",
				"    SleepTimePerHundredConns: 每建100个连接睡眠多长时间(毫秒)，默认为0", };
		for (String s : strs) {
			System.out.println(s);
		}
	}

}
