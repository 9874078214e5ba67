package com.torbelor.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener for the whole run, which shares one JVM: each test starts with the default
 * uncaught-exception handler the run began with, as a new process would, and a thread that
 * outlives its test only prints what it throws later. So the app's crash handler (UnCeHandler,
 * which reports and then exits), once a screen has installed it, cannot end the run for another
 * test's thread.
 */
public class TestThreads extends RunListener {
	private final Thread.UncaughtExceptionHandler initial = Thread.getDefaultUncaughtExceptionHandler();

	private static final Thread.UncaughtExceptionHandler PRINT = (thread, ex) -> {
		System.err.print("Exception in thread \"" + thread.getName() + "\", left by an earlier test: ");
		ex.printStackTrace();
	};

	@Override
	public void testStarted(Description description) {
		Thread.setDefaultUncaughtExceptionHandler(initial);
	}

	@Override
	public void testFinished(Description description) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			thread.setUncaughtExceptionHandler(PRINT);
		}
	}
}
