/*
 * Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp): only the members
 * the app calls. The stand-in host (openapi.WXAPIFactory) fills it from the answer intent.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	/** The transaction of the request this answers. */
	public String transaction;
}
