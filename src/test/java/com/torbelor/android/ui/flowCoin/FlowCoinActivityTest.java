package com.torbelor.android.ui.flowCoin;

import static com.torbelor.android.privateuserapp.wxapi.WXEntryActivityTest.shareToFriendAndWaitForCount;
import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbelor.android.Screens;
import com.google.gson.JsonObject;
import com.torbelor.android.db.user.User;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.advert.AdvertActivityTest;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

/** The flow-coin page (10037) and its share (10039): by the share icon and by a share-marked link. */
@RunWith(RobolectricTestRunner.class)
public class FlowCoinActivityTest {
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

	private static FlowCoinActivity open(String phone) {
		User user = new User();
		user.setPhone(phone);
		MyApplication.getInstance().setUser(user);
		return Screens.open(FlowCoinActivity.class);
	}

	@Test
	public void pageOfTheUserIsSharedByIconAndByMarkedLinkAndReloadsAfterAnError() throws Exception {
		final FlowCoinActivity coin = open("13800138000");
		final WebView web = (WebView) coin.findViewById(R.id.webView_network);
		final String url = base + "/llgj/page/flowcoin.html?phone=13800138000";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(shadowOf(web).getLastLoadedUrl());
			}
		});
		shadowOf(web).getWebViewClient().onPageFinished(web, url);

		coin.findViewById(R.id.img_tab).performClick();
		JsonObject counted = shareToFriendAndWaitForCount(backend);
		assertEquals("流量币", counted.get("sh_share_title").getAsString());
		assertEquals(base + "/llgj/page/flowcoin.html?from=share", counted.get("sh_share_url").getAsString());

		// a link marked for sharing (t, u, c, h) stops loading and opens the share of that page
		shadowOf(web).getWebViewClient().onPageStarted(web, base + "/llgj/page/redpacket.html?t=1&u=2&c=3&h=4", null);
		counted = shareToFriendAndWaitForCount(backend);
		assertEquals("流量红包", counted.get("sh_share_title").getAsString());

		// a load error shows the retry panel; a tap loads the page again and shows it
		View loading = coin.findViewById(R.id.loading);
		shadowOf(web).getWebViewClient().onReceivedError(web, -6, "connect", url);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		final WebViewClient failed = shadowOf(web).getWebViewClient();
		coin.findViewById(R.id.ll_loading).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getWebViewClient() != failed; // the page is set up and loaded anew
			}
		});
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		AdvertActivityTest.bridgeSharesOnlyForItsHost(backend, web, url);
	}

	@Test
	public void unknownUserGetsAnErrorToastAndNoPage() throws Exception {
		final FlowCoinActivity coin = open("13700137000");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return coin.getString(R.string.service_timeout).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, shadowOf((WebView) coin.findViewById(R.id.webView_network)).getLastLoadedUrl());
	}
}
