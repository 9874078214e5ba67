/*
 * Limits for notification content length, batch receivers and task id length.
 */
package com.cmcc.rd.aoi.spsdk;

public class Constant {
	public final static int MAX_NOTI_CONTENT_LENGTH=2048;
	public final static int MAX_BATCH_RECIEVER=200;
	public final static int MAX_TASKID_LENGTH=20;
	
}
