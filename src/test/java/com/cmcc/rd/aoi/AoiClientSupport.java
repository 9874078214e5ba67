package com.cmcc.rd.aoi;

import com.cmcc.rd.aoi.admin.ClientAdminThread;
import com.cmcc.rd.aoi.app.AbstractAdminThread;
import com.cmcc.rd.aoi.app.AppEventHandler;
import com.cmcc.rd.aoi.client.SocketClient;
import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.PrintMessageProcessor;
import com.cmcc.rd.aoi.protocol.IAoiMessage;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * What the client program tests share: a free loopback port, a console fed from a string, and the
 * lines a log4j logger writes.
 */
public final class AoiClientSupport {

	private AoiClientSupport() {
	}

	public static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** Sets System.in to the given console lines and returns the stream it replaces. */
	public static InputStream console(String lines) {
		InputStream old = System.in;
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
		return old;
	}

	/**
	 * Waits for the console threads still reading System.in, so none takes the next test's console
	 * lines.
	 */
	public static void joinConsoles() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ClientAdminThread || t instanceof AbstractAdminThread) {
				t.join(5000);
			}
		}
	}

	/** The terminal gateway's processor (AogPsStarter's), keeping what it receives and answers. */
	public static class RecordingProcessor extends PrintMessageProcessor {
		public final BlockingQueue<IAoiMessage> requests = new LinkedBlockingQueue<IAoiMessage>();
		public final BlockingQueue<IAoiMessage> answers = new LinkedBlockingQueue<IAoiMessage>();

		@Override
		public IAoiMessage process(IAoiMessage msg) throws AOIException {
			requests.add(msg);
			IAoiMessage rsp = super.process(msg);
			if (rsp != null) {
				answers.add(rsp);
			}
			return rsp;
		}
	}

	/**
	 * Ends the blocking socket clients a program left running (its AoiClientThread and an
	 * AppEventHandler's RestartThread): no more reconnects, sockets closed, threads joined. Call it
	 * after the server is stopped, so a pending restart fails at once.
	 */
	public static void stopSocketClients() throws Exception {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("AoiClientThread") || t.getName().equals("RestartThread")) {
				Field field = t.getClass().getDeclaredField("client");
				field.setAccessible(true);
				SocketClient client = (SocketClient) field.get(t);
				if (client.getEventHandler() instanceof AppEventHandler) {
					((AppEventHandler) client.getEventHandler()).setNeedReconnect(false);
				}
				client.close();
				threads.add(t);
			}
		}
		for (Thread t : threads) {
			t.interrupt();
			t.join(5000);
		}
	}

	/** Copies what is printed to System.out (slf4j-simple's log too) until closed. */
	public static class Printed implements AutoCloseable {
		private final PrintStream old = System.out;
		private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

		public Printed() {
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					old.write(b);
					synchronized (copy) {
						copy.write(b);
					}
				}

				@Override
				public void write(byte[] b, int off, int len) {
					old.write(b, off, len);
					synchronized (copy) {
						copy.write(b, off, len);
					}
				}
			}, true));
		}

		/** Waits until the printed text contains the string; false after the timeout. */
		public boolean shows(String text, long millis) throws InterruptedException {
			long end = System.currentTimeMillis() + millis;
			do {
				synchronized (copy) {
					if (new String(copy.toByteArray(), StandardCharsets.UTF_8).contains(text)) {
						return true;
					}
				}
				Thread.sleep(50);
			} while (System.currentTimeMillis() < end);
			return false;
		}

		@Override
		public void close() {
			System.setOut(old);
		}
	}

	/** Collects the messages logged to one log4j logger until closed. */
	public static class LogLines extends AppenderSkeleton implements AutoCloseable {
		private final Logger logger;
		private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		public LogLines(Class<?> loggerClass) {
			logger = Logger.getLogger(loggerClass);
			logger.addAppender(this);
		}

		@Override
		protected void append(LoggingEvent event) {
			lines.add(event.getRenderedMessage());
		}

		/** The next line that starts with the prefix, skipping the others; null after the timeout. */
		public String next(String prefix, long millis) throws InterruptedException {
			long end = System.currentTimeMillis() + millis;
			String line;
			while ((line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
			return null;
		}

		@Override
		public void close() {
			logger.removeAppender(this);
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	}
}
