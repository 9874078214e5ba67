package com.cmcc.rd.aoi.log;

/**
 * The logger of the library's own log lines. It is DefaultLog (no output) unless set with
 * setLogger, or named by the system property aoi.logger (an ILogger class, e.g.
 * com.cmcc.rd.aoi.log.SystemOutLog).
 */
public class LoggerFactory {

	private static ILogger logger = createLogger(System.getProperty("aoi.logger"));

	static ILogger createLogger(String className) {
		if (className == null) {
			return new DefaultLog();
		}
		try {
			return (ILogger) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("aoi.logger: " + className, e);
		}
	}

	public static void setLogger(ILogger l) {
		logger = l;
	}

	public static void log(String msg) {
		logger.log(msg);
	}
}
