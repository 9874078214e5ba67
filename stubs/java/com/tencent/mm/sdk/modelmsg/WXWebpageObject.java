/*
 * Stand-in for the WeChat SDK's web page object (com.tencent.mm.sdk.modelmsg.WXWebpageObject):
 * only the members the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
