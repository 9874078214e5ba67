package com.torbelor.android.ui.Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide: its pages lead to the start button, which opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void lastGuidePageStartsTheHomeScreen() {
		LoadingActivity guide = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		View start = guide.findViewById(R.id.startBtn);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3, false);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(DesktopActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
