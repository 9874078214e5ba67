package com.torbelor.android.Query.FlowUp;

/**
 * 流量包查询请求 (10024)
 */
public class QueryPersonalProductRes_Request {

	private String warning;

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}
