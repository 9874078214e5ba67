package com.cmcc.rd.aoi.client.sp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcc.rd.aoi.AoiClientSupport;
import com.cmcc.rd.aoi.AoiClientSupport.Printed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.AoiDnsStandIn;

/**
 * The AOI DNS clients against the DNS stand-in: a gateway registers and asks for the number of an
 * IMSI (AoigwToDnsClient), an SP asks where the gateways are (AoisdkToDnsClient).
 */
public class DnsClientsTest {

	private AoiDnsStandIn dns;

	@Before
	public void startDns() throws Exception {
		dns = new AoiDnsStandIn(AoiClientSupport.freePort(), AoiClientSupport.freePort(), "PASSWORD")
				.addGateway(1, "127.0.0.1", 6502).putNumber("imsi", "13800000000").start();
	}

	@After
	public void stop() throws Exception {
		dns.stop();
		AoiClientSupport.stopSocketClients();
	}

	@Test(timeout = 20000)
	public void gatewayRegistersThenGetsTheNumber() throws Exception {
		try (Printed printed = new Printed()) {
			// returns once its REG got 200 and the QNUM is written
			AoigwToDnsClient.main(new String[] { "127.0.0.1", Integer.toString(dns.getBinaryPort()) });
			assertTrue(printed.shows("QNUMRSP number: 13800000000", 5000));
		}
	}

	/** As AoisdkToDnsClient.main runs it, without its 10 s wait: true if an AOGADDR is printed. */
	private boolean qaogPrints(String password, String text, long millis) throws Exception {
		try (Printed printed = new Printed()) {
			AoisdkToDnsClient client = new AoisdkToDnsClient();
			client.setProcessor(new AoigwToDnsProcessor());
			client.start("127.0.0.1", dns.getTextPort(), "ASBJ000001", password);
			try {
				return printed.shows(text, millis);
			} finally {
				client.close();
			}
		}
	}

	@Test(timeout = 20000)
	public void spGetsTheGatewayAddresses() throws Exception {
		assertTrue(qaogPrints("PASSWORD", "QAOGRSP aogaddr: (ID=1,IP=127.0.0.1,PORT=6502)", 5000));
	}

	@Test(timeout = 20000)
	public void spWithAnotherPasswordGetsNoAddress() throws Exception {
		assertFalse(qaogPrints("another", "QAOGRSP", 1000));
	}
}
