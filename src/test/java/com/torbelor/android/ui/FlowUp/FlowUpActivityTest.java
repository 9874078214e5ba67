package com.torbelor.android.ui.FlowUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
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
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The package groups: products per group, ordered ones marked now or next month, recommended ones flagged. */
@RunWith(RobolectricTestRunner.class)
public class FlowUpActivityTest {
	public static final String PHONE = "13800138000";
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Stores the logged-in user and opens the packages screen, which asks the server (10024). */
	public static FlowUpActivity open(Intent intent) throws Exception {
		final FlowUpActivity a = Robolectric.buildActivity(FlowUpActivity.class, intent).setup().get();
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(R.id.listView_flowup)).getAdapter() != null;
			}
		});
		return a;
	}

	public static void login() {
		User user = new User();
		user.setPhone(PHONE);
		new UserProcess(MyApplication.getInstance()).insert(user);
		MyApplication.getInstance().setUser(user);
	}

	/** The grid of a group row, as the list binds it. */
	public static GridView grid(FlowUpActivity a, int group) {
		ListView list = (ListView) a.findViewById(R.id.listView_flowup);
		View row = list.getAdapter().getView(group, null, list);
		return (GridView) row.findViewById(R.id.gridview_flowup);
	}

	/** Taps the product with the id in the group's grid. */
	public static void tap(FlowUpActivity a, int group, String prodId) {
		GridView grid = grid(a, group);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GprsUseProduct_Response) grid.getAdapter().getItem(i)).getGprsProdId().equals(prodId)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(prodId);
	}

	private static View cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	private static int src(View cell, int id) {
		return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String id(GridView grid, int i) {
		return ((GprsUseProduct_Response) grid.getAdapter().getItem(i)).getGprsProdId();
	}

	@Test
	public void groupsShowOrderedPackagesMarkedAndRecommendedOnesFlagged() throws Exception {
		AppBackendState st = AppBackendRoutes.state(backend);
		AppBackendState.Subscriber s = st.subscriber(PHONE);
		s.resources.get(0).used = 1550 * 1024; // 1590 of 2036 MB with P500: 78 %, the query recommends packages
		AppBackendState.Order now = new AppBackendState.Order();
		now.prodId = "P500";
		now.effectiveDate = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		s.orders.add(now);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		AppBackendState.Order next = new AppBackendState.Order();
		next.prodId = "M1G";
		next.effectiveDate = new SimpleDateFormat("yyyyMM").format(c.getTime()) + "01";
		s.orders.add(next);
		login();
		MyApplication.getInstance().setUser(null);

		// the home page's query (10022) tells which packages are recommended; its grid opens the packages
		final DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(desktop.getFlowIsShow());
			}
		});
		shadowOf(desktop).clearNextStartedActivities();
		((GridView) desktop.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		Intent next1 = shadowOf(desktop).getNextStartedActivity();
		assertEquals(FlowUpActivity.class.getName(), next1.getComponent().getClassName());
		FlowUpActivity a = open(next1);

		ListView list = (ListView) a.findViewById(R.id.listView_flowup);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("流量加油包", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("当月有效，月底清零", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		// the package in effect comes first, marked "now"; the other one is recommended
		GridView g0 = grid(a, 0);
		assertEquals("P500", id(g0, 0));
		View ordered = cell(g0, 0);
		assertEquals(View.VISIBLE, ordered.findViewById(R.id.rl_icon).getVisibility());
		assertEquals(R.drawable.now, src(ordered, R.id.img_right));
		assertEquals(View.GONE, ordered.findViewById(R.id.img_push).getVisibility());
		assertEquals("30.00元", ((TextView) ordered.findViewById(R.id.tv_monery)).getText().toString());
		View recommended = cell(g0, 1);
		assertEquals("P100", id(g0, 1));
		assertEquals(View.VISIBLE, recommended.findViewById(R.id.img_push).getVisibility());
		assertEquals(View.GONE, recommended.findViewById(R.id.rl_icon).getVisibility());

		// ordered for next month
		View monthly = cell(grid(a, 1), 0);
		assertEquals(R.drawable.nextg, src(monthly, R.id.img_right));
		assertEquals(R.drawable.flowup_expire, src(monthly, R.id.img_bg));
	}

	@Test
	public void withoutAUserThePackagesAreAskedForWithoutACrash() throws Exception {
		// opened with nobody logged in, as a message or the traffic notification may open it
		ActivityController<FlowUpActivity> screen = Robolectric.buildActivity(FlowUpActivity.class).setup();
		final FlowUpActivity a = screen.get();
		// the server knows no such user: its error is shown, the retry is enabled
		MainTest.waitFor(() -> a.getString(R.string.service_buffer).equals(((TextView) a.findViewById(R.id.loadmessage)).getText().toString()));
		assertTrue(a.findViewById(R.id.ll_loading).isEnabled());
		screen.pause().stop().destroy();
	}
}
