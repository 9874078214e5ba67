package com.calbelix.netvista.speed.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbelix.netvista.speed.testagent.TestAgent;
import com.calbelix.netvista.speed.testagent.TestAgentService;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendStandIn;
import standin.NetvistaRoutes;
import standin.TestAgentStandIn;

/**
 * Speed test as the speed-test screen runs it: the agent service is started, SpeedTest loads the
 * server configuration, the agent downloads the reference file and the result is posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedTestTest {
	private BackendStandIn standIn;
	private ServiceController<TestAgentService> service;
	private SpeedTest speedTest;
	private final List<int[]> steps = new CopyOnWriteArrayList<int[]>();
	private final List<JSONObject> data = new CopyOnWriteArrayList<JSONObject>();
	private final ISpeedTestNotify notify = new ISpeedTestNotify() {
		@Override
		public void onSpeedTest(int step, int status, JSONObject json) {
			steps.add(new int[] {step, status});
			data.add(json);
		}
	};

	@Before
	public void setUp() throws Exception {
		standIn = new BackendStandIn(0).start();
		System.setProperty("netvista.server", "http://127.0.0.1:" + standIn.getPort());
		Application app = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().initialize(app);
		TestAgent.getInstance().setContext(app);
		NetClientSession session = NetClientSession.getInstance();
		session.setForwardServer("http://traffic.test.example");
		session.jsonReferences = new JSONArray();
		service = Robolectric.buildService(TestAgentService.class).create();
		speedTest = new SpeedTest();
	}

	@After
	public void tearDown() throws Exception {
		speedTest.stopTest();
		service.destroy();
		NetClientSession session = NetClientSession.getInstance();
		if (session.threadCheck != null) {
			session.threadCheck.join(15000);
		}
		System.clearProperty("netvista.server");
		standIn.stop();
	}

	private boolean waitForResult(NetvistaRoutes routes) throws InterruptedException {
		for (int i = 0; i < 750 && routes.webTestResults.isEmpty(); i++) {
			Thread.sleep(20);
		}
		return !routes.webTestResults.isEmpty();
	}

	private int countStep(int step) {
		int n = 0;
		for (int[] s : steps) {
			n += s[0] == step ? 1 : 0;
		}
		return n;
	}

	@Test
	public void downloadSpeedReachesNotifyAndIsPosted() throws Exception {
		NetvistaRoutes routes = NetvistaRoutes.of(standIn);
		assertTrue(speedTest.startTest(notify));
		assertTrue("result posted, steps " + steps.size(), waitForResult(routes));

		assertEquals("server config loading first", 0, steps.get(0)[0]);
		assertTrue(countStep(5) > 0);
		JSONObject last = data.get(data.size() - 1);
		assertEquals(6, steps.get(steps.size() - 1)[0]);
		assertEquals(0, steps.get(steps.size() - 1)[1]);
		assertEquals(100, last.getInt("progress"));
		assertTrue(last.getLong("speedDown") > 0);

		JsonObject posted = routes.webTestResults.get(0);
		assertEquals(1000, posted.get("testType").getAsInt());
		assertEquals(2, posted.get("applicationType").getAsInt());
		assertEquals(0, posted.get("errorCode").getAsInt());
		assertEquals(last.getLong("speedDown") / 8, posted.getAsJsonObject("result").get("downloadThroughput").getAsLong());
		assertTrue(posted.has("mobileAgentStatus"));
	}

	@Test
	public void configWithoutSpeedTestReloadsBeforeCreatingTheTest() throws Exception {
		NetClientSession session = NetClientSession.getInstance();
		session.startCheck(null);
		session.threadCheck.join(15000);
		session.jsonConfig = new JSONObject();

		NetvistaRoutes routes = NetvistaRoutes.of(standIn);
		assertTrue(speedTest.startTest(notify));
		assertTrue(waitForResult(routes));
		int creates = 0;
		JsonObject parameter = null;
		for (JsonObject m : TestAgentStandIn.current().received) {
			if ("createSpeedTest".equals(m.get("method").getAsString())) {
				creates++;
				parameter = m.getAsJsonObject("parameter");
			}
		}
		assertEquals("one test, created after the reload", 1, creates);
		assertNotNull(parameter.getAsJsonObject("testParameter").getAsJsonArray("references"));
	}

	@Test
	public void threeThreadsOnOneServerGetThreeReferences() throws Exception {
		NetClientSession session = NetClientSession.getInstance();
		session.startCheck(null);
		session.threadCheck.join(15000);
		session.jsonConfig.getJSONObject("speedtest").put("threadCountLow", 3);

		assertTrue(speedTest.startTest(notify));
		assertTrue(waitForResult(NetvistaRoutes.of(standIn)));
		JsonObject parameter = null;
		for (JsonObject m : TestAgentStandIn.current().received) {
			if ("createSpeedTest".equals(m.get("method").getAsString())) {
				parameter = m.getAsJsonObject("parameter");
			}
		}
		assertEquals(3, parameter.getAsJsonObject("testParameter").getAsJsonArray("references").size());
	}

	@Test
	public void speedTestConfigMissingAFieldIsReportedAsAFailure() throws Exception {
		NetClientSession session = NetClientSession.getInstance();
		session.startCheck(null);
		session.threadCheck.join(15000);
		session.jsonConfig.getJSONObject("speedtest").remove("continueTimes");

		assertTrue(speedTest.startTest(notify));
		assertEquals("one failure notice", 1, steps.size());
		assertEquals(1, steps.get(0)[1]);
		assertEquals(101, data.get(0).getInt("errorCode"));
	}
}
