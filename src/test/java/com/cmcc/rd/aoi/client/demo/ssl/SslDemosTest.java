package com.cmcc.rd.aoi.client.demo.ssl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.Printed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Collections;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.AoiPassStandIn;

/**
 * The SSL terminal demos against the stand-in of the gateway's SSL key service: each sends its
 * binary PASS over SSL (client keystore and trust store: the gateway's keystore as BKS) and gets
 * the key the terminal gateway holds for it; the console's messages are answered until bye.
 */
public class SslDemosTest {

	private static final char[] PASSWORD = "KEYSTORE_PASSWORD".toCharArray();
	private static File bks;
	private static File emptyBks;

	private AoiPassStandIn keyService;
	private InputStream stdin;

	@BeforeClass
	public static void gatewayKeystoreAsBks() throws Exception {
		KeyStore jks = KeyStore.getInstance("JKS");
		try (InputStream in = SslDemosTest.class.getClassLoader().getResourceAsStream("aog-ssl.jks")) {
			jks.load(in, PASSWORD);
		}
		KeyStore store = KeyStore.getInstance("BKS", new BouncyCastleProvider());
		store.load(null, null);
		for (String alias : Collections.list(jks.aliases())) {
			store.setKeyEntry(alias, jks.getKey(alias, PASSWORD), PASSWORD, jks.getCertificateChain(alias));
		}
		bks = File.createTempFile("aog-ssl", ".bks");
		try (OutputStream out = new FileOutputStream(bks)) {
			store.store(out, PASSWORD);
		}
		store.deleteEntry("aog");
		emptyBks = File.createTempFile("empty", ".bks");
		try (OutputStream out = new FileOutputStream(emptyBks)) {
			store.store(out, PASSWORD);
		}
	}

	@AfterClass
	public static void deleteBks() {
		bks.delete();
		emptyBks.delete();
	}

	@Before
	public void start() throws Exception {
		keyService = new AoiPassStandIn(0).start();
		stdin = AoiClientSupport.console("act\nbye\n");
		System.setProperty("aoigw.ssl.clientkeystore", bks.getPath());
		System.setProperty("aoigw.ssl.clienttrustkeystore", bks.getPath());
	}

	@After
	public void stop() throws Exception {
		AoiClientSupport.joinConsoles();
		System.setIn(stdin);
		keyService.stop();
		for (String name : new String[] { "aoigw.ssl.clientkeystore", "aoigw.ssl.clienttrustkeystore", "aoigw.ip",
				"aoigw.port" }) {
			System.clearProperty(name);
		}
	}

	private SSLSocketConfig trusting(File trustStore) {
		return new SSLSocketConfig("127.0.0.1", keyService.getPort(), bks.getPath(), "KEYSTORE_PASSWORD",
				"KEYSTORE_PASSWORD", trustStore.getPath(), "KEYSTORE_PASSWORD");
	}

	@Test(timeout = 20000)
	public void passClientGetsTheGatewaysKey() throws Exception {
		try (Printed printed = new Printed()) {
			// main runs this and exits the JVM after 5 s; start returns when bye closes the connection
			new MobilePassClientStarter("127.0.0.1", keyService.getPort(), "lid13088000000", "460000000000001",
					trusting(bks)).start();
			assertTrue(printed.shows("200 OK", 1000));
			// the DES key AogPsStarter's terminal gateway uses for every lid
			assertTrue(printed.shows("01234567", 1000));
		}
	}

	@Test(timeout = 20000)
	public void passClientThatDoesNotTrustTheGatewayGetsNoKey() throws Exception {
		try (Printed printed = new Printed()) {
			// the handshake fails at the PASS, the client closes and start returns
			new MobilePassClientStarter("127.0.0.1", keyService.getPort(), "lid13088000000", "460000000000001",
					trusting(emptyBks)).start();
			assertFalse(printed.shows("01234567", 500));
		}
	}

	@Test(timeout = 20000)
	public void terminalDemoGetsItsKeyOverSsl() throws Exception {
		System.setProperty("aoigw.ip", "127.0.0.1");
		System.setProperty("aoigw.port", Integer.toString(keyService.getPort()));
		try (Printed printed = new Printed()) {
			MobileToAoigwClientStarter.main(new String[0]);
			assertTrue(printed.shows("[key:01234567]", 1000));
		}
	}
}
