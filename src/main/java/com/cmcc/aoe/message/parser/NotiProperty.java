package com.cmcc.aoe.message.parser;

/**
 * NOTI 的 Deliver-Property（Base64 解码后）。
 */
public class NotiProperty
{
	public String mText;
	public String mUrl;
	public String mContent;
	public boolean mIsRing;
	public boolean mIsVibrate;
}
