package com.torbelor.android.service;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Client push messages polled from the server (10031), shown as notifications that open their screen. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingServiceTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		AppSettingService.SHOWNOT = true;
	}

	@After
	public void tearDown() {
		AppSettingService.SHOWNOT = false;
		PushServiceTest.stopThreads(AppSettingService.PushThread.class);
		backend.stop();
	}

	@Test
	public void pushMessagesAreShownAndOpenTheirScreen() throws Exception {
		User user = new User();
		user.setPhone("13800138000");
		new UserProcess(RuntimeEnvironment.getApplication()).insert(user);
		AppBackendState st = AppBackendRoutes.state(backend);
		st.addNotice("push", "13800138000", "流量提醒", "本月流量已用42%", "", "6");
		st.addNotice("push", "13800138000", "活动预告", "周末抽奖", "/llgj/page/lottery.html", "1");
		Robolectric.buildService(AppSettingService.class).create();

		Map<String, Notification> shown = PushServiceTest.notifications(3);
		Intent advert = PushServiceTest.tap(shown.get("新活动上线"));
		assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + backend.getPort() + "/llgj/page/redpacket.html", advert.getStringExtra("apUrl"));
		assertEquals("http://127.0.0.1:" + backend.getPort() + "/llgj/page/lottery.html",
				PushServiceTest.tap(shown.get("活动预告")).getStringExtra("apUrl"));
		assertEquals("本月流量已用42%", PushServiceTest.text(shown.get("流量提醒"), R.id.tv_content));
		assertEquals(FlowQueryActivity.class.getName(), PushServiceTest.tap(shown.get("流量提醒")).getComponent().getClassName());
	}
}
