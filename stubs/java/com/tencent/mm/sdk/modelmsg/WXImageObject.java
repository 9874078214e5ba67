/*
 * Stand-in for the WeChat SDK's image object (com.tencent.mm.sdk.modelmsg.WXImageObject): only the
 * members the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	/** The image as JPEG bytes; null when no bitmap was given. */
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		if (bitmap != null) {
			imageData = WXMediaMessage.jpeg(bitmap);
		}
	}
}
