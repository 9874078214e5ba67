package com.torbelor.android.Query.Market.response;

/**
 * 应用分类 (10009)
 */
public class MMMarketAppType_Response {

	private String appcatename;
	private String appcateid;

	public String getAppcatename() {
		return appcatename;
	}

	public void setAppcatename(String appcatename) {
		this.appcatename = appcatename;
	}

	public String getAppcateid() {
		return appcateid;
	}

	public void setAppcateid(String appcateid) {
		this.appcateid = appcateid;
	}
}
