package com.cmcc.aoe.message.parser;

/**
 * 网关下发的 NOTI。
 */
public class NotifyMessage extends ActivationEvent
{
	public String mSRC;
	public String mSrcSP;
	public String mSPName;
	public String mDstAPPID;
	public String mMsgId;
	public String mTaskId;
	public String mContentEncoding;
	public int mDeliverType;
	public String mDeliverProperty;
	public String mContent;
}
