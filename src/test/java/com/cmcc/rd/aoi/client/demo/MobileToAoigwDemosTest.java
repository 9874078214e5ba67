package com.cmcc.rd.aoi.client.demo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.LogLines;
import com.cmcc.rd.aoi.AoiServerStarter;
import com.cmcc.rd.aoi.client.demo.encrypt.MobileToAoigwEncryptClientStarter;
import com.cmcc.rd.aoi.client.demo.encrypt.MobileToAoigwLeadtoneEncryptClientStarter;
import com.cmcc.rd.aoi.client.demo.pass.MobileToAoigwClientStarter;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The terminal console demos on AoiServerStarter: each logs in (REG with its lid, or PASS for the
 * pass demo), then sends what its console is given; the server answers each with 200 and closes
 * after bye, which ends the program.
 */
public class MobileToAoigwDemosTest {

	private static final String CONSOLE = "post 108100000001\ninfo 108100000001 up\npsta (108100000001,true)\n"
			+ "log 108100000001\nact\nbye\n";
	private static final String[] SENT = { "POST", "INFO", "PSTA", "LOG", "ACT", "BYE" };

	private int port;
	private AoiServerStarter server;
	private InputStream stdin;
	private LogLines logged;

	@Before
	public void start() throws Exception {
		port = AoiClientSupport.freePort();
		server = new AoiServerStarter(port);
		server.start();
		stdin = AoiClientSupport.console(CONSOLE);
		logged = new LogLines(PrintMessageProcessor.class);
	}

	@After
	public void stop() throws Exception {
		logged.close();
		AoiClientSupport.joinConsoles();
		System.setIn(stdin);
		server.stop();
	}

	private String[] args() {
		return new String[] { "127.0.0.1", Integer.toString(port), "lid13088000000" };
	}

	private void assertAnswered(String login) throws Exception {
		for (String method : concat(login, SENT)) {
			assertNotNull(method, logged.next("recv: " + method + " ", 5000));
			String answer = logged.next("send: ", 5000);
			assertTrue(answer, answer.startsWith("send: " + method + "RSP AOP/1.0 200 OK"));
		}
	}

	private static String[] concat(String first, String[] rest) {
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	@Test(timeout = 20000)
	public void encryptDemoRegistersAndSendsItsConsoleMessages() throws Exception {
		// returns when the server closes the connection after bye
		MobileToAoigwEncryptClientStarter.main(args());
		assertAnswered("REG");
	}

	@Test(timeout = 20000)
	public void leadtoneEncryptDemoRegistersAndSendsItsConsoleMessages() throws Exception {
		MobileToAoigwLeadtoneEncryptClientStarter.main(args());
		assertAnswered("REG");
	}

	@Test(timeout = 20000)
	public void passDemoAsksForItsKeyAndSendsItsConsoleMessages() throws Exception {
		MobileToAoigwClientStarter.main(args());
		assertAnswered("PASS");
	}
}
