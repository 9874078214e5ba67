package com.torbelor.android.ui.fenxiang;

/**
 * 分享地址请求 (10033, 10039)
 */
public class FlowEnv_Request {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
