package com.cmcc.aoe.message.parser;

/**
 * 网关下行消息：消息类型（方法码）、MSEQ 与解析结果码。
 */
public class ActivationEvent
{
	public int mType;
	public int mMSEQ;
	public int mResultCode;
}
