package com.torbelor.android.ui.Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.calbelix.netvista.gdcmcc.netraffic.NetrafficService;
import com.torbelor.android.NoExit;
import com.torbelor.android.Screens;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

/**
 * Start: the application sets up its parts; the manifest's launcher, WelcomeActivity, run with the
 * backend stand-in, closes the app under a foreign signature.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private NoExit noExit;
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		if (noExit != null) {
			noExit.uninstall();
		}
		Screens.closeAll();
		backend.stop();
	}

	@Test
	public void applicationSetsUpItsPartsAndAForeignSignatureClosesTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame("the running application is the instance", app, MyApplication.getInstance());
		assertNotNull(MyApplication.wxcb);
		assertNotNull(MyApplication.aoiSdk);
		Intent traffic = shadowOf(app).getNextStartedService();
		assertEquals(NetrafficService.class.getName(), traffic.getComponent().getClassName());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("A1B2".getBytes()) };
		noExit = NoExit.install();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<WelcomeActivity> welcome = Screens.keep(Robolectric.buildActivity(WelcomeActivity.class, launcher));
		try {
			welcome.create();
		} catch (SecurityException exit) {
			// System.exit, turned into an exception by NoExit
		}
		noExit.uninstall();
		assertEquals("[0]", noExit.exits.toString());
		assertTrue(welcome.get().isFinishing());
	}
}
