package com.cmcc.rd.aoi.spsdk.entity;

import com.cmcc.rd.aoi.spsdk.util.DeliverPropertyJSONUtil;

/**
 * How a terminal presents a message (the NOTI's Deliver-Property). The wire Deliver-Type is the
 * ordinal of DeliverType plus one. Made by DeliverFactory.
 */
public class DeliverProperty {

	public enum DeliverType {
		/** 1: the content goes to the app, nothing is shown */
		TOAPP,
		/** 2: a popup that opens the app */
		POPUP,
		/** 3: a popup that opens a URL */
		POPUP_URL,
		/** 4: a popup, then the content goes to the app */
		POPUP_TOAPP_CONTENT,
		/** 5: a titled multimedia message */
		MULTIMEDIA
	}

	public enum MultiMediaType {
		IMAGE, AUDIO, VIDEO
	}

	private DeliverType type;
	private String text;
	private boolean ring;
	private boolean vibrate;
	private String url;
	private String content;
	private MultiMediaType multpartType;
	private String title;

	DeliverProperty(DeliverType type, String text, boolean ring, boolean vibrate) {
		this.type = type;
		this.text = text;
		this.ring = ring;
		this.vibrate = vibrate;
	}

	public DeliverType getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public boolean isRing() {
		return ring;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public String getUrl() {
		return url;
	}

	void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	void setContent(String content) {
		this.content = content;
	}

	public MultiMediaType getMultpartType() {
		return multpartType;
	}

	void setMultpartType(MultiMediaType multpartType) {
		this.multpartType = multpartType;
	}

	public String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	public String toJsonString() {
		return DeliverPropertyJSONUtil.deliverProperty2String(this);
	}

	@Override
	public String toString() {
		return type + ": text=" + text + ", ring=" + ring + ", vibrate=" + vibrate + ", url=" + url
				+ ", content=" + content + ", title=" + title + ", multpartType=" + multpartType;
	}
}
