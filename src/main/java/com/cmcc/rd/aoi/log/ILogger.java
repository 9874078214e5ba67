/*
 * Minimal logging contract: two level checks and one message sink.
 */
package com.cmcc.rd.aoi.log;

public interface ILogger {
	public boolean isDebugEnabled();
	public boolean isInfoEnabled();
	public void log(String msg);
}
