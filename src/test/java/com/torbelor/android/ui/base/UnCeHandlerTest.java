package com.torbelor.android.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torbelor.android.MainLooper;
import com.torbelor.android.NoExit;
import com.torbelor.android.Screens;
import com.torbelor.android.ui.menu.item.AboutUs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UnCeHandlerTest {

	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
	private BackendStandIn backend;
	private NoExit noExit;

	@Before
	public void setUp() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		backend = new BackendStandIn(0).start();
		System.setProperty("app.service.url", "http://127.0.0.1:" + backend.getPort() + "/llgj/");
	}

	@After
	public void tearDown() {
		if (noExit != null) {
			noExit.uninstall();
		}
		Screens.closeAll();
		backend.stop();
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void uncaughtExceptionIsSentToTheServerAndTheAppCloses() throws Exception {
		ActivityController<AboutUs> screen = Screens.keep(Robolectric.buildActivity(AboutUs.class)).setup();
		noExit = NoExit.install();
		Thread failing = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom in a worker");
			}
		});
		failing.start();
		failing.join();
		AppBackendState st = AppBackendRoutes.state(backend);
		MainLooper.idleUntil(() -> !noExit.exits.isEmpty());
		noExit.uninstall();
		assertEquals(1, st.crashReports.size());
		assertTrue(st.crashReports.get(0).toString(), st.crashReports.get(0).toString().contains("boom in a worker"));
		assertEquals(Integer.valueOf(0), noExit.exits.get(0));
		assertTrue("screens closed", screen.get().isFinishing());
	}

	@Test
	public void eachActivityCreateKeepsTheHandlerFirstInstalled() {
		UnCeHandler first = new UnCeHandler();
		first.init(RuntimeEnvironment.getApplication());
		new UnCeHandler().init(RuntimeEnvironment.getApplication());
		assertSame(first, Thread.getDefaultUncaughtExceptionHandler());
	}
}
