package com.torbelor.android.ui.AppMarket;

import static com.torbelor.android.ui.AppMarket.AppMarketAppInfoActivityTest.apk;
import static com.torbelor.android.ui.AppMarket.AppMarketAppInfoActivityTest.started;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.addApps;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.list;
import static com.torbelor.android.ui.AppMarket.AppMarketMessageActivityTest.rows;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.privateuserapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The row buttons of the catalogue (Market_Adapter): download, pause, resume, install, open; the right row reports. */
@RunWith(RobolectricTestRunner.class)
public class MarketRowsTest {
	private BackendStandIn backend;
	private AppBackendState st;
	private ActivityController<AppMarketMessageActivity> controller;
	private final CountDownLatch hold = new CountDownLatch(1);
	private final byte[] data = new byte[8192];

	@Before
	public void setUp() throws Exception {
		backend = AppMarketAppInfoActivityTest.startBackend();
		st = AppBackendRoutes.state(backend);
		addApps(st, 0, "5100", 8); // rows 4..11 are 51007..51000
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31);
		}
		synchronized (st) {
			st.apks.put("51000", data);
		}
		// the APK of 51000 stops after its first half until the test lets it go; a range gets the rest
		backend.route("/ds/apk/51000.apk", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
				if (from > 0) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				}
				ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
				OutputStream out = ex.getResponseBody();
				try {
					out.write(data, from, from > 0 ? data.length - from : data.length / 2);
					out.flush();
					if (from == 0) {
						hold.await(10, TimeUnit.SECONDS);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					ex.close();
				}
			}
		});
		apk("51000").delete();
	}

	@After
	public void tearDown() {
		hold.countDown();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		backend.stop();
		apk("51000").delete();
		apk("300002").delete();
		apk("300002").delete();
	}

	@Test
	public void eachRowDownloadsPausesResumesInstallsAndOpensItsAppAndReportsItsOwnState() throws Exception {
		controller = Robolectric.buildActivity(AppMarketMessageActivity.class,
				new Intent().putExtra("id", "nt:gcontent:appSoftWare")).setup();
		final AppMarketMessageActivity msg = controller.get();
		final ListView list = list(msg, R.id.listView1);
		waitFor(rows(list, 10));
		AppMarketMessageActivityTest.scrollToEnd(list);
		waitFor(rows(list, 12));
		Market_Adapter adapter = (Market_Adapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// rows made out of order, as a jump to the end and back makes them
		final View last = adapter.getView(11, null, list);
		View seventh = adapter.getView(7, null, list);
		final Button down = (Button) last.findViewById(R.id.bt_down);
		final ProgressBar progress = (ProgressBar) last.findViewById(R.id.progress);
		assertEquals("下载", down.getText().toString());

		down.performClick();
		assertEquals("暂停", down.getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getProgress() == 50;
			}
		});
		assertEquals(View.VISIBLE, progress.getVisibility());

		// a tap on a row opens its page with that row's download state
		shadowOf(msg).clearNextStartedActivities();
		list.performItemClick(last, 12, 12);
		Intent page = shadowOf(msg).getNextStartedActivity();
		assertEquals("51000", page.getStringExtra("contentid"));
		assertTrue(page.getBooleanExtra("downState", false));
		assertEquals("50", page.getStringExtra("progress"));
		list.performItemClick(seventh, 8, 8);
		page = shadowOf(msg).getNextStartedActivity();
		assertEquals("51004", page.getStringExtra("contentid"));
		assertFalse(page.getBooleanExtra("downState", true));

		// pause keeps the half on disk; download again fetches the rest and offers the install
		down.performClick();
		assertEquals("下载", down.getText().toString());
		hold.countDown();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(data.length / 2, apk("51000").length());
		down.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return down.getText().toString().equals("安装");
			}
		});
		assertArrayEquals(data, Files.readAllBytes(apk("51000").toPath()));
		assertEquals(Uri.fromFile(apk("51000")), started(msg, Intent.ACTION_VIEW).getData());
		down.performClick();
		assertEquals(Uri.fromFile(apk("51000")), started(msg, Intent.ACTION_VIEW).getData());

		// once the package is added the row opens the app
		AppMarketAppInfoActivityTest.install("com.example.flowguard");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.flowguard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("打开", down.getText().toString());
		down.performClick();
		assertEquals("com.example.flowguard", started(msg, Intent.ACTION_MAIN).getComponent().getPackageName());

		// an APK fetched on an app's page: the row shows install once the page closes
		Button third = (Button) adapter.getView(2, null, list).findViewById(R.id.bt_down);
		assertEquals("下载", third.getText().toString());
		ActivityController<AppMarketAppInfoActivity> page3 = Robolectric.buildActivity(AppMarketAppInfoActivity.class,
				new Intent().putExtra("contentid", "300002").putExtra("name", "手机清理大师")).setup();
		final AppMarketAppInfoActivity info = page3.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		assertEquals("下载", AppMarketAppInfoActivityTest.text(info, R.id.tv_state));
		info.findViewById(R.id.tv_state).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppMarketAppInfoActivityTest.text(info, R.id.tv_state).equals("安装");
			}
		});
		page3.pause().stop().destroy();
		assertEquals("安装", third.getText().toString());

		// an app the store cannot deliver goes back to download
		final Button other = (Button) adapter.getView(10, null, list).findViewById(R.id.bt_down);
		other.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下载异常".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("下载", other.getText().toString());
	}
}
