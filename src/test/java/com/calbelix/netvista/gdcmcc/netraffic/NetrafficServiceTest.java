package com.calbelix.netvista.gdcmcc.netraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calbelix.netvista.gdcmcc.common.SystemManager;
import com.calbelix.netvista.gdcmcc.utils.FileOperation;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.List;

import standin.BackendStandIn;
import standin.NetvistaRoutes;

/**
 * Traffic monitor: per-app records uploaded on WiFi, a TCP ping on a change to a mobile network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetrafficServiceTest {
	private BackendStandIn standIn;
	/** The ping target: a listening socket here, for the whole class, since PingTest reads its setting once. */
	private static ServerSocket pingTarget;
	private ServiceController<NetrafficService> service;
	private Application app;

	@BeforeClass
	public static void setUpClass() throws Exception {
		pingTarget = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		System.setProperty("netvista.ping.url", "127.0.0.1");
		System.setProperty("netvista.ping.port", String.valueOf(pingTarget.getLocalPort()));
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		System.clearProperty("netvista.ping.url");
		System.clearProperty("netvista.ping.port");
		pingTarget.close();
	}

	@Before
	public void setUp() throws Exception {
		standIn = new BackendStandIn(0).start();
		System.setProperty("netvista.server", "http://127.0.0.1:" + standIn.getPort());
		app = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().initialize(app);
		Netraffic.RESULT_SERVER_DOMAIN = "http://traffic.test.example";
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		System.clearProperty("netvista.server");
		standIn.stop();
	}

	private void setNetwork(int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subType, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(List<JsonObject> list, int size) throws InterruptedException {
		for (int i = 0; i < 500 && list.size() < size; i++) {
			Thread.sleep(20);
		}
		return list.size() >= size;
	}

	private void startServiceAndWaitForRecord() throws InterruptedException {
		service = Robolectric.buildService(NetrafficService.class).create().startCommand(0, 1);
		// allapplist is written last by a collect
		for (int i = 0; i < 250 && !FileOperation.readString(FileOperation.getAllAppListFileName()).contains(app.getPackageName()); i++) {
			Thread.sleep(20);
		}
		assertTrue(FileOperation.readString(FileOperation.getFileName()).contains(app.getPackageName()));
	}

	@Test
	public void recordsUploadOnWifiAndMobileChangePings() throws Exception {
		NetvistaRoutes routes = NetvistaRoutes.of(standIn);
		startServiceAndWaitForRecord();

		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		assertTrue("traffic uploaded on WiFi", waitFor(routes.trafficResults, 1));
		assertEquals("the app by its name", "流量管家",
				routes.trafficResults.get(0).getAsJsonObject("apps").getAsJsonObject(app.getPackageName()).get("appName").getAsString());

		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertTrue("ping reported", waitFor(routes.webTestResults, 1));
		JsonObject ping = routes.webTestResults.get(0);
		assertEquals(38, ping.get("testType").getAsInt());
		assertEquals("127.0.0.1", ping.getAsJsonObject("result").get("hostIpv4").getAsString());
		assertEquals(0, ping.getAsJsonObject("result").get("lossPackets").getAsInt());
		assertEquals(5, ping.getAsJsonObject("result").get("sendPackets").getAsInt());
		// traffic waits for WiFi; the record keeps the network change
		assertEquals(1, routes.trafficResults.size());
		JSONObject record = new JSONObject(FileOperation.readString(FileOperation.getFileName()));
		assertEquals("4G", record.getJSONArray("netStates").getJSONObject(0).getString("netType"));
	}

	@Test
	public void failedUploadStaysBackedUpAndRefusedPingCountsAsLoss() throws Exception {
		NetvistaRoutes routes = NetvistaRoutes.of(standIn);
		ServerSocket closed = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = closed.getLocalPort();
		closed.close();
		System.setProperty("netvista.server", "http://127.0.0.1:" + closedPort);
		startServiceAndWaitForRecord();

		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		for (int i = 0; i < 250 && !FileOperation.readBakFileString().contains(app.getPackageName()); i++) {
			Thread.sleep(20);
		}
		assertTrue("kept in record.bak", FileOperation.readBakFileString().contains(app.getPackageName()));

		System.setProperty("netvista.server", "http://127.0.0.1:" + standIn.getPort());
		PingTest pingTest = Netraffic.getInstance().mPingTest;
		PingTest.TestHolder holder = pingTest.new TestHolder();
		holder.desturl = "http://127.0.0.1";
		holder.port = closedPort;
		pingTest.doPingSocketTest(java.util.Collections.singletonList(holder));
		assertTrue("ping reported", waitFor(routes.webTestResults, 1));
		JsonObject result = routes.webTestResults.get(0).getAsJsonObject("result");
		assertEquals(5, result.get("lossPackets").getAsInt());
		assertEquals(100.0, result.get("lossPercent").getAsDouble(), 0.0);
		assertEquals(-1, result.get("avgDelay").getAsLong());
		assertTrue("backed-up record sent with it", waitFor(routes.trafficResults, 1));
		assertTrue(routes.trafficResults.get(0).getAsJsonObject("apps").has(app.getPackageName()));
	}

	@Test
	public void uncaughtExceptionStillReachesTheHandlerInstalledBefore() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> seen = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen.add(ex));
		try {
			service = Robolectric.buildService(NetrafficService.class).create();
			Thread failing = new Thread(() -> {
				throw new IllegalStateException("boom in a worker");
			});
			failing.start();
			failing.join();
			assertEquals(1, seen.size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
