package com.torbelor.android.customview.menuShare;

import static com.torbelor.android.privateuserapp.wxapi.WXEntryActivityTest.shareToFriendAndWaitForCount;
import static com.torbelor.android.ui.main.MainTest.startBackend;
import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

		JsonObject counted = shareToFriendAndWaitForCount(backend);
		assertEquals("1001", counted.get("sh_share_level_one").getAsString());
		assertEquals("1", counted.get("sh_share_type").getAsString());
		assertEquals("http://apps.example/app/appInfo.do?appRid=100", counted.get("sh_share_url").getAsString());
	}
}
