/*
 * Client contract: send one message, and report whether the connection is up.
 */
package com.cmcc.rd.aoi.net;

import com.cmcc.rd.aoi.protocol.IAoiMessage;

public interface IAopClient {
	void write(IAoiMessage msg) throws Exception;
	boolean isConnected();
}
