package com.torbelor.android.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.AppSettingService;
import com.torbelor.android.service.PushService;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.floatwindow.FloatWindowService;
import com.torbelor.android.ui.main.MainTest;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/** The settings screen: the float window and push toggles, kept in the same preferences as the side menu's. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static List<String> started(Application app) {
		List<String> names = new ArrayList<String>();
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) {
			names.add(s.getComponent().getClassName());
		}
		return names;
	}

	private static List<String> stopped(Application app) {
		List<String> names = new ArrayList<String>();
		Intent s;
		while ((s = shadowOf(app).getNextStoppedService()) != null) {
			names.add(s.getComponent().getClassName());
		}
		return names;
	}

	private static ToggleButton menuToggle(DesktopActivity desktop, int child) {
		ExpandableListView list = (ExpandableListView) desktop.findViewById(R.id.desktop_list);
		ExpandableListAdapter menu = list.getExpandableListAdapter();
		return (ToggleButton) menu.getChildView(0, child, false, null, list).findViewById(child);
	}

	@Test
	public void togglesStartAndStopTheServicesAndTheMenuShowsTheSameState() {
		Application app = RuntimeEnvironment.getApplication();
		started(app);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((ToggleButton) a.findViewById(R.id.notif_toggleButton)).isChecked());
		assertTrue(((ToggleButton) a.findViewById(R.id.push_toggleButton)).isChecked());
		List<String> on = started(app);
		assertTrue(on.toString(), on.contains(FloatWindowService.class.getName())
				&& on.contains(PushService.class.getName()) && on.contains(AppSettingService.class.getName()));

		a.findViewById(R.id.rl_push).performClick();
		assertFalse(Utils.getNotificationPush(app));
		assertEquals("推送通知已关闭", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rl_notif).performClick();
		assertFalse(Utils.getNotificationFlow(app));
		List<String> off = stopped(app);
		assertTrue(off.toString(), off.contains(FloatWindowService.class.getName())
				&& off.contains(PushService.class.getName()) && off.contains(AppSettingService.class.getName()));

		DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
		assertFalse(menuToggle(desktop, 0).isChecked());
		assertFalse(menuToggle(desktop, 1).isChecked());
		started(app);
		menuToggle(desktop, 1).setChecked(true);
		assertTrue(Utils.getNotificationPush(app));
		assertTrue(started(app).contains(AppSettingService.class.getName()));
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.push_toggleButton)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.notif_toggleButton)).isChecked());
	}
}
