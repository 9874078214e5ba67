/*
 * Adapts a shared log4j logger: messages go out at info, and its debug or info state maps to level
 * 1 or 2, otherwise 3.
 */
package com.cmcc.rd.aoi.log;

import org.apache.log4j.Logger;

public class Log4j extends AbstractLogger{
	
	static Logger logger = Logger.getLogger(Log4j.class);
	
	public void log(String msg){
		if(logger.isInfoEnabled()){
			logger.info(msg);
		}
	}

	@Override
	public int getLevel() {
		return logger.isDebugEnabled() ? 1 : logger.isInfoEnabled() ? 2:3;
	}

}
