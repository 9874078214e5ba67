package com.torbelor.android.ui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.Welcome.WelcomeActivity;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

/** The service's timer: the small window shows over the launcher and goes when another app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
	private static final String LAUNCHER = "com.example.launcher";
	private BackendStandIn backend;
	private ServiceController<FloatWindowService> service;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		Application app = RuntimeEnvironment.getApplication();
		MyWindowManager.removeBigWindow(app);
		MyWindowManager.removeSmallWindow(app);
		backend.stop();
	}

	/** Puts a task with the package on top (and at the base) of the running tasks. */
	private static void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Top");
		task.baseActivity = new ComponentName(pkg, pkg + ".Base");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void smallWindowFollowsTheLauncherAndTheBigOneOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setPhone("13800138000");
		user.setPlansPer("42");
		user.setUsed("660.0");
		user.setTotal("1536.0");
		user.setUnit("M");
		new UserProcess(app).insert(user);
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = LAUNCHER;
		home.activityInfo.name = LAUNCHER + ".Top";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

		front(LAUNCHER);
		service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyWindowManager.isWindowShowing();
			}
		});
		assertEquals("42%", ((TextView) MyWindowManager.smallWindow.findViewById(R.id.percent)).getText().toString());

		// the big window opens the app: its welcome screen when it is not running, else its home page
		MyWindowManager.removeSmallWindow(app);
		MyWindowManager.createBigWindow(app);
		FloatWindowTest.windowOf(FloatWindowBigView.class).findViewById(R.id.ll_top).performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		front(app.getPackageName());
		FloatWindowTest.windowOf(FloatWindowBigView.class).findViewById(R.id.ll_top).performClick();
		assertEquals(DesktopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// away from the launcher the windows go
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !MyWindowManager.isWindowShowing() && FloatWindowTest.windowOf(FloatWindowBigView.class) == null;
			}
		});
		assertFalse(MyWindowManager.isWindowShowing());
	}
}
