package com.torbelor.android.ui;

import static com.torbelor.android.privateuserapp.wxapi.WXEntryActivityTest.shareToFriendAndWaitForCount;
import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbelor.android.Screens;
import com.google.gson.JsonObject;
import com.torbelor.android.db.user.User;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.advert.AdvertActivityTest;
import com.torbelor.android.util.Utils;
import com.torbelor.android.ui.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Balance (10007) and the web screens: recharge, business, red packet (10020, share 10033). */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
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
		System.clearProperty("app.rayphone.url");
		System.clearProperty("app.business.url");
		backend.stop();
	}

	private static void login(String phone) {
		User user = new User();
		user.setPhone(phone);
		MyApplication.getInstance().setUser(user);
	}

	static Callable<Boolean> loaded(final WebView web, final String url) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(shadowOf(web).getLastLoadedUrl());
			}
		};
	}

	@Test
	public void balanceInYuanAndRechargeButton() throws Exception {
		login("13900139000");
		final PhoneActivity phone = Screens.open(PhoneActivity.class);
		final TextView money = (TextView) phone.findViewById(R.id.tv_money);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return money.getText().length() > 0;
			}
		});
		assertEquals("-12.34", money.getText().toString());
		assertEquals("13900139000", ((TextView) phone.findViewById(R.id.tv_phone)).getText().toString());
		phone.findViewById(R.id.bt_full).performClick();
		assertEquals(RayPhoneActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

		// a number the server does not know: an error toast, no balance
		login("13700137000");
		final PhoneActivity unknown = Screens.open(PhoneActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unknown.getString(R.string.service_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("", ((TextView) unknown.findViewById(R.id.tv_money)).getText().toString());
	}

	@Test
	public void rechargeAndBusinessPagesLoadWithProgress() throws Exception {
		System.setProperty("app.rayphone.url", base + "/llgj/page/recharge.html?from=setting");
		System.setProperty("app.business.url", base + "/llgj/page/nav.html");
		RayPhoneActivity recharge = Screens.open(RayPhoneActivity.class);
		WebView web = (WebView) recharge.findViewById(R.id.webView_payphone);
		assertEquals(base + "/llgj/page/recharge.html?from=setting", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 45);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在加载 45%", ((TextView) Utils.progressDialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertNull(Utils.progressDialog);
		recharge.findViewById(R.id.img_tab).performClick();
		Intent browser = shadowOf(recharge).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "/llgj/page/recharge.html?from=setting", browser.getDataString());

		// with the server's constants (10020) loaded, the recharge page is the server's
		final DesktopActivity desktop = Screens.open(DesktopActivity.class);
		desktop.getServiceConstant();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return desktop.getServiceConstantResponse() != null;
			}
		});
		recharge = Screens.open(RayPhoneActivity.class);
		web = (WebView) recharge.findViewById(R.id.webView_payphone);
		assertEquals(base + "/llgj/page/recharge.html", shadowOf(web).getLastLoadedUrl());

		BusinessActivity business = Screens.open(BusinessActivity.class);
		web = (WebView) business.findViewById(R.id.webView_business);
		assertEquals(base + "/llgj/page/nav.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, base + "/llgj/page/nav.html");
		assertNull(Utils.progressDialog);
	}

	@Test
	public void redPacketPageLoadsIsSharedAndReloadsAfterAnError() throws Exception {
		login("13800138000");
		final NetworkActivity red = Screens.open(NetworkActivity.class);
		final WebView web = (WebView) red.findViewById(R.id.webView_network);
		String url = base + "/llgj/page/redpacket.html";
		waitFor(loaded(web, url));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		View loading = red.findViewById(R.id.loading);
		assertEquals(View.GONE, loading.getVisibility());

		red.findViewById(R.id.img_tab).performClick();
		JsonObject counted = shareToFriendAndWaitForCount(backend);
		assertEquals("流量红包", counted.get("sh_share_title").getAsString());
		assertEquals(url + "?from=share", counted.get("sh_share_url").getAsString());
		assertEquals("我抢到了流量红包，快来一起抢", counted.get("sh_share_content").getAsString());

		// a load error shows the retry panel; a tap asks for the URL again and shows the page
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(red.getString(R.string.buffer), ((TextView) red.findViewById(R.id.loadmessage)).getText().toString());
		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			st.constants.put("AndroidLlhbUrl", new String[] {"1", "/llgj/page/event1.html"});
		}
		red.findViewById(R.id.ll_loading).performClick();
		waitFor(loaded(web, base + "/llgj/page/event1.html"));
		shadowOf(web).getWebViewClient().onPageFinished(web, base + "/llgj/page/event1.html");
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		AdvertActivityTest.bridgeSharesOnlyForItsHost(backend, web, base + "/llgj/page/event1.html");
	}

	@Test
	public void aVolumeKeyLeavesTheScreensOpen() throws Exception {
		login("13900139000");
		for (Class<? extends Activity> screen : Arrays.asList(PhoneActivity.class, RayPhoneActivity.class, BusinessActivity.class)) {
			Activity a = Screens.open(screen);
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertFalse(screen.getSimpleName(), a.isFinishing());
		}
	}
}
