package com.torbelor.android.customview.menuShare;

import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.privateuserapp.wxapi.WXEntryActivity;
import com.torbelor.android.ui.DesktopActivity;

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

/** "Share app" from the side menu: the share dialog, WeChat's answer, the share counted (10043). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void wechatShareFromTheSideMenuIsCounted() throws Exception {
		DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
		ExpandableListView menu = (ExpandableListView) desktop.findViewById(R.id.desktop_list);
		menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());

		share.findViewById(R.id.ll_share1).performClick();
		Intent answer = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
				answer = i;
			}
		}
		assertNotNull("WeChat answers through WXEntryActivity", answer);
		Robolectric.buildActivity(WXEntryActivity.class, answer).create();

		final List<JsonObject> shares = AppBackendRoutes.state(backend).shares;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shares.isEmpty();
			}
		});
		JsonObject counted = shares.get(0);
		assertEquals("1001", counted.get("sh_share_level_one").getAsString());
		assertEquals("1", counted.get("sh_share_type").getAsString());
		assertEquals("0", counted.get("sh_share_flag").getAsString());
		assertEquals("http://apps.example/app/appInfo.do?appRid=100", counted.get("sh_share_url").getAsString());
	}
}
