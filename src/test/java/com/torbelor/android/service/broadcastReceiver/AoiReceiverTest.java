package com.torbelor.android.service.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.push.aoeSDK.AoiSDKTest;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.POST;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's own push path: the wake-up broadcast the launcher screen sends reaches AoiReceiver,
 * which starts the push SDK with AOEDemoActivity's callbacks, against the project's gateway on
 * loopback, set up and served to AOEService as in AoiSDKTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AoiReceiverTest {
	private final AoiSDKTest push = new AoiSDKTest();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedService() != null) {
			// the services the application started itself are not the push service's
		}
		push.setUp();
	}

	@After
	public void tearDown() {
		push.tearDown();
	}

	private POST post() {
		for (IAoiMessage m : push.gateway.received) {
			if (m instanceof POST) {
				return (POST) m;
			}
		}
		return null;
	}

	@Test
	public void wakeUpRegistersTheAppAndItsPushShowsANotificationThatOpensItsScreen() throws Exception {
		app.sendBroadcast(new Intent("com.aoe.action.WAKEUP_APP_REBIND"));
		push.await("onInit's post", () -> post() != null);
		assertTrue(ShadowToast.showedToast("成功注册"));
		String token = app.getSharedPreferences("AppAOEToken", 0).getString(Utils.appid, null);
		assertEquals(32, token.length());
		assertTrue(new String(post().getContent()).matches("(?s)\\d{4}-\\d\\d-\\d{4}:\\d\\d:\\d\\d.*"));

		assertEquals(1, push.gateway.push(token, null, ("{\"noticeTitle\":\"New plans\",\"noticeContent\":\"Two plans added\","
				+ "\"noticeUrl\":\"http://127.0.0.1/plans.html\",\"noticeUrlOpenType\":\"1\"}").getBytes("UTF-8")));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push.await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("New plans", ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_title)).getText().toString());
		n.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://127.0.0.1/plans.html", open.getStringExtra("apUrl"));
	}

	@Test
	public void withoutTheGatewayTheAppSaysRegistrationFailedAndPostsNothing() throws Exception {
		AoeConfig.gatewayPort = AoiSDKTest.freePort();
		app.sendBroadcast(new Intent("com.aoe.action.WAKEUP_APP_REBIND"));
		push.await("onInit", () -> ShadowToast.showedToast("注册失败"));
		assertTrue(push.gateway.received.isEmpty());
	}
}
