/*
 * Callbacks a control session uses to report connection changes, incoming messages and timer ticks
 * to its owner.
 */
package com.calbelix.netvista.speed.common;

import org.json.JSONObject;

public interface IAgentSessionNotify
{
	public void onAgentConnect(boolean isConnected);
	public void                     onAgentDisconnect();
	public boolean                  onAgentMessage(JSONObject jsonMessage);
	public boolean onAgentReportResult(JSONObject jsonObject);
	
	public void onTimer();
}
