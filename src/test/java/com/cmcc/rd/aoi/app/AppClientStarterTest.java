package com.cmcc.rd.aoi.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.LogLines;
import com.cmcc.rd.aoi.net.SpToAogServer;
import com.cmcc.rd.aoi.net.starter.AogNsStarter;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;

import java.io.InputStream;

import org.junit.Test;

/**
 * AppClientStarter against the SP gateway as AogNsStarter builds it: REG, then each console command
 * reaches the gateway and its answer is printed.
 */
public class AppClientStarterTest {

	@Test(timeout = 20000)
	public void registersAndEveryConsoleCommandIsAnswered() throws Exception {
		int port = AoiClientSupport.freePort();
		SpToAogServer gateway = new SpToAogServer("127.0.0.1", port, new AogNsStarter.NsPrintProcessor());
		gateway.start();
		InputStream stdin = AoiClientSupport.console("noti 13800000000 true false false\n"
				+ "noti 0123456789abcdef0123 false true true\n" + "notibatch 13800000000,13800000001\n"
				+ "notigroup province=10\n" + "timing 13800000000 5\n" + "stat 13800000000\n"
				+ "log 108100000001\n" + "act\n" + "bye\n");
		try (LogLines printed = new LogLines(PrintMessageProcessor.class)) {
			// returns once the gateway has closed the connection after bye
			AppClientStarter.main(new String[] { "127.0.0.1", Integer.toString(port), "ASBJ000001", "secret",
					"108100000001" });
			String[] answers = { "REGRSP", "NOTIRSP", "NOTIRSP", "NOTIRSP", "NOTIRSP", "NOTIRSP", "STATRSP",
					"LOGRSP", "ACTRSP", "BYERSP" };
			for (String answer : answers) {
				String line = printed.next("recv: " + answer, 5000);
				assertNotNull(answer, line);
				assertTrue(line, line.contains(" 200 OK"));
			}
		} finally {
			System.setIn(stdin);
			gateway.stop();
		}
	}

	@Test(timeout = 20000)
	public void endsWhenNoGatewayListens() throws Exception {
		int port = AoiClientSupport.freePort();
		InputStream stdin = AoiClientSupport.console("act\n");
		try (LogLines printed = new LogLines(PrintMessageProcessor.class)) {
			AppClientStarter.main(new String[] { "127.0.0.1", Integer.toString(port) });
			assertNull(printed.next("recv: ", 500));
		} finally {
			System.setIn(stdin);
		}
	}
}
