package com.torbelor.android.ui.FlowToRemind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivityTest;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Traffic reminders: read (10028) and, on leaving, saved (10027) as the user set them. */
@RunWith(RobolectricTestRunner.class)
public class FlowToRemindActivityTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		FlowUpActivityTest.login();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static FlowToRemindActivity open(Intent intent) throws Exception {
		final FlowToRemindActivity a = Robolectric.buildActivity(FlowToRemindActivity.class, intent).setup().get();
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) a.findViewById(R.id.fa_all)).getChildCount() > 0;
			}
		});
		return a;
	}

	private static ToggleButton level(FlowToRemindActivity a, int secLevelId) {
		return (ToggleButton) a.findViewById(R.id.fa_all).findViewById(secLevelId);
	}

	private static String status(String ones) {
		StringBuilder sb = new StringBuilder(ones);
		while (sb.length() < 128) {
			sb.append('0');
		}
		return sb.toString();
	}

	@Test
	public void switchesSavedAreTheOnesTheUserSetAndComeBack() throws Exception {
		final AppBackendState.Subscriber s = AppBackendRoutes.state(backend).subscriber(FlowUpActivityTest.PHONE);
		s.expireStatus = status("000001"); // "每日" (secLevelId 14) sits at position 6

		DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
		shadowOf(desktop).clearNextStartedActivities();
		((GridView) desktop.findViewById(R.id.gridView)).performItemClick(null, 8, 8);
		Intent next = shadowOf(desktop).getNextStartedActivity();
		assertEquals(FlowToRemindActivity.class.getName(), next.getComponent().getClassName());
		FlowToRemindActivity a = open(next);
		assertTrue(level(a, 14).isChecked());
		assertFalse(level(a, 2).isChecked());
		assertTrue(((ToggleButton) a.findViewById(R.id.duan_ti)).isChecked());

		level(a, 2).setChecked(true); // "剩余10%", position 2
		((ToggleButton) a.findViewById(R.id.duan_ti)).setChecked(false);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.smsSwitch.equals("0");
			}
		});
		assertEquals(status("010001"), s.expireStatus);
		assertEquals("1", s.clientSwitch);

		FlowToRemindActivity again = open(next);
		assertTrue(level(again, 2).isChecked());
		assertTrue(level(again, 14).isChecked());
		assertFalse(level(again, 1).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.duan_ti)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.ke_ti)).isChecked());
	}

	@Test
	public void aLevelThatFailsToParseLeavesTheSavedRemindersAlone() throws Exception {
		AppBackendState st = AppBackendRoutes.state(backend);
		AppBackendState.Subscriber s = st.subscriber(FlowUpActivityTest.PHONE);
		s.expireStatus = status("000001");
		// the second level's "剩10M" sits past the 128 slots the screen keeps, so the third is never read
		st.remindLevels.get(1).getAsJsonObject().getAsJsonArray("secondList").get(1).getAsJsonObject().addProperty("position", 129);
		FlowToRemindActivity a = open(new Intent());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(2000); // time for a save to reach the server
		assertEquals(status("000001"), s.expireStatus);
	}
}
