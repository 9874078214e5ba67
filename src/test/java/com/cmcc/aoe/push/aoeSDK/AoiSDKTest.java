package com.cmcc.aoe.push.aoeSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.push.AOEService;
import com.cmcc.aoe.util.AoeUtils;
import com.cmcc.rd.aoi.net.AoeToAogServer;
import com.cmcc.rd.aoi.protocol.BYE;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.PSTA;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.spsdk.entity.DeliverFactory;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import standin.AoeRoutes;
import standin.AogPushStandIn;
import standin.BackendStandIn;

/**
 * The push SDK's jobs through AoiSDK as the app calls it, against the project's terminal gateway
 * (AoeToAogServer, as AogPsStarter starts it) on loopback. The test plays the device's part:
 * it hands started services to AOEService and gives bindService the service's binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AoiSDKTest {
	static final String APPID = "108100000001";

	static {
		// the SDK's data directory (statistics log) for the whole run
		System.setProperty("aoe.dir", new File(System.getProperty("java.io.tmpdir"), "aoe-sdk-test-" + ProcessHandle.current().pid()) + "/");
	}

	/** Records the callbacks. */
	static class Calls implements AoiCallback {
		final List<String> calls = new ArrayList<>();
		String token;
		byte[] data;

		public void onInit(int errorCode, String token) { this.token = token; calls.add("init " + errorCode); }
		public void onNotifyData(int errorCode, byte[] data) { this.data = data; calls.add("notify " + errorCode); }
		public void onSetTags(int errorCode) { calls.add("tags " + errorCode); }
		public void onSetPushState(int errorCode) { calls.add("pushState " + errorCode); }
		public void onUnregister(int errorCode) { calls.add("unregister " + errorCode); }
		public void onPostData(int errorCode, byte[] data) { this.data = data; calls.add("post " + errorCode); }
	}

	Application app;
	public AogPushStandIn gateway;
	AoeToAogServer server;
	ServiceController<AOEService> service;
	AoiSDK sdk;
	Calls callback;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AoeConfig.gatewayHost = "127.0.0.1";
		AoeConfig.gatewayPort = freePort();
		AoeConfig.key = "01234567"; // PsMockKeyManagerService's key
		gateway = new AogPushStandIn("ASBJ000001");
		server = new AoeToAogServer("127.0.0.1", AoeConfig.gatewayPort, gateway);
		server.start();
		service = Robolectric.buildService(AOEService.class).create();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, AOEService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AOEService.class),
				service.get().onBind(new Intent()));
		sdk = new AoiSDK();
		callback = new Calls();
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop();
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Runs the main looper and hands started services to AOEService until the condition holds. */
	public void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				service.withIntent(started).startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	void register() throws InterruptedException {
		assertEquals(0, sdk.init(app, APPID, callback));
		await("onInit", () -> callback.calls.contains("init 0"));
	}

	<T> List<T> received(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (IAoiMessage m : gateway.received) {
			if (type.isInstance(m)) {
				list.add(type.cast(m));
			}
		}
		return list;
	}

	@Test
	public void initRegistersWithGatewayAndStoresToken() throws Exception {
		register();
		REG reg = received(REG.class).get(0);
		assertEquals(AoeUtils.getPref(app, "AOE_PUSH_UID"), reg.getLID());
		assertEquals(APPID, reg.getACCEPTED());
		assertEquals(32, callback.token.length());
		assertEquals(callback.token, app.getSharedPreferences("AppAOEToken", 0).getString(APPID, null));
	}

	@Test
	public void notiReachesAppAsDataOrNotificationWhoseTapOpensAppOrUrl() throws Exception {
		register();
		assertEquals(1, gateway.push(callback.token, null, "{\"title\":\"hi\"}".getBytes()));
		await("onNotifyData", () -> callback.calls.contains("notify 0"));
		assertEquals("{\"title\":\"hi\"}", new String(callback.data, "UTF-8"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		gateway.push(callback.token, DeliverFactory.createDeliver("Open me", true, false, null), null);
		await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Open me", n.tickerText);
		n.contentIntent.send();
		await("app launched", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageName(), launch.getComponent().getPackageName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, launch.getFlags());

		gateway.push(callback.token, DeliverFactory.createDeliver("Read", false, true, "www.example.org/news"), null);
		await("url notification", () -> shadowOf(nm).getAllNotifications().size() == 1
				&& "Read".equals(shadowOf(nm).getAllNotifications().get(0).tickerText));
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		await("browser", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.org/news", view.getDataString());
		await("noti answers", () -> gateway.notiResults().size() == 3);
		assertEquals(Arrays.asList(StatusCode._200, StatusCode._200, StatusCode._200), gateway.notiResults());
	}

	@Test
	public void notificationShowsForAppWhoseLabelIsPlainText() throws Exception {
		app.getApplicationInfo().labelRes = 0;
		app.getApplicationInfo().nonLocalizedLabel = "Torbelor";
		register();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		gateway.push(callback.token, DeliverFactory.createDeliver("Open me", true, false, null), null);
		await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
	}

	@Test
	public void notiTheTerminalCannotDecryptIsAnswered401() throws Exception {
		register();
		AoeConfig.key = "76543210";
		gateway.push(callback.token, null, "secret".getBytes());
		await("noti answer", () -> gateway.notiResults().size() == 1);
		assertEquals(StatusCode._401, gateway.notiResults().get(0));
	}

	@Test
	public void sdkRegistersAgainOnceItsServiceRestarts() throws Exception {
		register();
		// a restarting service tells the SDK to unbind, then broadcasts that it runs again
		sdk.replyMessenger.send(Message.obtain(null, 32));
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent("com.cmcc.aoe.push.ServiceRestartDone"));
		await("second REG", () -> received(REG.class).size() == 2);
	}

	@Test
	public void anotherAppRegisteringTheSameAppidDoesNotTakeItsNotices() throws Exception {
		register();
		List<Integer> impostor = new ArrayList<>();
		Message reg = Message.obtain(null, 1);
		reg.getData().putString("appid", APPID);
		reg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { impostor.add(m.what); }
		});
		ShadowBinder.setCallingUid(Process.myUid() + 1);
		try {
			new Messenger(service.get().onBind(new Intent())).send(reg);
		} finally {
			ShadowBinder.reset();
		}
		// the app's own request after it: once answered, whatever came before it is answered too
		sdk.postData(APPID, "after".getBytes());
		await("post", () -> callback.calls.contains("post 0"));
		gateway.push(callback.token, null, "mine".getBytes());
		await("onNotifyData", () -> callback.calls.contains("notify 0"));
		assertTrue(impostor.isEmpty());
		assertEquals(1, received(REG.class).size());
	}

	@Test
	public void requestsReachServiceAndAnswersReachCallback() throws Exception {
		register();
		assertEquals(0, sdk.setTags(new ArrayList<>(Arrays.asList("news", "sport"))));
		assertEquals(0, sdk.delTags(new ArrayList<>(Arrays.asList("news"))));
		await("tags", () -> callback.calls.stream().filter("tags 0"::equals).count() == 2);
		assertEquals(new java.util.HashSet<>(Arrays.asList("sport")),
				app.getSharedPreferences("AoeTags", 0).getStringSet(APPID, null));

		sdk.setPushState(APPID, 0);
		await("push state", () -> callback.calls.contains("pushState 0"));
		assertEquals(Boolean.TRUE, received(PSTA.class).get(0).getDst().get(APPID));

		sdk.postData(APPID, "hello gateway".getBytes());
		await("post", () -> callback.calls.contains("post 0"));
		assertEquals("hello gateway", new String(callback.data));
		assertTrue(new String(received(POST.class).get(0).getContent()).startsWith("hello gateway"));

		sdk.unregister(APPID);
		await("unregister", () -> callback.calls.contains("unregister 0"));
		assertEquals(1, received(BYE.class).size());
	}

	@Test
	public void registrationWithWrongKeyIsRefusedByGateway() throws Exception {
		AoeConfig.key = "76543210";
		sdk.init(app, APPID, callback);
		await("onInit", () -> !callback.calls.isEmpty());
		assertEquals(Arrays.asList("init -1"), callback.calls);
		assertNull(callback.token);
		assertTrue(received(REG.class).isEmpty());
	}

	@Test
	public void withoutGatewayRegistrationAndRequestsAnswerMinus5() throws Exception {
		register();
		server.stop();
		sdk.postData(APPID, "late".getBytes());
		await("post", () -> callback.calls.contains("post -5"));
		AoeConfig.gatewayPort = freePort();
		sdk.init(app, APPID, callback);
		await("onInit", () -> callback.calls.contains("init -5"));
	}

	@Test
	public void statisticsFileIsPostedWhenFull() throws Exception {
		BackendStandIn http = new BackendStandIn(0).start();
		try {
			AoeConfig.aoiHost = "127.0.0.1:" + http.getPort();
			AoeRoutes.records.clear();
			register();
			File log = new File(AoeConfig.AOE_DIR + "statistics/aoe_statistics.log");
			for (int i = 0; i < 40; i++) {
				sdk.appStatistics("01", "record " + i);
			}
			await("upload", () -> AoeRoutes.records.containsKey("android")
					&& AoeRoutes.records.get("android").stream().anyMatch(l -> l.endsWith("#type[01]#data[record 0]")));
			await("file cleared", () -> log.length() < 2048);
		} finally {
			http.stop();
		}
	}

	@Test
	public void failedUploadKeepsRecordsUntilTheHostAccepts() throws Exception {
		AoeConfig.aoiHost = "127.0.0.1:" + freePort();
		AoeRoutes.records.clear();
		register();
		File log = new File(AoeConfig.AOE_DIR + "statistics/aoe_statistics.log");
		for (int i = 0; i < 40; i++) {
			sdk.appStatistics("01", "kept " + i);
		}
		await("records written", () -> log.length() > 2048 && readable(log).contains("data[kept 39]"));
		BackendStandIn http = new BackendStandIn(0).start();
		try {
			AoeConfig.aoiHost = "127.0.0.1:" + http.getPort();
			sdk.appStatistics("100", null);
			await("upload", () -> AoeRoutes.records.containsKey("android")
					&& AoeRoutes.records.get("android").stream().anyMatch(l -> l.endsWith("data[kept 0]")));
			await("file cleared", () -> log.length() == 0);
		} finally {
			http.stop();
		}
	}

	static String readable(File f) {
		try {
			return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			return "";
		}
	}
}
