package com.torbelor.android.ui.AppMarket;

import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The catalogue: software by downloads and by date, paged and refreshed (10008); categories (10009) and their apps. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketMessageActivityTest {
	private BackendStandIn backend;
	private AppBackendState st;
	private ActivityController<?> controller;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		st = AppBackendRoutes.state(backend);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		backend.stop();
	}

	/** Adds n copies of the app at index i with new ids, names and download counts below the seeded ones. */
	static void addApps(AppBackendState st, int i, String idPrefix, int n) {
		synchronized (st) {
			for (int k = 0; k < n; k++) {
				JsonObject a = st.apps.get(i).deepCopy();
				a.addProperty("contentid", idPrefix + k);
				a.addProperty("name", "应用" + idPrefix + k);
				a.addProperty("downloadtimes", String.valueOf(100 + k));
				a.addProperty("lupddate", "2024010" + (k % 9 + 1));
				a.addProperty("appThemeCode", "");
				st.apps.add(a);
			}
		}
	}

	static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static String name(ListView list, int row) {
		return ((MMMartekAppInfo_Response) list.getAdapter().getItem(row + 1)).getName();
	}

	static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n + 1;
			}
		};
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void softwareByDownloadsPagesAndRefreshesByDateAndCategoriesOpenTheirApps() throws Exception {
		addApps(st, 0, "5100", 8); // 12 software apps in all
		Intent in = new Intent().putExtra("id", "nt:gcontent:appSoftWare");
		controller = Robolectric.buildActivity(AppMarketMessageActivity.class, in).setup();
		final AppMarketMessageActivity msg = (AppMarketMessageActivity) controller.get();
		assertEquals("软件", ((TextView) msg.findViewById(R.id.tv_title_name)).getText().toString());
		final ListView byDownloads = list(msg, R.id.listView1);
		waitFor(rows(byDownloads, 10));
		assertEquals("聊天宝", name(byDownloads, 0));
		assertEquals("流量卫士", name(byDownloads, 1));

		// the end of the first page asks for the second
		scrollToEnd(byDownloads);
		waitFor(rows(byDownloads, 12));
		assertEquals("应用51000", name(byDownloads, 11));

		// a pull reloads what was seen, in the server's new order
		synchronized (st) {
			st.apps.get(3).addProperty("downloadtimes", "9999");
		}
		while (byDownloads.getFirstVisiblePosition() > 0 || byDownloads.getChildAt(0).getTop() < 0) {
			byDownloads.scrollListBy(-byDownloads.getHeight());
		}
		AppMarketActivityTest.pull((PullToRefreshListView) msg.findViewById(R.id.listView1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return byDownloads.getAdapter().getCount() == 13 && name(byDownloads, 0).equals("天气通");
			}
		});

		// by date
		msg.findViewById(R.id.view_text2).performClick();
		final ListView byDate = list(msg, R.id.listView2);
		waitFor(rows(byDate, 10));
		assertEquals("天气通", name(byDate, 0));
		assertEquals("手机清理大师", name(byDate, 1));

		// the search
		shadowOf(msg).clearNextStartedActivities();
		msg.findViewById(R.id.img_search).performClick();
		assertEquals(AppMarketSearchActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());

		// categories of software; a tap opens the category's apps
		msg.findViewById(R.id.view_text3).performClick();
		final GridView cats = (GridView) msg.findViewById(R.id.gridView_market3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cats.getAdapter() != null && cats.getAdapter().getCount() == 2;
			}
		});
		shadowOf(msg).clearNextStartedActivities();
		cats.performItemClick(null, 1, 1);
		Intent next = shadowOf(msg).getNextStartedActivity();
		assertEquals(AppMarketMessageInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("C02", next.getStringExtra("id"));
		assertEquals("社交", next.getStringExtra("name"));
	}

	@Test
	public void eachListKeepsItsOwnCountWhenTheTabChangesBeforeItArrives() throws Exception {
		addApps(st, 0, "5300", 8); // 12 software apps in all
		Intent in = new Intent().putExtra("id", "nt:gcontent:appSoftWare");
		AppMarketMessageActivity msg;
		synchronized (st) { // the stand-in answers the first list once the second tab shows
			controller = Robolectric.buildActivity(AppMarketMessageActivity.class, in).setup();
			msg = (AppMarketMessageActivity) controller.get();
			msg.findViewById(R.id.view_text2).performClick();
		}
		ListView byDownloads = list(msg, R.id.listView1);
		waitFor(rows(byDownloads, 10));
		waitFor(rows(list(msg, R.id.listView2), 10));
		msg.findViewById(R.id.view_text1).performClick();
		scrollToEnd(byDownloads);
		waitFor(rows(byDownloads, 12));
	}

	@Test
	public void anEmptyCategoryOffersARetryThatLoadsItsAppsByDownloadsAndByDate() throws Exception {
		Intent in = new Intent().putExtra("id", "C09").putExtra("name", "阅读");
		controller = Robolectric.buildActivity(AppMarketMessageInfoActivity.class, in).setup();
		final AppMarketMessageInfoActivity info = (AppMarketMessageInfoActivity) controller.get();
		assertEquals("阅读", ((TextView) info.findViewById(R.id.tv_title_name)).getText().toString());
		final android.view.View page = (android.view.View) info.findViewById(R.id.listView1).getParent();
		final TextView message = (TextView) page.findViewById(R.id.loadmessage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().toString().equals(info.getString(R.string.buffer));
			}
		});
		assertEquals(info.getString(R.string.service_timeout), ShadowToast.getTextOfLatestToast());

		addApps(st, 0, "5200", 2);
		synchronized (st) {
			st.apps.get(st.apps.size() - 1).addProperty("appcateid", "C09");
			st.apps.get(st.apps.size() - 2).addProperty("appcateid", "C09");
		}
		page.findViewById(R.id.ll_loading).performClick();
		final ListView byDownloads = list(info, R.id.listView1);
		waitFor(rows(byDownloads, 2));
		assertEquals(android.view.View.GONE, page.findViewById(R.id.loading).getVisibility());
		assertEquals("应用52001", name(byDownloads, 0));

		info.findViewById(R.id.view_text2).performClick();
		final ListView byDate = list(info, R.id.listView2);
		waitFor(rows(byDate, 2));
		assertEquals("应用52001", name(byDate, 0));
	}
}
