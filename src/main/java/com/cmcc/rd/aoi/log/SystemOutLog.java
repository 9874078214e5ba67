/*
 * Prints every message to standard output and reports level 1, so debug and info are both on.
 */
package com.cmcc.rd.aoi.log;

public class SystemOutLog extends AbstractLogger implements ILogger {

	@Override
	public void log(String msg) {
		System.out.println(msg);
	}

	@Override
	public int getLevel() {
		return 1;
	}

}
