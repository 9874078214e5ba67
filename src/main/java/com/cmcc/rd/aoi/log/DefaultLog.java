/*
 * Logger whose level is fixed at construction; log discards every message, and the default level
 * 10 turns both debug and info off.
 */
package com.cmcc.rd.aoi.log;

public class DefaultLog extends AbstractLogger{
	
	int level;
	
	public DefaultLog(){
		this(10); // no output
	}
	
	public DefaultLog(int level){
		this.level = level;
	}
	
	public void log(String msg){
	}

	@Override
	public int getLevel() {
		return this.level;
	}

}
