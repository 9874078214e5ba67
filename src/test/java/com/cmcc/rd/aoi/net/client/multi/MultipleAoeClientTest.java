package com.cmcc.rd.aoi.net.client.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.Printed;
import com.cmcc.rd.aoi.AoiClientSupport.RecordingProcessor;
import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.junit.Test;

/**
 * MultipleAoeClient against the terminal gateway as AogPsStarter builds it: three terminals
 * register with the shared key, the counters are printed, and the heartbeat thread sends each an
 * ACT once it has been idle for the heartbeat period less 20 s.
 */
public class MultipleAoeClientTest {

	@Test(timeout = 20000)
	public void terminalsRegisterAndKeepTheirHeartbeat() throws Exception {
		int port = AoiClientSupport.freePort();
		RecordingProcessor recorder = new RecordingProcessor();
		BlockingQueue<IAoiMessage> received = recorder.requests;
		AoeToAogServer gateway = new AoeToAogServer("127.0.0.1", port, recorder);
		gateway.start();
		// as main sets it up from -DaogIp/-DaogPort, the arguments and -DheartBeatPeroid=21
		final MultipleAoeClient client = new MultipleAoeClient("127.0.0.1", port);
		client.set(5000, "01234567", 3, 0);
		Field heartBeat = MultipleAoeClient.class.getDeclaredField("heartBeatPeroid");
		heartBeat.setAccessible(true);
		heartBeat.setInt(client, 21);
		Thread starter = new Thread("MultipleAoeClient") {
			@Override
			public void run() {
				client.start();
			}
		};
		starter.setDaemon(true);
		try (Printed printed = new Printed()) {
			starter.start();
			Set<String> lids = new HashSet<String>();
			for (int i = 0; i < 3; i++) {
				IAoiMessage reg = received.poll(5, TimeUnit.SECONDS);
				assertEquals(AoiMethod.REG, reg.getType());
				lids.add(((REG) reg).getLID());
			}
			assertEquals(Set.of("PerfLid-5000", "PerfLid-5001", "PerfLid-5002"), lids);
			assertTrue(printed.shows("connSuc: 3, disConn: 0", 3000));
			// the first heartbeat check is 5 s after the start
			for (int i = 0; i < 3; i++) {
				assertEquals(AoiMethod.ACT, received.poll(8, TimeUnit.SECONDS).getType());
			}
			assertTrue(printed.shows("close: 0, hb: 3", 3000));
		} finally {
			starter.interrupt();
			starter.join(5000);
			client.bootstrap.releaseExternalResources();
			gateway.stop();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("MultipleManager") || t.getName().equals("HeartBeatThread")) {
					t.interrupt();
				}
			}
		}
	}

	@Test(timeout = 20000)
	public void reconnectWithoutLocalAddressDoesNotBindTheLastOne() throws Exception {
		BlockingQueue<String> connected = new LinkedBlockingQueue<String>();
		MultipleAoeClient client = new MultipleAoeClient("127.0.0.1", 0);
		client.set(0, "01234567", 0, 0);
		client.bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		try (ServerSocket gateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			SocketAddress gw = gateway.getLocalSocketAddress();
			// a connection of the multi-card mode, then a reconnect of the start loop (no local address)
			client.startClient(connecting("card", connected), gw, new InetSocketAddress("127.0.0.1", AoiClientSupport.freePort()));
			assertEquals("card", connected.poll(5, TimeUnit.SECONDS));
			client.startClient(connecting("reconnect", connected), gw, null);
			assertEquals("reconnect", connected.poll(5, TimeUnit.SECONDS));
		} finally {
			client.bootstrap.releaseExternalResources();
			MultipleAoeClient.needReconn.clear();
		}
	}

	/** A terminal that only reports its connection, leaving the heartbeat and counters alone. */
	private static MultipleAoeHandler connecting(final String lid, final BlockingQueue<String> connected) {
		return new MultipleAoeHandler(lid, null, MultipleAoeClient.appids) {
			@Override
			public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
				connected.add(lid);
			}

			@Override
			public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
			}
		};
	}
}
