package com.cmcc.rd.aoi.app.util;

import com.cmcc.rd.aoi.spsdk.entity.DeliverFactory;

/**
 * Deliver-Property JSON of the notifications a NOTI can carry: Deliver-Type 2 (popup that opens
 * the app) and 3 (popup that opens a web page), in the format of DeliverPropertyJSONUtil. That
 * format has no title or logo field, so the popup shows the content text.
 */
public class NotificationUtil {

	public static String newOpenappNoti(String title, String content, String logo, boolean isRing,
			boolean isVibrate) {
		return DeliverFactory.createDeliver(content, isRing, isVibrate, null).toJsonString();
	}

	public static String newOpenwebNoti(String title, String content, String logo, boolean isRing,
			boolean isVibrate, String url) {
		return DeliverFactory.createDeliver(content, isRing, isVibrate, url).toJsonString();
	}
}
