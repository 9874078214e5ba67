package com.cmcc.aoe.message.parser;

/**
 * REG 应答：状态码与 TOKEN、VERURL、HB。
 */
public class RegisterResponse extends ActivationEvent
{
	public int mRspCode;
	public String mToken;
	public String mVerUrl;
	public String mHB;
}
