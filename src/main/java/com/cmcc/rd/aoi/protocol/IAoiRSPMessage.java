/*
 * Adds status code access to a message.
 */
package com.cmcc.rd.aoi.protocol;

public interface IAoiRSPMessage extends IAoiMessage {
	public StatusCode getStatusCode();
	public void setStatusCode(StatusCode sc);
}
