package com.cmcc.rd.aoi.net.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cmcc.rd.aoi.app.AppBussinessHandler;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.net.handler.ObjectToBinaryTextDownstreamHandler;
import com.cmcc.rd.aoi.net.handler.TextToObjectUpstreamHandler;
import com.cmcc.rd.aoi.process.IMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NotiPostBase;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.STAT;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.protocol.factory.NotiFactory;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SP side of the gateway (AogNsStarter's server and processor) with the SP client pipeline of
 * AppClientStarter: REG, NOTI, STAT, ACT are answered, and a STAT with a bad appid gets its 406.
 */
public class AogNsStarterTest {

	private SpToAogServer server;
	private ClientBootstrap bootstrap;
	private AppBussinessHandler client;
	private final BlockingQueue<IAoiMessage> received = new LinkedBlockingQueue<IAoiMessage>();

	@Before
	public void start() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server = new SpToAogServer("127.0.0.1", port, new AogNsStarter.NsPrintProcessor());
		server.start();

		client = new AppBussinessHandler("ASBJ000001", "secret");
		client.setProcessor(new IMessageProcessor() {
			@Override
			public IAoiMessage process(IAoiMessage msg) throws AOIException {
				received.add(msg);
				return null;
			}
		});
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("ObjectToBinaryTextDownstreamHandler", new ObjectToBinaryTextDownstreamHandler());
				pipeline.addLast("LengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 8, 4, 0, 12));
				pipeline.addLast("TextToObjectUpstreamHandler", new TextToObjectUpstreamHandler());
				pipeline.addLast("AppBussinessHandler", client);
				return pipeline;
			}
		});
		bootstrap.connect(new InetSocketAddress("127.0.0.1", port)).awaitUninterruptibly();
	}

	@After
	public void stop() {
		bootstrap.releaseExternalResources();
		server.stop();
	}

	@Test(timeout = 20000)
	public void answersRegNotiStatAct() throws Exception {
		assertAnswer(AoiMethod.REG, StatusCode._200);

		client.write(NotiFactory.getAsync(new ClientNumber(ClientNumber.ClientNumberType.TOKEN, "0123456789abcdef0123"),
				"108100000001", "ASBJ000001", NotiPostBase.ContentEncoding.identity, "hello".getBytes()));
		assertAnswer(AoiMethod.NOTI, StatusCode._200);

		client.write(stat("108100000001"));
		assertEquals(1, ((RSP) assertAnswer(AoiMethod.STAT, StatusCode._200)).getStatus());

		client.write(BaseFactory.getACT());
		assertAnswer(AoiMethod.ACT, StatusCode._200);

		client.write(BaseFactory.getBYE());
		assertAnswer(AoiMethod.BYE, StatusCode._200);
		waitClosed();
	}

	@Test(timeout = 20000)
	public void statWithBadAppidGets406AndTheConnectionCloses() throws Exception {
		assertAnswer(AoiMethod.REG, StatusCode._200);

		client.write(stat("not-an-appid"));
		assertAnswer(AoiMethod.STAT, StatusCode._406);
		waitClosed();
		assertNull(received.poll());
	}

	private static STAT stat(String appid) {
		STAT stat = new STAT();
		stat.setDst(new ClientNumber(ClientNumber.ClientNumberType.Number, "13800000000"));
		stat.setSrc(new ClientNumber(ClientNumber.ClientNumberType.APPID, appid));
		stat.setSrcSP("ASBJ000001");
		stat.setMSEQ(BaseFactory.getM_SEQ());
		return stat;
	}

	private IAoiMessage assertAnswer(AoiMethod from, StatusCode status) throws InterruptedException {
		IAoiMessage msg = received.poll(5, TimeUnit.SECONDS);
		assertEquals(AoiMethod.RSP, msg.getType());
		assertEquals(from, ((RSP) msg).getFromMethod());
		assertEquals(status, ((RSP) msg).getStatusCode());
		return msg;
	}

	private void waitClosed() throws InterruptedException {
		for (int i = 0; i < 50 && client.isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(client.isConnected());
	}
}
