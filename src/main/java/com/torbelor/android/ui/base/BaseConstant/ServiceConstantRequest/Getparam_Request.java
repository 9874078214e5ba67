package com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest;

/**
 * 按数量和名称请求服务端参数 (10019)
 */
public class Getparam_Request {

	private String count;
	private String name;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
