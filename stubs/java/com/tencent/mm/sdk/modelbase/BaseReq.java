/*
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq): only the
 * members the app calls. Nothing is sent anywhere; see openapi.WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The caller's id for this request; the answer carries it back. */
	public String transaction;
}
