package com.torbelor.android.ui;

import static com.torbelor.android.privateuserapp.wxapi.WXEntryActivityTest.answerFromWeChat;
import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelix.netvista.speed.common.NetClientSession;
import com.calbelix.netvista.speed.testagent.TestAgentService;
import com.google.gson.JsonObject;
import com.torbelor.android.Screens;
import com.torbelor.android.db.user.User;
import com.torbelor.android.imageload.ImageFileCache;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.privateuserapp.wxapi.WXEntryActivity;
import com.torbelor.android.ui.NetworkTest.CutScreen;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;
import standin.NetvistaRoutes;

/** The speed-test screen: agent service, server check and speed test through netvista, gauge, result (10029), tabs, share. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
	private static final String PHONE = "13800138000";
	private BackendStandIn backend;
	private String base;
	private ActivityController<NetworkTestActivity> screen;
	private ServiceController<TestAgentService> agent;

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
		Utils.progressDialog = null; // a dialog of an earlier test's screen
		base = "http://127.0.0.1:" + backend.getPort();
		System.setProperty("netvista.server", base);
		NetClientSession session = NetClientSession.getInstance();
		session.setForwardServer("http://traffic.test.example");
		session.jsonReferences = new JSONArray();
		User user = new User();
		user.setPhone(PHONE);
		MyApplication.getInstance().setUser(user);
	}

	@After
	public void tearDown() throws Exception {
		Screens.closeAll(); // the WeChat answers
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (agent != null) {
			agent.destroy();
		}
		waitForTheServerCheck();
		WXEntryActivity.NETWORK = 0;
		System.clearProperty("netvista.server");
		backend.stop();
	}

	/** Opens the screen as the home page does and starts the agent service it asks for. */
	private NetworkTestActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkTestActivity.class).putExtra("state", "0");
		screen = Robolectric.buildActivity(NetworkTestActivity.class, intent).setup();
		Intent service;
		do { // the application has started the traffic service before
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(TestAgentService.class.getName()));
		agent = Robolectric.buildService(TestAgentService.class, service).create();
		waitForTheServerCheck(); // the screen's own: a tap during it would start a second speed test
		return screen.get();
	}

	private static void waitForTheServerCheck() throws InterruptedException {
		Thread check = NetClientSession.getInstance().threadCheck;
		if (check != null) {
			check.join(15000);
		}
	}

	/** Runs the main looper until the speed test is over: the agent measures for up to its 10 s plus the report. */
	private static void waitForTheTest(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("speed test not over", done.call());
	}

	/**
	 * The speed tests' reports to the forward server (netvista's own thread) are through before the
	 * stand-in stops; the traffic monitor's ping results reach the same list.
	 */
	private List<JsonObject> waitForNetvistaReports(final int count) throws Exception {
		final List<JsonObject> reports = NetvistaRoutes.of(backend).webTestResults;
		final List<JsonObject> speedReports = new ArrayList<JsonObject>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				speedReports.clear();
				synchronized (reports) {
					for (JsonObject r : reports) {
						if (r.get("testType").getAsInt() == 1000) {
							speedReports.add(r);
						}
					}
				}
				return speedReports.size() == count;
			}
		});
		return speedReports;
	}

	private static int pointerArt(NetworkTestActivity test) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) test.findViewById(R.id.compass_pointer)).getDrawable();
		return shadowOf(d.getBitmap()).getCreatedFromResId();
	}

	@Test
	public void speedTestMovesTheGaugeSendsTheResultAndSharesTheScreenshot() throws Exception {
		final NetworkTestActivity test = open();
		assertEquals(R.drawable.rotate3, pointerArt(test));
		File shot = new File(ImageFileCache.getSDPath() + "/LLGJ/" + CutScreen.IMGNAME);
		assertTrue(!shot.exists() || shot.delete());

		// not set to test at once: the screen asks first
		test.findViewById(R.id.bt_test).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.negativeButton).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.ll_test).getVisibility());

		final List<JsonObject> results = AppBackendRoutes.state(backend).speedResults;
		waitForTheTest(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return !results.isEmpty() && d.isShowing() && d.findViewById(R.id.tv_winMsg) != null;
			}
		});
		String speed = ((TextView) test.findViewById(R.id.tv_speed_now)).getText().toString();
		assertTrue(speed, speed.endsWith("bps"));
		assertEquals(View.GONE, test.findViewById(R.id.ll_test).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pointer eases toward the speed
		assertEquals(R.drawable.rotate1, pointerArt(test)); // loopback is fast: the top range of the gauge
		JsonObject sent = results.get(0);
		assertEquals(PHONE, sent.get("phone").getAsString());
		assertEquals(speed, sent.get("speedValue").getAsString());
		assertTrue(sent.get("speedData").getAsDouble() > 0);
		assertTrue(!Constants.speedState);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals(speed, ((TextView) result.findViewById(R.id.custom_dialog_speed_textview)).getText().toString());
		assertEquals("您的网速" + speed + "，超过了100%的用户", ((TextView) result.findViewById(R.id.tv_winMsg)).getText().toString());
		assertTrue("screenshot kept for the share", shot.length() > 0);
		waitForNetvistaReports(1);

		// 晒网速: the screenshot goes to WeChat, is counted, then the result is shared again as a page
		final List<JsonObject> shares = AppBackendRoutes.state(backend).shares;
		result.findViewById(R.id.negativeButton).performClick();
		assertTrue(answerFromWeChat());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shares.size() == 1;
			}
		});
		assertEquals("1005", shares.get(0).get("sh_share_level_one").getAsString());
		assertEquals("2", shares.get(0).get("sh_share_shape").getAsString());
		assertEquals(0, WXEntryActivity.NETWORK);
		assertTrue("the result page is shared next", answerFromWeChat());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shares.size() == 2;
			}
		});
	}

	@Test
	public void rankingAndIntroductionTabsLoadTheirPages() throws Exception {
		NetworkTestActivity test = open();
		WebView web = (WebView) test.findViewById(R.id.webView_double11);
		test.findViewById(R.id.ll_select_cur).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.icl_webView).getVisibility());
		assertEquals(View.GONE, test.findViewById(R.id.ll_test_view).getVisibility());
		String rank = shadowOf(web).getLastLoadedUrl(); // Constants.WINSELECT, set once from app.service.url
		assertTrue(rank, rank.startsWith("http://127.0.0.1:") && rank.endsWith("/llgj/activities/rank.html?phone=" + PHONE));
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

		test.findViewById(R.id.ll_introduce_cur).performClick();
		assertEquals(base + "/llgj/activities/index.html", shadowOf(web).getLastLoadedUrl());
		test.findViewById(R.id.ll_test_cur).performClick();
		assertEquals(View.VISIBLE, test.findViewById(R.id.ll_test_view).getVisibility());
		assertEquals(View.GONE, test.findViewById(R.id.icl_webView).getVisibility());

		// before a test has finished there is nothing to share yet
		test.findViewById(R.id.bt_share).performClick();
		assertTrue(!test.findViewById(R.id.bt_share).isEnabled());
	}

	@Test
	public void unreachableCentreStopsTheTestAndAScreenLeftWaitingLeavesTheNextResultItsOwn() throws Exception {
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			st.speedResults.add(AppBackendState.obj("phone", "13900139000", "speedData", 1.0, "speedValue", "1Kbps",
					"networkEnvironment", "WIFI"));
		}
		Utils.setNetWork(RuntimeEnvironment.getApplication(), true); // set to test at once
		System.setProperty("netvista.server", "http://127.0.0.1:1"); // the centre is out of reach
		NetClientSession.getInstance().setForwardServer("http://traffic.test.example");
		NetworkTestActivity first = open();
		first.findViewById(R.id.bt_test).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "获取服务器信息失败...".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, first.findViewById(R.id.ll_test).getVisibility());
		first.findViewById(R.id.bt_test).performClick(); // tried again, then the screen is left
		waitForTheServerCheck(); // it would tell the next screen's test that the config has loaded
		screen.pause().stop().destroy();
		agent.destroy();

		System.setProperty("netvista.server", base);
		NetClientSession.getInstance().setForwardServer("http://traffic.test.example");
		final NetworkTestActivity test = open();
		test.findViewById(R.id.bt_test).performClick();
		waitForTheTest(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.tv_winMsg) != null
						&& ((TextView) d.findViewById(R.id.tv_winMsg)).getText().toString().startsWith("恭喜");
			}
		});
		assertTrue(test.findViewById(R.id.bt_share).isEnabled());
		waitForNetvistaReports(1);
		synchronized (st) {
			assertEquals(2, st.speedResults.size());
			assertEquals(((TextView) test.findViewById(R.id.tv_speed_now)).getText().toString(),
					st.speedResults.get(1).get("speedValue").getAsString());
		}
	}

	@Test
	public void failedTestEndsAsFailedAndTheNextGoodTestReportsItsOwnSpeed() throws Exception {
		Utils.setNetWork(RuntimeEnvironment.getApplication(), true); // set to test at once
		final NetworkTestActivity test = open();
		final List<JsonObject> results = AppBackendRoutes.state(backend).speedResults;
		final Callable<Boolean> resultShown = new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.tv_winMsg) != null;
			}
		};
		test.findViewById(R.id.bt_test).performClick();
		waitForTheTest(resultShown);
		waitForNetvistaReports(1);
		ShadowDialog.getLatestDialog().dismiss();

		// the reference file is gone: the test fails and ends so
		NetvistaRoutes routes = NetvistaRoutes.of(backend);
		routes.testFileMissing = true;
		test.findViewById(R.id.bt_test).performClick();
		assertTrue(waitForNetvistaReports(2).get(1).get("errorCode").getAsInt() != 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(test.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, test.findViewById(R.id.ll_test).getVisibility());
		assertTrue(!resultShown.call());
		assertEquals(1, results.size());

		routes.testFileMissing = false;
		test.findViewById(R.id.bt_test).performClick();
		waitForTheTest(resultShown);
		assertEquals(2, results.size());
		assertEquals(((TextView) test.findViewById(R.id.tv_speed_now)).getText().toString(),
				results.get(1).get("speedValue").getAsString());
		waitForNetvistaReports(3);
	}

	@Test
	public void gigabitSpeedTopsTheGaugeAndIsReportedInKbps() throws Exception {
		NetworkTestActivity test = open();
		test.callBack("1.2 Gbps"); // as formatSpeed writes a download sample of 1.2e9 bit/s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.rotate1, pointerArt(test));
		Constants.speedState = true;
		test.callBackState();
		final List<JsonObject> results = AppBackendRoutes.state(backend).speedResults;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty();
			}
		});
		assertEquals("1.2 Gbps", results.get(0).get("speedValue").getAsString());
		assertEquals(1200000.0, results.get(0).get("speedData").getAsDouble(), 0.001);
	}

	@Test
	public void aVolumeKeyLeavesTheScreenOpen() throws Exception {
		NetworkTestActivity test = open();
		test.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(!test.isFinishing());
	}
}
