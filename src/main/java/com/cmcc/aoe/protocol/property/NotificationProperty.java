package com.cmcc.aoe.protocol.property;

/**
 * 通知显示属性：通知文字、打开的地址、应用自定义内容、声音与震动。
 */
public class NotificationProperty
{
	public String content;
	public String url;
	public String customData;
	public boolean sound;
	public boolean vibrate;
}
