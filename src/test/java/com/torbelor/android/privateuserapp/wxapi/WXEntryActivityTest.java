package com.torbelor.android.privateuserapp.wxapi;

import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.torbelor.android.Screens;
import com.google.gson.JsonObject;
import com.torbelor.android.customview.menuShare.Share;
import com.torbelor.android.db.user.User;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.EventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.BackendStandIn;

/** Share dialog choices: WeChat (helpers used by the screens' share tests) and other apps through the system share. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
		User user = new User();
		user.setPhone("13800138000");
		MyApplication.getInstance().setUser(user);
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		WXEntryActivity.NETWORK = 0;
		backend.stop();
	}

	/** Hands WeChat's latest answer (the intent the WeChat stand-in started) to WXEntryActivity; false if none came. */
	public static boolean answerFromWeChat() {
		Intent answer = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
				answer = i;
			}
		}
		if (answer != null) {
			Screens.keep(Robolectric.buildActivity(WXEntryActivity.class, answer).create());
		}
		return answer != null;
	}

	/** Waits for the share dialog, taps "WeChat friend" and hands WeChat's answer back; returns the count reported. */
	public static JsonObject shareToFriendAndWaitForCount(BackendStandIn backend) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.ll_share1) != null;
			}
		});
		Dialog share = ShadowDialog.getLatestDialog();
		final List<JsonObject> shares = AppBackendRoutes.state(backend).shares;
		final int before = shares.size();
		share.findViewById(R.id.ll_share1).performClick();
		assertTrue("WeChat answers through WXEntryActivity", answerFromWeChat());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shares.size() > before;
			}
		});
		return shares.get(before);
	}

	@Test
	public void otherAppsGetTheTextThroughTheSystemShareAndNothingIsCounted() throws Exception {
		EventActivity screen = Screens.keep(Robolectric.buildActivity(EventActivity.class).create()).get();
		Share.showShareDialog(screen, "新用户登录即送流量", "http://127.0.0.1/llgj/page/event1.html", "新用户送流量");
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.ll_share_more).performClick();
		assertTrue(!share.isShowing());
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新用户登录即送流量", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(!answerFromWeChat());
		assertTrue(AppBackendRoutes.state(backend).shares.isEmpty());
	}
}
