package com.torbelor.android.ui.menu.item.feedback.request;

/**
 * 意见反馈请求 (custom/addClientFb.do)
 */
public class FeedBack_Request {

	private String appkey;
	private String tel;
	private String content;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
