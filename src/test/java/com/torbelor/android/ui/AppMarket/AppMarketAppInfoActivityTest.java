package com.torbelor.android.ui.AppMarket;

import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** An app's page: details and previews (10008), download through order.api and xUtils, install, open, share. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketAppInfoActivityTest {
	private BackendStandIn backend;
	private AppBackendState st;
	private ActivityController<AppMarketAppInfoActivity> controller;

	/** Where the app keeps a downloaded APK. */
	static File apk(String contentid) {
		return new File("/sdcard/LLGJ/appcenter/" + contentid + ".apk");
	}

	/** Starts the backend, with the MM store under /mm/. */
	static BackendStandIn startBackend() throws Exception {
		BackendStandIn backend = MainTest.startBackend();
		System.setProperty("app.mm.url", "http://127.0.0.1:" + backend.getPort() + "/mm/");
		return backend;
	}

	/** Makes the package installed on the device, with a launcher activity. */
	static void install(String pkg) {
		PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	/** The next started activity with the action. */
	static Intent started(android.app.Activity a, String action) {
		Intent next;
		while ((next = shadowOf(a).getNextStartedActivity()) != null && !action.equals(next.getAction())) {
		}
		return next;
	}

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
		st = AppBackendRoutes.state(backend);
		apk("300001").delete();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		backend.stop();
		apk("300001").delete();
	}

	@Test
	public void detailsShowAPartDownloadResumesThenInstallsOpensAndShares() throws Exception {
		byte[] whole = st.apks.get("300001");
		apk("300001").getParentFile().mkdirs();
		FileOutputStream part = new FileOutputStream(apk("300001"));
		part.write(whole, 0, 1000);
		part.close();

		Intent in = new Intent().putExtra("contentid", "300001").putExtra("name", "流量卫士");
		controller = Robolectric.buildActivity(AppMarketAppInfoActivity.class, in).setup();
		final AppMarketAppInfoActivity info = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		assertEquals("流量卫士", text(info, R.id.tv_title_name));
		assertEquals("V1.8", text(info, R.id.tv_appver));
		assertEquals("20250310", text(info, R.id.tv_date));
		assertEquals(5f, ((RatingBar) info.findViewById(R.id.rating)).getRating(), 0f);
		assertEquals(2, ((Gallery) info.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals("下载", text(info, R.id.tv_state));

		// download: order.api names the file, the rest of the part on disk is fetched
		shadowOf(info).clearNextStartedActivities();
		info.findViewById(R.id.tv_state).performClick();
		assertEquals("暂停", text(info, R.id.tv_state));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.tv_state).equals("安装");
			}
		});
		assertArrayEquals(whole, Files.readAllBytes(apk("300001").toPath()));
		assertEquals(100, ((ProgressBar) info.findViewById(R.id.progress)).getProgress());
		assertEquals("1520", st.apps.get(0).get("downloadtimes").getAsString()); // a resumed download is not a new one
		Intent installer = started(info, Intent.ACTION_VIEW);
		assertEquals(Uri.fromFile(apk("300001")), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// installed: back on the page it opens the app
		install("com.example.flowguard");
		controller.pause().resume();
		assertEquals("打开", text(info, R.id.tv_state));
		info.findViewById(R.id.tv_state).performClick();
		assertEquals("com.example.flowguard", started(info, Intent.ACTION_MAIN).getComponent().getPackageName());

		// share to other apps
		info.findViewById(R.id.img_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.ll_share_more).performClick();
		Intent chooser = started(info, Intent.ACTION_CHOOSER);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("appInfo.do"));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
