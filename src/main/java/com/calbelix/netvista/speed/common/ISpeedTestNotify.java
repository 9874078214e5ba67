/*
 * Callback for speed-test progress. onSpeedTest gets a step code from 0 to 6, a status where 0
 * means success and 1 means failure, and a JSON payload for that step. Success is 0 here, whereas
 * INetClientNotify uses 2.
 */
package com.calbelix.netvista.speed.common;

import org.json.JSONObject;

public interface ISpeedTestNotify {
	public static final int TEST_STEP_BEGIN_LOAD_SERVER_CONFIG              = 0;
	public static final int TEST_STEP_END_LOAD_SERVER_CONFIG                = 1;
	public static final int TEST_STEP_START_TEST                            = 2;
	public static final int TEST_STEP_PING                                  = 3;
	public static final int TEST_STEP_UPLOAD                                = 4;
	public static final int TEST_STEP_DOWNLOAD                              = 5;
	public static final int TEST_STEP_COMPLETE                              = 6;
	
	public static final int STATUS_SUCCESSFUL                               = 0;
    public static final int STATUS_FAILED                                   = 1;
	
    public void onSpeedTest(int step, int status, JSONObject data);
}
