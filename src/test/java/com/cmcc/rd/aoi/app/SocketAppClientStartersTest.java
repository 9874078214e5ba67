package com.cmcc.rd.aoi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.LogLines;
import com.cmcc.rd.aoi.AoiServerStarter;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.net.starter.AogNsStarter;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The SP demos on the blocking socket client: BinaryTextAppClientStarter on the SP gateway
 * (AogNsStarter's server) and OldAppClientStarter on the plain-text AoiServerStarter. Each
 * registers, waits for its REG 200 and then sends its NOTI.
 */
public class SocketAppClientStartersTest {

	@After
	public void clearSettings() {
		System.clearProperty("aoigw.ip");
		System.clearProperty("aoigw.port");
	}

	private static int pointAtLoopback() throws Exception {
		int port = AoiClientSupport.freePort();
		System.setProperty("aoigw.ip", "127.0.0.1");
		System.setProperty("aoigw.port", Integer.toString(port));
		return port;
	}

	@Test(timeout = 20000)
	public void binaryTextClientRegistersThenSendsItsNoti() throws Exception {
		final BlockingQueue<IAoiMessage> received = new LinkedBlockingQueue<IAoiMessage>();
		SpToAogServer gateway = new SpToAogServer("127.0.0.1", pointAtLoopback(), new AogNsStarter.NsPrintProcessor() {
			@Override
			public IAoiMessage process(IAoiMessage msg) throws AOIException {
				received.add(msg);
				return super.process(msg);
			}
		});
		gateway.start();
		try {
			// returns once its REG got 200 and the NOTI is written
			BinaryTextAppClientStarter.main(new String[0]);
			assertEquals(AoiMethod.REG, received.poll(5, TimeUnit.SECONDS).getType());
			IAoiMessage noti = received.poll(5, TimeUnit.SECONDS);
			assertEquals(AoiMethod.NOTI, noti.getType());
			assertEquals("YOUR_DEVICE_TOKEN", ((NOTI) noti).getDst().getValue());
		} finally {
			gateway.stop();
			AoiClientSupport.stopSocketClients();
		}
	}

	@Test(timeout = 20000)
	public void oldTextClientRegistersThenSendsItsNotis() throws Exception {
		AoiServerStarter server = new AoiServerStarter(pointAtLoopback());
		server.start();
		try (LogLines logged = new LogLines(PrintMessageProcessor.class)) {
			// sends, then closes its socket after two seconds
			OldAppClientStarter.main(new String[0]);
			assertNotNull(logged.next("recv: REG ", 5000));
			assertTrue(logged.next("send: ", 5000).startsWith("send: REGRSP AOP/1.0 200"));
			assertTrue(logged.next("recv: NOTI ", 5000).contains("DST: TOKEN=YOUR_DEVICE_TOKEN"));
			assertTrue(logged.next("send: ", 5000).startsWith("send: NOTIRSP AOP/1.0 200"));
			assertTrue(logged.next("recv: NOTI ", 5000).contains("DST: Group=(province=0,province=10,province=31)"));
			assertTrue(logged.next("send: ", 5000).startsWith("send: NOTIRSP AOP/1.0 200"));
		} finally {
			server.stop();
			AoiClientSupport.stopSocketClients();
		}
	}
}
