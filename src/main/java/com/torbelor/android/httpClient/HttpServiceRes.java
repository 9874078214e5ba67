package com.torbelor.android.httpClient;

/**
 * Reply of an HttpService call, posted on EventCache.eventHttpRes: the caller's request code and
 * the reply data (text or a parsed bean).
 */
public class HttpServiceRes {

	private int code;
	private Object json;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getJson() {
		return json;
	}

	public void setJson(Object json) {
		this.json = json;
	}
}
