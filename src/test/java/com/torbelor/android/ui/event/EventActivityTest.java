package com.torbelor.android.ui.event;

import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.android.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The events list (10035): pages, pull to refresh, a tap by open type and login need; its retry panel. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
	private static final String PHONE = "13800138000";
	private BackendStandIn backend;
	private AppBackendState st;
	private String base;

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
		Utils.progressDialog = null; // a dialog of an earlier test's screen
		st = AppBackendRoutes.state(backend);
		base = "http://127.0.0.1:" + backend.getPort();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		backend.stop();
	}

	private void addEvent(int id, String start, String openType, String needLogin) {
		synchronized (st) {
			st.events.add(AppBackendState.obj("activeId", id, "activeName", "活动" + id, "activeUrl", "/llgj/page/event1.html",
					"activeUrlOpenType", openType, "activeIsLogin", needLogin, "activeStartDate", start, "activeEndDate", "2099-01-01",
					"activeIntroduction", "活动" + id + "介绍", "activeShareTitle", "活动" + id, "activeShareContent", "快来参加活动" + id,
					"activeShareTotal", 0));
		}
	}

	private static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n + 1; // + the pull header
			}
		};
	}

	private static String name(ListView list, int row) {
		View v = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
	}

	private static Intent tap(EventActivity screen, ListView list, int row) {
		shadowOf(screen).clearNextStartedActivities();
		list.performItemClick(null, row + 1, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void pagesRefreshAndTapsByOpenTypeAndLogin() throws Exception {
		for (int i = 10; i < 22; i++) {
			addEvent(i, "2000-01-" + (i + 1), "1", "0");
		}
		EventActivity screen = Screens.open(EventActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listView_event);
		final ListView list = pull.getRefreshableView();
		waitFor(rows(list, 10));
		assertEquals("流量红包天天抢", name(list, 0)); // newest first

		// pull down: the list is loaded again and shows an event added meanwhile
		addEvent(30, "2999-01-01", "2", "0");
		long t = SystemClock.uptimeMillis();
		float dy = 200 * screen.getResources().getDisplayMetrics().density;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + dy, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name(list, 0).equals("活动30");
			}
		});

		// scrolled to the end: the next page is appended
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(rows(list, 16));

		// open type 2 goes to the browser, type 1 to the in-app page with its share texts
		Intent browser = tap(screen, list, 0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "/llgj/page/event1.html", browser.getDataString());
		Intent page = tap(screen, list, 2);
		assertEquals(AdvertActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("新用户送流量", page.getStringExtra("name"));
		assertEquals(base + "/llgj/page/event1.html", page.getStringExtra("apUrl"));
		assertEquals("新用户送流量，快来参加", page.getStringExtra("WXcontent"));
		assertEquals("1", MyApplication.wxcb.getSh_share_level_two());

		// an event for logged-in users asks for login first; once logged in, the list reloads and the event opens
		Intent login = tap(screen, list, 1);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("activeIsLogin"));
		addEvent(31, "1999-01-01", "1", "0");
		final LoginActivity loginScreen = Screens.open(LoginActivity.class, login);
		((TextView) loginScreen.findViewById(R.id.actv_admin_right)).setText(PHONE);
		loginScreen.findViewById(R.id.bt_randomPassword).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return st.passwordFor(PHONE) != null;
			}
		});
		((TextView) loginScreen.findViewById(R.id.actv_password_right)).setText(st.passwordFor(PHONE));
		loginScreen.findViewById(R.id.bt_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loginScreen.isFinishing() && screen.getUser_2() != null;
			}
		});
		waitFor(rows(list, 17)); // reloaded, with the event added meanwhile
		page = tap(screen, list, 1);
		assertEquals(AdvertActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("流量红包天天抢", page.getStringExtra("name"));
	}

	@Test
	public void failedLoadShowsTheRetryPanelAndATapLoads() throws Exception {
		System.setProperty("app.service.url", "http://127.0.0.1:1/llgj/"); // nothing listens there
		final EventActivity screen = Screens.open(EventActivity.class);
		final View retry = screen.findViewById(R.id.ll_loading);
		final TextView message = (TextView) screen.findViewById(R.id.loadmessage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().toString().equals(screen.getString(R.string.buffer));
			}
		});
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading).getVisibility());
		assertEquals(true, retry.isEnabled());

		System.setProperty("app.service.url", base + "/llgj/");
		retry.performClick();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView_event)).getRefreshableView();
		waitFor(rows(list, 3));
		assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
	}
}
