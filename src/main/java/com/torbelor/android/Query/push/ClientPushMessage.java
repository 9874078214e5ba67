package com.torbelor.android.Query.push;

/**
 * One pushed message. noticeType and noticeUrlOpenType hold numeric codes as strings, with the
 * meanings listed on those fields.
 */
public class ClientPushMessage {

	private String msgTitle;
	private String msgContent;
	private String srcNum;
	private String noticeUrl;
	//消息类型：0-通知类消息；1-余额通知；2-其他
	private String noticeType;
	
	//消息链接打开方式 0-浏览器打开；1-首页打开; 2-直接打开;
	private String noticeUrlOpenType;
	/**
	 * @return the msgTitle
	 */
	public String getMsgTitle() {
		return msgTitle;
	}
	/**
	 * @param msgTitle the msgTitle to set
	 */
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	/**
	 * @return the msgContent
	 */
	public String getMsgContent() {
		return msgContent;
	}
	/**
	 * @param msgContent the msgContent to set
	 */
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	/**
	 * @return the srcNum
	 */
	public String getSrcNum() {
		return srcNum;
	}
	/**
	 * @param srcNum the srcNum to set
	 */
	public void setSrcNum(String srcNum) {
		this.srcNum = srcNum;
	}
	/**
	 * @return the noticeUrl
	 */
	public String getNoticeUrl() {
		return noticeUrl;
	}
	/**
	 * @param noticeUrl the noticeUrl to set
	 */
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}
	/**
	 * @return the noticeType
	 */
	public String getNoticeType() {
		return noticeType;
	}
	/**
	 * @param noticeType the noticeType to set
	 */
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	/**
	 * Returns the code as stored. Nothing here limits it to the values 0 to 2 listed on the field.
	 */
	public String getNoticeUrlOpenType() {
		return noticeUrlOpenType;
	}
	public void setNoticeUrlOpenType(String noticeUrlOpenType) {
		this.noticeUrlOpenType = noticeUrlOpenType;
	}
}
