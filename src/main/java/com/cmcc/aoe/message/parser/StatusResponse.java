package com.cmcc.aoe.message.parser;

/**
 * POST、PSTA 等只带状态码的应答。
 */
public class StatusResponse extends ActivationEvent
{
	public int mRspCode;
}
