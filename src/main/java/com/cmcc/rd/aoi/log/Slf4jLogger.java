/*
 * Adapts a shared SLF4J logger: messages go to info, and its debug or info state maps to level 1,
 * 2 or 3.
 */
package com.cmcc.rd.aoi.log;

import org.slf4j.Logger;

public class Slf4jLogger extends AbstractLogger {
	
	static Logger logger = org.slf4j.LoggerFactory.getLogger(Slf4jLogger.class);
	
	public void log(String msg){
		logger.info(msg);
	}

	@Override
	public int getLevel() {
		return logger.isDebugEnabled() ? 1 : logger.isInfoEnabled() ? 2:3;
	}

}
