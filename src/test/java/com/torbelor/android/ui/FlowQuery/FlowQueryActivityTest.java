package com.torbelor.android.ui.FlowQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.FeeResourceInfo;
import com.torbelor.android.Screens;
import com.torbelor.android.customview.RoundProgressBar;
import com.torbelor.android.db.user.User;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The traffic query screen: summary, ring, warning colours and resource rows from 10022. */
@RunWith(RobolectricTestRunner.class)
public class FlowQueryActivityTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		backend.stop();
	}

	/** Logs the phone in and opens the screen without data, so it asks the server (10022). */
	public static FlowQueryActivity open(String phone) throws Exception {
		User user = new User();
		user.setPhone(phone);
		MyApplication.getInstance().setUser(user);
		final FlowQueryActivity a = Robolectric.buildActivity(FlowQueryActivity.class).setup().get();
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(R.id.listView)).getAdapter() != null;
			}
		});
		return a;
	}

	private static String text(FlowQueryActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int background(FlowQueryActivity a) {
		return shadowOf(a.findViewById(R.id.ll_flowState).getBackground()).getCreatedFromResId();
	}

	@Test
	public void queryShowsTheUsedPercentAmountsAndOneRowPerResource() throws Exception {
		FlowQueryActivity a = open("13800138000");
		assertEquals("660.0M", text(a, R.id.tv_used));
		assertEquals("0.0M", text(a, R.id.tv_over));
		assertEquals("876.0M", text(a, R.id.tv_last));
		assertEquals(R.drawable.flow_btn01, background(a));
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// the fuller resource first
		assertEquals("国内通用流量", ((FeeResourceInfo) list.getAdapter().getItem(0)).getSecResourcesName());
		assertEquals("省内闲时流量", ((FeeResourceInfo) list.getAdapter().getItem(1)).getSecResourcesName());
		final RoundProgressBar ring = (RoundProgressBar) a.findViewById(R.id.roundProgressBar);
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (Integer) ReflectionHelpers.getField(ring, "progress") == 42;
			}
		});
	}

	@Test
	public void failedQueryKeepsItsRetryAndATapShowsTheDataOnceTheBackendKnowsThePhone() throws Exception {
		User user = new User();
		user.setPhone("13700137000");
		MyApplication.getInstance().setUser(user);
		Application app = RuntimeEnvironment.getApplication();
		DesktopActivity desktop = Screens.open(DesktopActivity.class);
		shadowOf(app).clearNextStartedActivities();
		((GridView) desktop.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		final FlowQueryActivity a = Screens.open(FlowQueryActivity.class, shadowOf(app).getNextStartedActivity());
		MainTest.waitFor(() -> text(a, R.id.loadmessage).equals(a.getString(R.string.service_buffer)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());

		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			AppBackendState.Subscriber s = new AppBackendState.Subscriber();
			s.phone = "13700137000";
			s.resources.addAll(st.subscriber("13900139000").resources);
			st.subscribers.put(s.phone, s);
		}
		a.findViewById(R.id.ll_loading).performClick();
		MainTest.waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals("290.0M", text(a, R.id.tv_used));
	}

	@Test
	public void warningsTurnTheBarYellowThenRedAndAnimate() throws Exception {
		AppBackendState st = AppBackendRoutes.state(backend);
		// 1200 of 1536 MB used: 78 %
		st.subscriber("13800138000").resources.get(0).used = 1160 * 1024;
		FlowQueryActivity yellow = open("13800138000");
		assertEquals(R.drawable.flow_btn02, background(yellow));
		assertTrue(((AnimationDrawable) ((ImageView) yellow.findViewById(R.id.img_anim)).getDrawable()).isRunning());

		FlowQueryActivity red = open("13900139000");
		assertEquals(R.drawable.flow_btn03, background(red));
		assertTrue(((AnimationDrawable) ((ImageView) red.findViewById(R.id.img_anim)).getDrawable()).isRunning());
		assertEquals("290.0M", text(red, R.id.tv_used));
	}
}
