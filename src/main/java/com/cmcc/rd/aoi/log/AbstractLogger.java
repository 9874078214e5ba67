/*
 * Derives the debug and info switches from a numeric level: debug is on at 1 or below, info at 2
 * or below.
 */
package com.cmcc.rd.aoi.log;

public abstract class AbstractLogger implements ILogger{

	@Override
	public boolean isDebugEnabled() {
		return this.getLevel() <= 1;
	}

	@Override
	public boolean isInfoEnabled() {
		return this.getLevel() <= 2;
	}
	
	abstract int getLevel();

}
