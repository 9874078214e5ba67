package com.torbelor.android.ui.advert;

import static com.torbelor.android.privateuserapp.wxapi.WXEntryActivityTest.shareToFriendAndWaitForCount;
import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.android.Screens;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.AppMarketAppInfoActivity;
import com.torbelor.android.ui.event.EventActivity;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The in-app page of an event or notice: progress, retry, share (counted for the event), its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {
	private BackendStandIn backend;
	private String base;

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
		Utils.progressDialog = null; // a dialog of an earlier test's screen
		base = "http://127.0.0.1:" + backend.getPort();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		backend.stop();
	}

	@Test
	public void eventPageLoadsWithProgressIsSharedForTheEventAndReloadsAfterAnError() throws Exception {
		// the event "新用户送流量" tapped in the events list
		EventActivity events = Screens.open(EventActivity.class);
		final ListView list = ((PullToRefreshListView) events.findViewById(R.id.listView_event)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(events).getNextStartedActivity();
		AdvertActivity page = Screens.open(AdvertActivity.class, open);
		WebView web = (WebView) page.findViewById(R.id.wb_advertise);
		String url = base + "/llgj/page/event1.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("新用户送流量", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在加载 30%", ((TextView) Utils.progressDialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertNull(Utils.progressDialog);

		page.findViewById(R.id.img_share).performClick();
		JsonObject counted = shareToFriendAndWaitForCount(backend);
		assertEquals("1", counted.get("sh_share_level_two").getAsString());
		assertEquals("新用户送流量，快来参加", counted.get("sh_share_content").getAsString());
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			assertEquals(1, st.events.get(0).get("activeShareTotal").getAsInt());
		}

		View loading = page.findViewById(R.id.loading);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		page.findViewById(R.id.ll_loading).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		page.findViewById(R.id.back).performClick();
		assertEquals(EventActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageWithoutShareTextsIsSharedWithTheEventTemplate() throws Exception {
		// a notice's page: name and address only
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class)
				.putExtra("name", "流量红包").putExtra("apUrl", base + "/llgj/page/redpacket.html");
		AdvertActivity page = Screens.open(AdvertActivity.class, open);
		page.findViewById(R.id.img_share).performClick();
		JsonObject counted = shareToFriendAndWaitForCount(backend);
		assertEquals(Utils.handlerString(Constants.shareEvent, "流量红包", base + "/llgj/page/redpacket.html",
				"http://app.portal.example/app/appInfo.do?appRid=100"), counted.get("sh_share_content").getAsString());
		assertEquals("星河通信官方软件“流量管家”优惠活动：流量红包", counted.get("sh_share_title").getAsString());
	}

	@Test
	public void javascriptOpensAnInstalledAppAndSharesThroughWeChat() throws Exception {
		String pkg = "com.example.flowguard";
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);

		Intent open = new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class)
				.putExtra("name", "装机必备").putExtra("apUrl", base + "/llgj/page/event1.html");
		AdvertActivity page = Screens.open(AdvertActivity.class, open);
		WebView web = (WebView) page.findViewById(R.id.wb_advertise);
		shadowOf(web).getWebViewClient().onPageStarted(web, base + "/llgj/page/event1.html", null);
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method openApp = bridge.getClass().getMethod("open", String.class, String.class, String.class);
		openApp.setAccessible(true);
		shadowOf(page).clearNextStartedActivities();
		openApp.invoke(bridge, base + "/ds/apk/300001.apk", pkg, "300001");
		assertEquals("300001", Constants.MMAPPID);
		assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());

		// an app not installed is downloaded where the market keeps APKs and offered for install
		File apk = new File("/sdcard/LLGJ/appcenter/300002.apk");
		assertTrue(!apk.exists() || apk.delete());
		// after a market app page was left
		Robolectric.buildActivity(AppMarketAppInfoActivity.class, new Intent().putExtra("contentid", "300003")).setup().pause().stop().destroy();
		openApp.invoke(bridge, base + "/ds/apk/300002.apk", "com.example.cleaner", "300002");
		final Activity shown = page;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(shown).peekNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction());
			}
		});
		assertEquals("文件开始下载", ShadowToast.getTextOfLatestToast());
		assertEquals(Uri.fromFile(apk), shadowOf(page).getNextStartedActivity().getData());
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			assertArrayEquals(st.apks.get("300002"), Files.readAllBytes(apk.toPath()));
		}
		assertTrue(apk.delete());

		bridgeSharesOnlyForItsHost(backend, web, base + "/llgj/page/event1.html");
		// nor does a page of another host open or download apps
		openApp.invoke(bridge, base + "/ds/apk/300001.apk", pkg, "300009");
		assertEquals("300002", Constants.MMAPPID);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/**
	 * A web screen's JS bridge shares for a page of the host that the screen opened, and for no
	 * page of another host that a link leads to.
	 */
	public static void bridgeSharesOnlyForItsHost(BackendStandIn backend, WebView web, String ownPage) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method share = bridge.getClass().getMethod("WXShare", String.class, String.class, String.class);
		share.setAccessible(true);
		shadowOf(web).getWebViewClient().onPageStarted(web, ownPage, null);
		share.invoke(bridge, "来装流量卫士", ownPage, "装机必备");
		JsonObject counted = shareToFriendAndWaitForCount(backend);
		assertEquals("装机必备", counted.get("sh_share_title").getAsString());
		assertEquals("来装流量卫士", counted.get("sh_share_content").getAsString());
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://pages.example/offer.html", null);
		share.invoke(bridge, "别处的内容", "http://pages.example/offer.html", "别处");
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
