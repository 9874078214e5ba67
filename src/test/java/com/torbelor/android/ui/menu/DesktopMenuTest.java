package com.torbelor.android.ui.menu;

import static com.torbelor.android.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torbelor.android.NoExit;
import com.torbelor.android.Screens;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.main.MainTest;
import com.torbelor.android.ui.menu.item.AboutUs;
import com.torbelor.android.ui.menu.item.FeedBack;
import com.torbelor.android.ui.menu.item.Help;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Side menu rows: feedback, version check, about, help, exit. */
@RunWith(RobolectricTestRunner.class)
public class DesktopMenuTest {

	private BackendStandIn backend;
	private AppBackendState st;
	private DesktopActivity home;
	private NoExit noExit;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		st = AppBackendRoutes.state(backend);
		home = Screens.open(DesktopActivity.class);
		// the update offer of the start is declined
		idleUntil(() -> Utils.mdialog != null && Utils.mdialog.isShowing());
		Utils.mdialog.findViewById(R.id.positiveButton).performClick();
	}

	@After
	public void tearDown() {
		if (noExit != null) {
			noExit.uninstall();
		}
		Screens.closeAll();
		backend.stop();
	}

	private void tapRow(int row) {
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.desktop_list);
		menu.performItemClick(null, row, row);
	}

	@Test
	public void feedbackIsSentAndConfirmed() throws Exception {
		tapRow(2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(FeedBack.class.getName(), open.getComponent().getClassName());
		FeedBack feedBack = Screens.open(FeedBack.class, open);
		((TextView) feedBack.findViewById(R.id.et_content)).setText("悬浮窗很好用");
		feedBack.findViewById(R.id.bt_feedback).performClick();
		assertTrue("confirmed", idleUntil(() -> Utils.mdialog != null && Utils.mdialog.isShowing()));
		assertEquals(1, st.feedback.size());
		assertEquals("悬浮窗很好用", st.feedback.get(0).get("content").getAsString());
		assertEquals("", ((TextView) feedBack.findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void versionCheckOffersTheNewerVersionAndEndsWhenTheServerFails() throws Exception {
		tapRow(3);
		assertTrue("checking", Utils.progressDialog != null && Utils.progressDialog.isShowing());
		assertTrue("offer", idleUntil(() -> Utils.mdialog.isShowing() && Utils.progressDialog == null));
		Utils.mdialog.findViewById(R.id.positiveButton).performClick();

		System.setProperty("app.update.url", "http://127.0.0.1:" + backend.getPort() + "/gone/");
		tapRow(3);
		assertTrue("an unanswered check lets go of the screen", idleUntil(() -> Utils.progressDialog == null));
		System.setProperty("app.update.url", "http://127.0.0.1:" + backend.getPort() + "/app/");
	}

	@Test
	public void versionCheckRunsOnADeviceWithoutMobileData() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tapRow(3);
		assertTrue("offer", idleUntil(() -> Utils.mdialog.isShowing() && Utils.progressDialog == null));
	}

	@Test
	public void aboutAndHelpOpenTheirPagesAndExitClosesTheApp() throws Exception {
		tapRow(4);
		assertEquals(AboutUs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tapRow(5);
		assertEquals(Help.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tapRow(6);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		noExit = NoExit.install();
		try {
			ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException exit) {
			// System.exit, turned into an exception by NoExit
		}
		noExit.uninstall();
		assertEquals("[0]", noExit.exits.toString());
		assertTrue(home.isFinishing());
	}
}
