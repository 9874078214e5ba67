package com.calbelix.netvista.speed.testagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbelix.netvista.speed.common.NetClientSession;
import com.calbelix.netvista.speed.common.SystemManager;
import com.calbelix.netvista.speed.common.Test;
import com.google.gson.JsonObject;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.TestAgentStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestAgentServiceTest {
	private ServiceController<TestAgentService> service;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().initialize(app);
		TestAgent.getInstance().setContext(app);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	@org.junit.Test
	public void serviceStartsAgentWhichRegistersBeatsAndGetsMobileStatus() throws Exception {
		service = Robolectric.buildService(TestAgentService.class).create();
		TestAgentStandIn agent = TestAgentStandIn.current();
		assertNotNull("agent started", agent);
		assertTrue("registered", waitFor(() -> agent.getSessionId() > 0, 5000));
		assertTrue("heartbeat with the session id", waitFor(() -> has(agent, "heartbeat", agent.getSessionId()), 5000));
		assertTrue("mobile status", waitFor(() -> agent.mobileStatus != null, 5000));
		assertTrue(agent.mobileStatus.has("ram"));
	}

	private static boolean has(TestAgentStandIn agent, String method, long sessionId) {
		synchronized (agent.received) {
			for (JsonObject m : agent.received) {
				if (method.equals(m.get("method").getAsString()) && m.getAsJsonObject("parameter").get("sessionId").getAsLong() == sessionId) {
					return true;
				}
			}
		}
		return false;
	}

	@org.junit.Test
	public void identityTestsAndStatusCallsReachTheAgent() throws Exception {
		service = Robolectric.buildService(TestAgentService.class).create();
		TestAgentStandIn agent = TestAgentStandIn.current();
		assertTrue(waitFor(() -> agent.getSessionId() > 0, 5000));
		TestAgent testAgent = TestAgent.getInstance();
		NetClientSession.getInstance().webDeviceId = "device-7";
		NetClientSession.getInstance().setForwardServer("http://traffic.test.example");

		assertTrue(testAgent.requestAgentConnect());
		JSONObject request = testAgent.getRequestParameter(Test.TEST_TYPE_PING, 9, "127.0.0.1");
		// the raw parameter files: 1000 ms scaled by the ratio 1000 to microseconds
		assertEquals(1000 * 1000, request.getJSONObject("parameter").getJSONObject("testParameter").getInt("packetTimeout"));
		assertTrue(testAgent.createTest(request));
		assertTrue(testAgent.getSystemStatus());
		assertTrue("identity", waitFor(() -> agent.tests.size() == 1 && received(agent, "changeIdentify") != null
				&& received(agent, "getSystemStatus") != null, 5000));
		JsonObject identity = received(agent, "changeIdentify").getAsJsonObject("parameter");
		assertEquals("device-7", identity.get("deviceId").getAsString());
		assertEquals(NetClientSession.getInstance().forwardServerHost + ":" + NetClientSession.testAgentServerPort,
				identity.get("serverAddress").getAsString());
		assertEquals(9, agent.tests.get(0).getAsJsonObject("parameter").get("testId").getAsInt());

		assertTrue(testAgent.cancelTest(request));
		assertTrue("cancelled", waitFor(() -> agent.tests.isEmpty(), 5000));
		assertEquals("12.3 ms", testAgent.formatIndexValue(12345, "avgDelay"));
		testAgent.requestAgentDisconnect();
	}

	private static JsonObject received(TestAgentStandIn agent, String method) {
		synchronized (agent.received) {
			for (JsonObject m : agent.received) {
				if (method.equals(m.get("method").getAsString())) {
					return m;
				}
			}
		}
		return null;
	}
}
