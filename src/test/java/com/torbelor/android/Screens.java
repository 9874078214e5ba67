package com.torbelor.android;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens a test opens, closed again after it: a screen left open stays subscribed to the app's
 * static event buses and would take the replies of the next test.
 */
public class Screens {
	private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
		OPEN.add(screen);
		return screen;
	}

	/** Starts the screen as the system does (created, started, resumed). */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return keep(Robolectric.buildActivity(cls, intent).setup()).get();
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, null);
	}

	public static void closeAll() {
		for (ActivityController<?> screen : OPEN) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException notResumed) {
				screen.destroy();
			}
		}
		OPEN.clear();
	}
}
