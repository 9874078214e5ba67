package com.torbelor.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.base.FlipperLayout;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

/** The home page of DesktopActivity: flow summary, notices, login-gated features, side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private static final String PHONE = "13800138000";
	private BackendStandIn backend;

	/**
	 * Starts the backend stand-in on a free port and points the app's server settings at it; the app
	 * starts logged out, with no flow fetched by an earlier test's home page.
	 */
	public static BackendStandIn startBackend() throws Exception {
		BackendStandIn backend = new BackendStandIn(0).start();
		String base = "http://127.0.0.1:" + backend.getPort();
		System.setProperty("app.service.url", base + "/llgj/");
		System.setProperty("app.service.location.url", base + "/llgj/");
		System.setProperty("app.update.url", base + "/app/");
		System.setProperty("app.update.location.url", base + "/app/");
		MyApplication.getInstance().setUser(null);
		ReflectionHelpers.setStaticField(Main.class, "flowJson", null);
		return backend;
	}

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Runs the main looper until done holds (at most 10 s). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static DesktopActivity startDesktop() {
		return Robolectric.buildActivity(DesktopActivity.class).setup().get();
	}

	@Test
	public void homePageShowsAndStoresTheUsersFlowThenLogsOut() throws Exception {
		User user = new User();
		user.setPhone(PHONE);
		final UserProcess users = new UserProcess(MyApplication.getInstance());
		users.insert(user);
		final DesktopActivity desktop = startDesktop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				User u = users.findById(PHONE);
				return u != null && u.getPlansPer() != null;
			}
		});
		User stored = users.findById(PHONE);
		assertEquals("42", stored.getPlansPer());
		assertEquals("660.0", stored.getUsed());
		assertEquals("1536.0", stored.getTotal());
		assertEquals("M", stored.getUnit());
		assertEquals("1", stored.getWarning());
		assertEquals("42", desktop.getUser_2().getPlansPer());
		assertEquals("0", desktop.getFlowIsShow());
		assertEquals(View.VISIBLE, desktop.findViewById(R.id.ll_main).getVisibility());
		assertEquals("42%", ((TextView) desktop.findViewById(R.id.tv_show)).getText().toString());
		final TextView notice = (TextView) desktop.findViewById(R.id.detail_name);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notice.getText().toString().equals("流量使用提醒");
			}
		});

		// flow details open with the reply already fetched
		desktop.findViewById(R.id.ll_share).performClick();
		Intent next = shadowOf(desktop).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().equals(FlowQueryActivity.class.getName())) {
			next = shadowOf(desktop).getNextStartedActivity();
		}
		assertNotNull(next);
		assertTrue(next.getStringExtra("json").contains("plansDetailList"));

		desktop.findViewById(R.id.tv_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(users.select());
		assertEquals(View.VISIBLE, desktop.findViewById(R.id.ll_main_login).getVisibility());
		assertEquals(View.GONE, desktop.findViewById(R.id.ll_main).getVisibility());
	}

	@Test
	public void loggedOutGridFeatureAsksForLoginWithItsFlag() {
		DesktopActivity desktop = startDesktop();
		assertEquals(View.VISIBLE, desktop.findViewById(R.id.ll_main_login).getVisibility());
		shadowOf(desktop).clearNextStartedActivities();
		GridView grid = (GridView) desktop.findViewById(R.id.gridView);
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(desktop).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("flowquery", next.getStringExtra("activeIsLogin"));
	}

	@Test
	public void menuButtonOpensTheSideMenuAndATapOnTheHomePageClosesIt() {
		DesktopActivity desktop = startDesktop();
		FlipperLayout root = (FlipperLayout) ((ViewGroup) desktop.findViewById(android.R.id.content)).getChildAt(0);
		View home = root.getChildAt(1);
		desktop.findViewById(R.id.flip).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, root.getScreenState());
		assertTrue(home.getLeft() > 0);

		long t = SystemClock.uptimeMillis();
		float x = home.getLeft() + 10;
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, root.getScreenState());
		assertEquals(0, home.getLeft());
	}
}
