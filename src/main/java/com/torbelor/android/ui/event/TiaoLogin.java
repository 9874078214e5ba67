package com.torbelor.android.ui.event;

/**
 * Event posted on EventCache.eventHttpRes after a login: code, and the flag of the feature to
 * open next ("" when none).
 */
public class TiaoLogin {

	private int code;
	private String flag = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
