package com.torbelor.android.ui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

/** The floating flow window: service binder, small and big windows, refresh from the server, screen on/off. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static View windowOf(Class<?> type) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (type.isInstance(v)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void storedFlowShowsInTheWindowsAndATapRefreshesItFromTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setPhone("13800138000");
		user.setPlansPer("42");
		user.setUsed("660.0");
		user.setTotal("1536.0");
		user.setUnit("M");
		user.setOp_date("stored");
		new UserProcess(app).insert(user);
		FloatWindowService service = Robolectric.buildService(FloatWindowService.class).create().get();
		serviceAIDL aidl = serviceAIDL.Stub.asInterface(service.onBind(new Intent()));
		aidl.serviceRefresh();
		assertEquals("42", MyWindowManager.floatResponse.getFluxNum());
		assertEquals("1536.0M", MyWindowManager.floatResponse.getTotal());

		MyWindowManager.createSmallWindow(app);
		assertTrue(MyWindowManager.isWindowShowing());
		assertEquals("42%", ((TextView) MyWindowManager.smallWindow.findViewById(R.id.percent)).getText().toString());

		// a tap opens the big window in place of the small one and asks the server again (10021)
		MyWindowManager.floatResponse.setOpTime("stored");
		tap(MyWindowManager.smallWindow);
		assertNull(MyWindowManager.smallWindow);
		final View big = windowOf(FloatWindowBigView.class);
		assertEquals("660.0M", ((TextView) big.findViewById(R.id.tv_used)).getText().toString());
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"stored".equals(MyWindowManager.floatResponse.getOpTime())
						&& !"stored".equals(((TextView) big.findViewById(R.id.tv_date)).getText().toString());
			}
		});
		assertEquals("660.0M", MyWindowManager.floatResponse.getUse());

		big.findViewById(R.id.bt_back).performClick();
		assertNull(windowOf(FloatWindowBigView.class));
		assertTrue(windowOf(FloatWindowSmallView.class) != null);
		MyWindowManager.removeSmallWindow(app);
		assertFalse(MyWindowManager.isWindowShowing());

		// the screen going off pauses the queries, on resumes them
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.flag);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.flag);
	}
}
