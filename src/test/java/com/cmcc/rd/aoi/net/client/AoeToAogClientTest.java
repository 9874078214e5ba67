package com.cmcc.rd.aoi.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.Printed;
import com.cmcc.rd.aoi.AoiClientSupport.RecordingProcessor;
import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;

import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * AoeToAogClient against the terminal gateway as AogPsStarter builds it (DES key 01234567 for
 * every lid): the encrypted REG, then post, psta, log, act and bye from its console.
 */
public class AoeToAogClientTest {

	@Test(timeout = 20000)
	public void registersThenEveryConsoleCommandIsAnswered() throws Exception {
		int port = AoiClientSupport.freePort();
		RecordingProcessor recorder = new RecordingProcessor();
		BlockingQueue<IAoiMessage> received = recorder.requests;
		AoeToAogServer gateway = new AoeToAogServer("127.0.0.1", port, recorder);
		gateway.start();
		InputStream stdin = AoiClientSupport.console(
				"post 108100000001\npsta 108100000001 on\nlog 108100000001\nact\nbye\n");
		try (Printed printed = new Printed()) {
			// returns once the gateway has closed the connection after bye
			AoeToAogClient.main(new String[] { "127.0.0.1", Integer.toString(port), "lid0001", "01234567" });

			IAoiMessage reg = received.poll(5, TimeUnit.SECONDS);
			assertEquals(AoiMethod.REG, reg.getType());
			assertEquals("lid0001", ((REG) reg).getLID());
			AoiMethod[] methods = { AoiMethod.POST, AoiMethod.PSTA, AoiMethod.LOG, AoiMethod.ACT, AoiMethod.BYE };
			for (AoiMethod method : methods) {
				assertEquals(method, received.poll(5, TimeUnit.SECONDS).getType());
				assertTrue(method + "RSP", printed.shows("RECV MSG: " + method + "RSP AOP/1.0 200 OK", 5000));
			}
		} finally {
			System.setIn(stdin);
			gateway.stop();
		}
	}
}
