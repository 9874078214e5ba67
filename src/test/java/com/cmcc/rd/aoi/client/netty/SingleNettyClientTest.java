package com.cmcc.rd.aoi.client.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.RecordingProcessor;
import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SingleNettyClient against the terminal gateway as AogPsStarter builds it: with the gateway's key
 * for the terminal (hex of "01234567") it registers and stays connected; with another key the
 * gateway cannot read its REG and the terminal is dropped.
 */
public class SingleNettyClientTest {

	private static final String LID = "lid13088000000";

	private final RecordingProcessor recorder = new RecordingProcessor();
	private int port;
	private AoeToAogServer gateway;
	private SingleNettyClient client;

	@Before
	public void startGateway() throws Exception {
		port = AoiClientSupport.freePort();
		gateway = new AoeToAogServer("127.0.0.1", port, recorder);
		gateway.start();
	}

	@After
	public void stop() {
		gateway.stop();
		if (client != null) {
			client.bootstrap.releaseExternalResources();
		}
	}

	@Test(timeout = 20000)
	public void registersWithTheGatewaysKey() throws Exception {
		client = new SingleNettyClient(LID, "127.0.0.1", port, "3031323334353637");
		client.run();
		IAoiMessage reg = recorder.requests.poll(5, TimeUnit.SECONDS);
		assertEquals(AoiMethod.REG, reg.getType());
		assertEquals(LID, ((REG) reg).getLID());
		RSP rsp = (RSP) recorder.answers.poll(5, TimeUnit.SECONDS);
		assertEquals(AoiMethod.REG, rsp.getFromMethod());
		assertEquals(StatusCode._200, rsp.getStatusCode());
		// the encrypted REG RSP was read with the same key: the terminal stays on
		Thread.sleep(500);
		assertNotNull(MultiClientManager.getInstance().get(LID));
	}

	@Test(timeout = 20000)
	public void anotherKeyIsRefused() throws Exception {
		client = new SingleNettyClient(LID, "127.0.0.1", port, "0123456789ABCDEF");
		client.run();
		// run() returns once connected, a moment before the terminal is listed: let it be listed
		Thread.sleep(500);
		for (int i = 0; i < 50 && MultiClientManager.getInstance().get(LID) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(MultiClientManager.getInstance().get(LID));
		assertNull(recorder.requests.poll());
	}
}
