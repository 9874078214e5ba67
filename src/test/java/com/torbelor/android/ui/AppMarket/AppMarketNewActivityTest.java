package com.torbelor.android.ui.AppMarket;

import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.list;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.name;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.rows;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** AppMarketNewActivity, the software list that a theme of code 10003 leads to from the market home. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketNewActivityTest {
	private BackendStandIn backend;
	private ActivityController<AppMarketActivity> home;
	private ActivityController<AppMarketNewActivity> controller;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			st.themes.add(AppBackendState.obj("appThemeCode", "10003", "appThemeName", "新品推荐", "appThemeTitle", "新上架"));
			st.apps.get(3).addProperty("appThemeCode", "10003");
		}
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : new ActivityController<?>[]{controller, home}) {
			if (c != null) {
				c.pause().stop().destroy();
			}
		}
		backend.stop();
	}

	@Test
	public void theThemeOfNewAppsLeadsToTheSoftwareListWhoseRowsOpenTheirPages() throws Exception {
		home = Robolectric.buildActivity(AppMarketActivity.class).setup();
		ListView themes = list(home.get(), R.id.pullToRefreshListView);
		waitFor(rows(themes, 3));
		themes.getAdapter().getView(3, null, themes).findViewById(R.id.tv_notif).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(AppMarketNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("nt:gcontent:appSoftWare", next.getStringExtra("id"));

		controller = Robolectric.buildActivity(AppMarketNewActivity.class, next).setup();
		AppMarketNewActivity software = controller.get();
		assertEquals("软件", ((TextView) software.findViewById(R.id.tv_title_name_new)).getText().toString());
		ListView apps = list(software, R.id.listView1);
		waitFor(rows(apps, 4));
		assertEquals("聊天宝", name(apps, 0));
		assertEquals("天气通", name(apps, 3));

		apps.performItemClick(apps.getAdapter().getView(2, null, apps), 2, 2);
		Intent page = shadowOf(software).getNextStartedActivity();
		assertEquals(AppMarketAppInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("300001", page.getStringExtra("contentid"));
		assertFalse(page.getBooleanExtra("downState", true));
		assertEquals("0", page.getStringExtra("progress"));

		// the second page lists the same apps by update date, and its rows open their pages too
		((ViewPager) software.findViewById(R.id.viewPager_new)).setCurrentItem(1);
		ListView byDate = list(software, R.id.listView2);
		waitFor(rows(byDate, 4));
		assertEquals("天气通", name(byDate, 0));
		assertEquals("聊天宝", name(byDate, 3));
		byDate.performItemClick(byDate.getAdapter().getView(1, null, byDate), 1, 1);
		assertEquals("300004", shadowOf(software).getNextStartedActivity().getStringExtra("contentid"));
	}

	@Test
	public void aPullAfterAFailedFirstLoadLoadsTheList() throws Exception {
		controller = Robolectric.buildActivity(AppMarketNewActivity.class, new Intent().putExtra("id", "nt:gcontent:appNew")).setup();
		final AppMarketNewActivity software = controller.get();
		// the first page's panel; the second page has one of the same id
		final TextView message = (TextView) ((View) software.findViewById(R.id.listView1).getParent()).findViewById(R.id.loadmessage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().toString().equals(software.getString(R.string.buffer));
			}
		});
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			st.apps.get(3).addProperty("xtype", "nt:gcontent:appNew");
		}
		AppMarketActivityTest.pull((PullToRefreshListView) software.findViewById(R.id.listView1));
		waitFor(rows(list(software, R.id.listView1), 1));
	}
}
