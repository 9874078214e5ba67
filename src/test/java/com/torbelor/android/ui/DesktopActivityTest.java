package com.torbelor.android.ui;

import static com.torbelor.android.MainLooper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.torbelor.android.Screens;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.main.MainTest;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Home: the update check with its download, and the auto-login with the stored phone and password. */
@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {

	private static final String PHONE = "13800138000";

	private BackendStandIn backend;
	private AppBackendState st;
	private Application app;

	/** Records the login replies (code 2). */
	public static class LoginReplies {
		final List<Object> replies = new CopyOnWriteArrayList<Object>();

		public void onEvent(HttpServiceRes res) {
			if (res.getCode() == 2) {
				replies.add(res.getJson());
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		st = AppBackendRoutes.state(backend);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		backend.stop();
	}

	private File apk() {
		return new File(Environment.getExternalStorageDirectory(), ".sxes/PrivateUserApp.apk");
	}

	/** The installed app and the downloaded archive signed as given. */
	private void signatures(String installed, String archive) {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(installed.getBytes()) };
		PackageInfo downloaded = new PackageInfo();
		downloaded.packageName = app.getPackageName();
		downloaded.signatures = new Signature[] { new Signature(archive.getBytes()) };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk().getPath(), downloaded);
	}

	/** Starts the home screen, takes the update offer and waits for the download to end. */
	private ShadowActivity updateFromHome() throws Exception {
		DesktopActivity home = Screens.open(DesktopActivity.class);
		assertTrue("update offered", idleUntil(() -> Utils.mdialog != null && Utils.mdialog.isShowing()));
		Utils.mdialog.findViewById(R.id.negativeButton).performClick(); // "立即更新"
		idleUntil(() -> apk().length() == st.updateApk.length && !Utils.sxUpdateDialog.isShowing());
		assertArrayEquals(st.updateApk, Files.readAllBytes(apk().toPath()));
		return shadowOf(home);
	}

	private static Intent installer(ShadowActivity home) {
		for (Intent i; (i = home.getNextStartedActivity()) != null; ) {
			if ("application/vnd.android.package-archive".equals(i.getType())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void updateIsDownloadedAndInstalledUnderTheAppsOwnSignature() throws Exception {
		signatures("A1B2", "A1B2");
		Intent install = installer(updateFromHome());
		assertTrue(String.valueOf(install), install != null && install.getData().getPath().equals(apk().getPath()));
		assertEquals(Integer.valueOf(1), st.clientDownloads.get("100"));
	}

	@Test
	public void updateUnderAForeignSignatureIsNotInstalled() throws Exception {
		signatures("A1B2", "C3D4");
		assertNull(installer(updateFromHome()));
	}

	@Test
	public void autoLoginKeepsAValidStoredLoginAndSendsAStaleOneBackToLogin() throws Exception {
		st.subscriber(PHONE).password = "246810";
		User user = new User();
		user.setPhone(PHONE);
		new UserProcess(app).insert(user);
		LoginReplies logins = new LoginReplies();
		EventCache.eventHttpRes.register(logins);
		try {
			Utils.setNotificationPassword(app, HttpUtils.jiami(app, PHONE, "LLGJ", "246810"));
			ShadowActivity valid = shadowOf(Screens.open(DesktopActivity.class));
			idleUntil(() -> logins.replies.size() == 1);
			assertNull("stays home", valid.getNextStartedActivity());

			Utils.setNotificationPassword(app, HttpUtils.jiami(app, PHONE, "LLGJ", "135790"));
			ShadowActivity stale = shadowOf(Screens.open(DesktopActivity.class));
			idleUntil(() -> logins.replies.size() == 2);
			Intent login = stale.getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("1", login.getStringExtra("islogin"));
		} finally {
			EventCache.eventHttpRes.unregister(logins);
		}
	}
}
