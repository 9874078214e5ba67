package com.torbelor.android.ui.AppMarket;

import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.db.img.ImageUrl;
import com.torbelor.android.db.img.ImageUrlProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The market home: banners (10015) cached and rotating, themes with their apps (10014), pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketActivityTest {
	private BackendStandIn backend;
	private String base;
	private ActivityController<AppMarketActivity> controller;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		base = "http://127.0.0.1:" + backend.getPort();
		System.setProperty("app.mm.url", base + "/mm/");
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		backend.stop();
	}

	/** Pulls the list down far enough to refresh it. */
	static void pull(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void bannersAndThemesShowATapOpensTheAppAndAPullReloads() throws Exception {
		controller = Robolectric.buildActivity(AppMarketActivity.class).setup();
		final AppMarketActivity market = controller.get();
		final PullToRefreshListView ptr = (PullToRefreshListView) market.findViewById(R.id.pullToRefreshListView);
		final ListView list = ptr.getRefreshableView();
		final ViewPager pager = (ViewPager) market.findViewById(R.id.viewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3 // header + 2 themes
						&& pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
			}
		});
		assertEquals(View.GONE, market.findViewById(R.id.loading).getVisibility());

		// banners are stored in SQLite in apSort order, their images on the backend host
		List<ImageUrl> cached = new ImageUrlProcess(market).select();
		assertEquals(2, cached.size());
		assertEquals("流量红包", cached.get(0).getName());
		assertEquals(base + "/llgj/img/banner2.png", cached.get(0).getUrl());
		assertEquals("300001|流量卫士", cached.get(1).getApUrl());
		assertEquals(2, ((android.view.ViewGroup) market.findViewById(R.id.viewGroup)).getChildCount());

		// a banner of the market opens the app's page, a web banner the in-app browser
		shadowOf(market).clearNextStartedActivities();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		java.util.Map<String, Intent> opened = new java.util.HashMap<String, Intent>();
		for (Intent i; (i = shadowOf(market).getNextStartedActivity()) != null; ) {
			opened.put(i.getComponent().getClassName(), i);
		}
		assertEquals("300001", opened.get(AppMarketAppInfoActivity.class.getName()).getStringExtra("contentid"));
		assertEquals(base + "/llgj/page/redpacket.html", opened.get(AdvertActivity.class.getName()).getStringExtra("apUrl"));

		// first theme: its apps in a grid; a tap opens the app's page
		View row = list.getAdapter().getView(1, null, list);
		GridView grid = (GridView) row.findViewById(R.id.gridview_market);
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(market).clearNextStartedActivities();
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(market).getNextStartedActivity();
		assertEquals(AppMarketAppInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("300002", next.getStringExtra("contentid"));
		assertEquals("手机清理大师", next.getStringExtra("name"));

		// software and games lead to the catalogue
		market.findViewById(R.id.bt_right).performClick();
		next = shadowOf(market).getNextStartedActivity();
		assertEquals(AppMarketMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("nt:gcontent:appGame", next.getStringExtra("id"));
		market.findViewById(R.id.bt_left).performClick();
		assertEquals("nt:gcontent:appSoftWare", shadowOf(market).getNextStartedActivity().getStringExtra("id"));

		// the banners rotate
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		});

		// a new theme on the server shows after a pull
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			st.themes.add(AppBackendState.obj("appThemeCode", "10003", "appThemeName", "新品推荐", "appThemeTitle", "新上架"));
			st.apps.get(3).addProperty("appThemeCode", "10003");
		}
		pull(ptr);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
	}

	@Test
	public void cachedBannersShowWhileTheServerIsDownAndATapOnTheRetryLoadsTheThemes() throws Exception {
		ImageUrl cachedBanner = new ImageUrl();
		cachedBanner.setUrl(base + "/llgj/img/banner9.png");
		cachedBanner.setName("装机必备");
		cachedBanner.setApUrl("300002|手机清理大师");
		cachedBanner.setLocationType("1");
		cachedBanner.setActiveUrlOpenType("1");
		new ImageUrlProcess(RuntimeEnvironment.getApplication()).insert(cachedBanner);
		backend.stop();

		controller = Robolectric.buildActivity(AppMarketActivity.class).setup();
		final AppMarketActivity market = controller.get();
		final ViewPager pager = (ViewPager) market.findViewById(R.id.viewPager);
		final TextView message = (TextView) market.findViewById(R.id.loadmessage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().toString().equals(market.getString(R.string.buffer));
			}
		});
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, market.findViewById(R.id.loading).getVisibility());

		backend = MainTest.startBackend();
		market.findViewById(R.id.ll_loading).performClick();
		final ListView list = ((PullToRefreshListView) market.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		assertEquals(View.GONE, market.findViewById(R.id.loading).getVisibility());
	}
}
