package com.torbelor.android.ui.AppMarket;

import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.list;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.name;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.rows;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

/** Search by name (10008, name like): the matches are listed, a new search replaces them, no match says so. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketSearchActivityTest {
	private BackendStandIn backend;
	private ActivityController<AppMarketSearchActivity> controller;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		backend.stop();
	}

	@Test
	public void matchesAreListedANewSearchReplacesThemAndNoMatchSaysSo() throws Exception {
		controller = Robolectric.buildActivity(AppMarketSearchActivity.class, new Intent()).setup();
		final AppMarketSearchActivity search = controller.get();
		EditText text = (EditText) search.findViewById(R.id.et_search);
		final ListView results = list(search, R.id.listView);

		text.setText("  ");
		search.findViewById(R.id.img_search).performClick();
		assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
		assertNull(results.getAdapter());

		text.setText("大师");
		search.findViewById(R.id.img_search).performClick();
		waitFor(rows(results, 2));
		assertEquals("手机清理大师", name(results, 0));
		assertEquals("数独大师", name(results, 1));

		text.setText("天气");
		search.findViewById(R.id.img_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter().getCount() == 2 && name(results, 0).equals("天气通");
			}
		});

		ShadowToast.reset();
		text.setText("无此应用");
		search.findViewById(R.id.img_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.getString(R.string.search_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, results.getAdapter().getCount()); // the header row only
	}
}
