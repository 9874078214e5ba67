/*
 * Adds a message id, a source and a destination; getDst returns Object.
 */
package com.cmcc.rd.aoi.protocol;

public interface IAoigwMessage extends IAoiMessage{
	
	public String getMsgId();
	public ClientNumber getSrc();
	public Object getDst();
}
