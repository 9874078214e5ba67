package com.torbelor.android.ui.base;

import android.content.Context;

import com.torbelor.android.httpClient.HttpService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uncaught exceptions: the stack trace is sent to the server (10042, HttpService.sendException),
 * then the app closes.
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	private final AtomicBoolean reported = new AtomicBoolean(false);

	private Context context;

	/** Installs the handler as the default one; a second call keeps the one installed. */
	public void init(Context context) {
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCeHandler)) {
			this.context = context.getApplicationContext();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!reported.compareAndSet(false, true)) {
			return;
		}
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		final String message = trace.toString();
		// HttpService.sendException ends the app once the server answers or the request fails. It
		// is sent from a thread without a Looper, so that answer is handled on the HTTP pool thread
		// even when the thread that failed is the main one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new HttpService().sendException(context, message);
			}
		}).start();
	}
}
