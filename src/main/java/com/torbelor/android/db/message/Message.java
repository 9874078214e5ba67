package com.torbelor.android.db.message;

/**
 * 推送消息记录 (table message)
 */
public class Message {

	private String noticeTitle;
	private String noticeContent;
	private String noticeTime;
	private String noticeUrl;
	private String noticeUrlOpenType;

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

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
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
}
