package com.cmcc.aoe.data;

/**
 * 一条要显示成通知的推送。
 */
public class PushMessage
{
	public int pushType;
	public String property;
	public String appId;
	public String msgId;
	public String taskId;
}
