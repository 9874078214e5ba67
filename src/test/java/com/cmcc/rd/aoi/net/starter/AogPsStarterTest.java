package com.cmcc.rd.aoi.net.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.net.AoeToSSLAogServer;
import com.cmcc.rd.aoi.net.AoiServerHandler;
import com.cmcc.rd.aoi.net.BinaryTextNettyServer;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.net.client.AoeAdminThread;
import com.cmcc.rd.aoi.net.client.AoeAopClient;
import com.cmcc.rd.aoi.net.client.AoeToAogBusinessHandler;
import com.cmcc.rd.aoi.net.encrypt.EncryptAndDecryptHandler;
import com.cmcc.rd.aoi.net.ssl.AppSSLEngine;
import com.cmcc.rd.aoi.parser.ByteBufferedMessageParser;
import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.BaseFactory;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;
import com.cmcc.rd.aoi.util.AoiCodingRulesTest;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.junit.Test;

/**
 * The terminal side of the gateway as AogPsStarter builds it: the encrypted binary server with
 * the mock key, and the SSL text server with AppSSLEngine and the shipped keystore.
 */
public class AogPsStarterTest {

	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	@Test(timeout = 20000)
	public void encryptedServerAnswersRegAndTheMessagesAfterIt() throws Exception {
		int port = freePort();
		AoeToAogServer server = new AoeToAogServer("127.0.0.1", port, new PrintMessageProcessor());
		server.start();
		final BlockingQueue<IAoiMessage> received = new LinkedBlockingQueue<IAoiMessage>();
		final AoeToAogBusinessHandler terminal = new AoeToAogBusinessHandler("lid0001", null);
		ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("LengthFieldBasedFrameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 8, 4, 0, 0));
				// the key PsMockKeyManagerService gives every lid
				pipeline.addLast("EncryptAndDecryptHandler", new EncryptAndDecryptHandler("lid0001", "01234567".getBytes()));
				pipeline.addLast("recorder", new SimpleChannelUpstreamHandler() {
					@Override
					public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
						ChannelBuffer b = (ChannelBuffer) e.getMessage();
						byte[] bs = new byte[b.readableBytes()];
						b.getBytes(b.readerIndex(), bs);
						received.add(ByteMessageParser.parseMessage(bs));
						super.messageReceived(ctx, e);
					}
				});
				pipeline.addLast("ClientBussinessHandler", terminal);
				return pipeline;
			}
		});
		try {
			bootstrap.connect(new InetSocketAddress("127.0.0.1", port)).awaitUninterruptibly();
			assertAnswer(received, AoiMethod.REG);

			AoeAdminThread console = new AoeAdminThread(new AoeAopClient(terminal));
			String[][] commands = { { "post", "108100000001" }, { "psta", "108100000001 on" },
					{ "log", "108100000001" }, { "act", "" }, { "bye", "" } };
			AoiMethod[] methods = { AoiMethod.POST, AoiMethod.PSTA, AoiMethod.LOG, AoiMethod.ACT, AoiMethod.BYE };
			for (int i = 0; i < commands.length; i++) {
				terminal.write(console.processCommand(commands[i][0], new Scanner(commands[i][1])));
				assertAnswer(received, methods[i]);
			}
		} finally {
			bootstrap.releaseExternalResources();
			server.stop();
		}
	}

	@Test(timeout = 20000)
	public void terminalWithAnotherKeyGets195() throws Exception {
		int port = freePort();
		AoeToAogServer server = new AoeToAogServer("127.0.0.1", port, new PrintMessageProcessor());
		server.start();
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			REG reg = RegFactory.getClientToAoiGateway("lid0001", null,
					UserAgent.getUAfromString("AOIP=1.0;OS=Android;DEV=t;SCREEN=480*800;COLOR=16"));
			reg.setMSEQ(1); // fixed bytes, so the wrong key never yields valid padding by chance
			socket.getOutputStream().write(AoiCodingRulesTest.binaryReg(reg, "76543210".getBytes()));
			// REG RSP: 12-byte header, then the status text in clear
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] rsp = new byte[12 + 32];
			in.readFully(rsp);
			assertEquals(2, rsp[3]);
			assertTrue(new String(rsp, 12, 32).startsWith("195 "));
		} finally {
			server.stop();
		}
	}

	@Test(timeout = 30000)
	public void aFrameDeclaredLongerThanTheLimitEndsTheConnection() throws Exception {
		// a 12-byte header whose length field (bytes 8-11) declares almost 2 GB, to each binary server
		byte[] header = { 1, 0, 0, 1, 0, 0, 0, 1, 0x7f, (byte) 0xff, (byte) 0xff, 0 };
		int[] ports = { freePort(), freePort(), freePort() };
		AoeToAogServer terminals = new AoeToAogServer("127.0.0.1", ports[0], new PrintMessageProcessor());
		SpToAogServer sps = new SpToAogServer("127.0.0.1", ports[1], new PrintMessageProcessor());
		terminals.start();
		sps.start();
		new BinaryTextNettyServer("127.0.0.1", ports[2], new AoiServerHandler(new PrintMessageProcessor())).start();
		try {
			for (int port : ports) {
				try (Socket socket = new Socket("127.0.0.1", port)) {
					socket.setSoTimeout(5000);
					socket.getOutputStream().write(header);
					socket.getOutputStream().write(new byte[100]);
					assertEquals(-1, socket.getInputStream().read());
				}
			}
		} finally {
			terminals.stop();
			sps.stop();
		}
	}

	@Test(timeout = 20000)
	public void sslServerAnswersOverTlsWithTheShippedKeystore() throws Exception {
		int port = freePort();
		AoeToSSLAogServer server = new AoeToSSLAogServer("127.0.0.1", port, new PrintMessageProcessor());
		AppSSLEngine sslEngine = new AppSSLEngine();
		sslEngine.init("KEYSTORE_PASSWORD", "aog-ssl.jks");
		server.setSslEngine(sslEngine);
		server.start();
		try (Socket socket = sslEngine.getClientContext().getSocketFactory().createSocket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			socket.getOutputStream().write(BaseFactory.getACT().toBytes());
			socket.getOutputStream().write(BaseFactory.getBYE().toBytes());
			ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				parser.appendBytes(buf, 0, n);
			}
			BlockingQueue<IAoiMessage> received = new LinkedBlockingQueue<IAoiMessage>();
			IAoiMessage msg;
			while ((msg = parser.getMessage()) != null) {
				received.add(msg);
			}
			assertAnswer(received, AoiMethod.ACT);
			assertAnswer(received, AoiMethod.BYE);
			assertNull(received.poll());
		} finally {
			server.stop();
		}
	}

	private static void assertAnswer(BlockingQueue<IAoiMessage> received, AoiMethod from) throws InterruptedException {
		IAoiMessage msg = received.poll(5, TimeUnit.SECONDS);
		assertEquals(AoiMethod.RSP, msg.getType());
		assertEquals(from, ((RSP) msg).getFromMethod());
		assertEquals(StatusCode._200, ((RSP) msg).getStatusCode());
	}
}
