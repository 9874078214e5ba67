package com.calbelix.netvista.speed.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendStandIn;
import standin.NetvistaRoutes;

/**
 * Server check: the centre gives the forward server, the forward server the test servers and the
 * agent's configuration. Also the calls of the login, feedback and statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetClientSessionTest {
	private BackendStandIn standIn;
	private NetClientSession session;
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final INetClientNotify notify = new INetClientNotify() {
		@Override
		public void onNetClient(int step, int status, String data) {
			events.add(step + "," + status);
		}
	};

	@Before
	public void setUp() throws Exception {
		standIn = new BackendStandIn(0).start();
		System.setProperty("netvista.server", "http://127.0.0.1:" + standIn.getPort());
		SystemManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		session = NetClientSession.getInstance();
		session.initialize();
		// as the application sets it; the setting points it at the stand-in
		session.setForwardServer("http://traffic.test.example");
	}

	@After
	public void tearDown() throws Exception {
		if (session.threadCheck != null) {
			session.threadCheck.join(15000);
		}
		System.clearProperty("netvista.server");
		standIn.stop();
	}

	static boolean waitFor(List<String> events, String event) throws InterruptedException {
		for (int i = 0; i < 500 && !events.contains(event); i++) {
			Thread.sleep(20);
		}
		return events.contains(event);
	}

	@Test
	public void checkLoadsForwardServerAndTestServers() throws Exception {
		assertTrue(session.startCheck(notify));
		assertTrue("config loaded: " + events, waitFor(events, "3,2"));
		String here = "http://127.0.0.1:" + standIn.getPort();
		assertEquals(here, session.getServerAddress());
		assertEquals("127.0.0.1:" + standIn.getPort(), session.getTopReference(1).getJSONObject(0).getString("hostIp"));
		assertEquals("127.0.0.1", session.getInetIpAddress());
		assertTrue(session.jsonConfig.has("speedtest"));
		assertTrue(events.indexOf("2,0") < events.indexOf("3,0"));
	}

	@Test
	public void centreErrorCodeIsReportedAsFailure() throws Exception {
		NetvistaRoutes.of(standIn).operators.clear();
		assertTrue(session.startCheck(notify));
		assertTrue("centre refusal: " + events, waitFor(events, "2,1"));
		assertTrue(!events.contains("3,0"));
	}

	@Test
	public void forwardServerGivenAsShortBareAddressGetsTheScheme() {
		// a server entry without serverUrl leaves its hostIp, here seven characters, as the address
		session.forwardServer = "1.2.3.4";
		assertEquals("http://1.2.3.4/hello", session.getForwardUrl("/hello"));
	}

	@Test
	public void loginByNameFeedbackAndStatistics() throws Exception {
		NetvistaRoutes routes = NetvistaRoutes.of(standIn);
		routes.users.put("alice", new String[] {"secret", "device-7", "Alice"});
		assertTrue(session.startLoginByName(notify, "alice", "wrong"));
		assertTrue("wrong password refused: " + events, waitFor(events, "6,1"));
		events.clear();
		boolean started = false;
		for (int i = 0; i < 100 && !started; i++) {
			// the first login's thread ends just after its notify
			started = session.startLoginByName(notify, "alice", "secret");
			Thread.sleep(started ? 0 : 20);
		}
		assertTrue(started);
		assertTrue("login: " + events, waitFor(events, "6,2"));
		assertEquals("device-7", session.webDeviceId);
		assertTrue(session.isHasLogin);

		JSONObject detail = new JSONObject().put("page", "speed");
		JSONObject reply = session.commitRecommand(1, "advice", "faster please", detail);
		assertEquals(0, reply.getInt("errorCode"));
		assertEquals("faster please", routes.feedbacks.get(0).getAsJsonArray("items").get(0).getAsJsonObject().get("description").getAsString());

		int sourceId = session.appSetupStatistic(true);
		assertTrue(sourceId > 0);
		assertEquals(0, session.moduleRunStatistic(5, new org.json.JSONArray().put("run")));
		assertEquals(String.valueOf(sourceId), routes.softwareLogs.get(1).getAsJsonArray("items").get(0).getAsJsonObject().get("sourceId").getAsString());
	}
}
