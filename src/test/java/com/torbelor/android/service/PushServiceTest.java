package com.torbelor.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.Welcome.WelcomeActivity;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Notices polled from the server (10025): one notification each, whose tap opens the screen of its open type. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private BackendStandIn backend;
	private AppBackendState st;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		st = AppBackendRoutes.state(backend);
		PushService.SHOWNOT = true;
	}

	@After
	public void tearDown() {
		PushService.SHOWNOT = false;
		stopThreads(PushService.PushThread.class);
		backend.stop();
	}

	/** Wakes the polling threads running the runnable, so they see their stop flag and end. */
	static void stopThreads(Class<?> runnable) {
		for (Thread t : threadsRunning(runnable)) {
			t.interrupt();
		}
	}

	/** The threads with the runnable on their stack. */
	private static List<Thread> threadsRunning(Class<?> runnable) {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(runnable.getName())) {
					threads.add(t);
					break;
				}
			}
		}
		return threads;
	}

	static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notifications shown, by the title their view carries, once there are n of them. */
	static Map<String, Notification> notifications(final int n) throws Exception {
		final NotificationManager nm = manager();
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getAllNotifications().size() >= n;
			}
		});
		Map<String, Notification> byTitle = new HashMap<String, Notification>();
		for (Notification notification : shadowOf(nm).getAllNotifications()) {
			byTitle.put(text(notification, R.id.tv_title), notification);
		}
		assertEquals(n, byTitle.size());
		return byTitle;
	}

	static String text(Notification notification, int id) {
		Application app = RuntimeEnvironment.getApplication();
		return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
	}

	/** What a tap on the notification opens. */
	static Intent tap(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static String screen(Notification notification) {
		return tap(notification).getComponent().getClassName();
	}

	@Test
	public void eachNoticeIsShownAndOpensTheScreenOfItsType() throws Exception {
		User user = new User();
		user.setPhone("13800138000");
		new UserProcess(RuntimeEnvironment.getApplication()).insert(user);
		st.addNotice("notice", "", "流量套餐上新", "新套餐已上架", "", "3");
		st.addNotice("notice", "", "活动推荐", "流量红包天天抢", "/llgj/page/redpacket.html", "1");
		st.addNotice("notice", "", "活动预告", "周末抽奖", "/llgj/page/lottery.html", "1");
		st.addNotice("notice", "", "新版本", "欢迎体验", "", "11");
		st.addNotice("notice", "", "服务公告", "系统维护完成", "", "0");
		st.addNotice("notice", "13900139000", "别人的公告", "不应显示", "", "0");
		Robolectric.buildService(PushService.class).create();

		Map<String, Notification> shown = notifications(6);
		assertNull("id 0 stays the traffic warning's", shadowOf(manager()).getNotification(0));
		assertEquals("本月流量已使用过半，点击查看详情", text(shown.get("流量使用提醒"), R.id.tv_content));
		assertEquals(FlowQueryActivity.class.getName(), screen(shown.get("流量使用提醒")));
		assertEquals(FlowUpActivity.class.getName(), screen(shown.get("流量套餐上新")));
		Intent advert = tap(shown.get("活动推荐"));
		assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + backend.getPort() + "/llgj/page/redpacket.html", advert.getStringExtra("apUrl"));
		assertEquals("http://127.0.0.1:" + backend.getPort() + "/llgj/page/lottery.html", tap(shown.get("活动预告")).getStringExtra("apUrl"));
		assertEquals(WelcomeActivity.class.getName(), screen(shown.get("新版本")));
		assertEquals(DesktopActivity.class.getName(), screen(shown.get("服务公告")));
	}

	@Test
	public void withoutAUserANoticeOfALoginScreenAsksForLoginFirst() throws Exception {
		st.addNotice("notice", "", "流量套餐上新", "新套餐已上架", "", "3");
		Robolectric.buildService(PushService.class).create();

		Map<String, Notification> shown = notifications(2);
		Intent query = tap(shown.get("流量使用提醒"));
		assertEquals(LoginActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("flowquery", query.getStringExtra("activeIsLogin"));
		assertEquals("flowB", tap(shown.get("流量套餐上新")).getStringExtra("activeIsLogin"));
	}

	@Test
	public void aStoppedServicePollsNoMore() throws Exception {
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		MainTest.waitFor(() -> !threadsRunning(PushService.PushThread.class).isEmpty());
		push.destroy();
		MainTest.waitFor(() -> threadsRunning(PushService.PushThread.class).isEmpty());
	}
}
