package com.cmcc.rd.aoi.spsdk.entity;

/**
 * Makes the DeliverProperty of each Deliver-Type.
 */
public class DeliverFactory {

	/** A popup that opens the app, or the URL when one is given. */
	public static DeliverProperty createDeliver(String text, boolean isRing, boolean isVibrate, String url) {
		DeliverProperty dp = new DeliverProperty(url == null ? DeliverProperty.DeliverType.POPUP
				: DeliverProperty.DeliverType.POPUP_URL, text, isRing, isVibrate);
		dp.setUrl(url);
		return dp;
	}

	/** A popup; the content then goes to the app. */
	public static DeliverProperty createPopupAndToappContentDeliver(String text, boolean isRing, boolean isVibrate,
			String content) {
		DeliverProperty dp = new DeliverProperty(DeliverProperty.DeliverType.POPUP_TOAPP_CONTENT, text, isRing,
				isVibrate);
		dp.setContent(content);
		return dp;
	}

	public static DeliverProperty createMultpleDeliver(String text, boolean isRing, boolean isVibrate, String url,
			String title, DeliverProperty.MultiMediaType type) {
		DeliverProperty dp = new DeliverProperty(DeliverProperty.DeliverType.MULTIMEDIA, text, isRing, isVibrate);
		dp.setUrl(url);
		dp.setTitle(title);
		dp.setMultpartType(type);
		return dp;
	}
}
