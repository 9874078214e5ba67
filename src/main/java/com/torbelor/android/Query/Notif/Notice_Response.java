package com.torbelor.android.Query.Notif;

/**
 * 推送消息 (10025, AOE push)
 */
public class Notice_Response {

	private String noticeTitle;
	private String noticeContent;
	private String noticeUrl;
	private String noticeUrlOpenType;
	private String noticeaShareTitle;
	private String noticeaShareContent;

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getNoticeUrlOpenType() {
		return noticeUrlOpenType;
	}

	public void setNoticeUrlOpenType(String noticeUrlOpenType) {
		this.noticeUrlOpenType = noticeUrlOpenType;
	}

	public String getNoticeaShareTitle() {
		return noticeaShareTitle;
	}

	public void setNoticeaShareTitle(String noticeaShareTitle) {
		this.noticeaShareTitle = noticeaShareTitle;
	}

	public String getNoticeaShareContent() {
		return noticeaShareContent;
	}

	public void setNoticeaShareContent(String noticeaShareContent) {
		this.noticeaShareContent = noticeaShareContent;
	}
}
