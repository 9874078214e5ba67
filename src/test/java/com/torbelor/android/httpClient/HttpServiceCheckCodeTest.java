package com.torbelor.android.httpClient;

import static com.torbelor.android.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbelor.android.NoExit;
import com.torbelor.android.Screens;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.menu.item.AboutUs;
import com.torbelor.android.util.EventCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Replies 7777 (log the user out) and 7788 (close the app) to any request of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceCheckCodeTest {

	private static final String PHONE = "13800138000";

	private BackendStandIn backend;
	private AppBackendState st;
	private NoExit noExit;

	/** Records the login-state posts. */
	public static class LoginState {
		final List<String> states = new CopyOnWriteArrayList<String>();

		public void onEvent(String state) {
			states.add(state);
		}
	}

	@Before
	public void setUp() throws Exception {
		backend = new BackendStandIn(0).start();
		st = AppBackendRoutes.state(backend);
		System.setProperty("app.service.url", "http://127.0.0.1:" + backend.getPort() + "/llgj/");
		User user = new User();
		user.setPhone(PHONE);
		new UserProcess(RuntimeEnvironment.getApplication()).insert(user);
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
	public void logoutReplyRemovesTheStoredUserAndTellsTheScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		st.subscriber(PHONE).logout = true;
		LoginState loginState = new LoginState();
		EventCache.userMsg.register(loginState);
		try {
			// the screen loads the stored user and reports the login (10018) with its phone
			ActivityController<AboutUs> screen = Robolectric.buildActivity(AboutUs.class).setup();
			idleUntil(() -> !loginState.states.isEmpty());
			assertEquals("[1]", loginState.states.toString());
			assertNull(new UserProcess(app).select());
			assertNull(MyApplication.getInstance().getUser_2());
			assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
			screen.pause().stop().destroy();
		} finally {
			EventCache.userMsg.unregister(loginState);
		}
	}

	@Test
	public void closeReplyFinishesTheScreensAndEndsTheProcess() throws Exception {
		st.subscriber(PHONE).close = true;
		noExit = NoExit.install();
		ActivityController<AboutUs> screen = Screens.keep(Robolectric.buildActivity(AboutUs.class));
		try {
			screen.setup();
			idleUntil(() -> !noExit.exits.isEmpty());
		} catch (SecurityException exit) {
			// System.exit on the main thread, turned into an exception by NoExit
		}
		noExit.uninstall();
		assertEquals("[0]", noExit.exits.toString());
		assertTrue(screen.get().isFinishing());
		assertEquals("客户端已停止服务", ShadowToast.getTextOfLatestToast());
	}
}
