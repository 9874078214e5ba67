package com.torbelor.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The traffic notification: the app starts the service, which notifies from 70 % of the data used (10012). */
@RunWith(RobolectricTestRunner.class)
public class NotifictionServiceTest {
	private static final String PHONE = "13900139000";
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		NotifictionService.SHOWNOT = false;
		PushServiceTest.stopThreads(NotifictionService.NotifictionThread.class);
		backend.stop();
	}

	/** Asks the server as the service's thread does and waits until the reply is handled. */
	private static void poll(final NotifictionService service) throws Exception {
		service.total = 0;
		service.requestFlow();
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return service.total > 0;
			}
		});
	}

	/** Waits until the service's own thread has made its first request (no user yet) and sleeps, so only the test's requests are answered. */
	private static void awaitFirstRequestMade() throws Exception {
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					for (StackTraceElement e : t.getValue()) {
						if (e.getClassName().equals(NotifictionService.NotifictionThread.class.getName())
								&& t.getKey().getState() == Thread.State.TIMED_WAITING) {
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Test
	public void theAppStartsItAndItNotifiesFromSeventyPercent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> started = new ArrayList<String>();
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) {
			started.add(s.getComponent().getClassName());
		}
		assertTrue(started.toString(), started.contains(NotifictionService.class.getName()));

		NotifictionService service = Robolectric.buildService(NotifictionService.class).create().get();
		awaitFirstRequestMade();
		User user = new User();
		user.setPhone(PHONE);
		new UserProcess(app).insert(user);
		AppBackendState.Resource data = AppBackendRoutes.state(backend).subscriber(PHONE).resources.get(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		data.used = 207 * 1024; // 69 % of 300 MB
		poll(service);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		data.used = 210 * 1024; // 70 %
		poll(service);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("已用210M,剩余流量90M", PushServiceTest.text(n, R.id.tv_showflow));
		assertEquals(70, ((ProgressBar) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.progress)).getProgress());
		assertEquals(FlowUpActivity.class.getName(), PushServiceTest.tap(n).getComponent().getClassName());
	}
}
