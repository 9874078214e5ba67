/*
 * Carries a single public type string, readable directly or through its getter and setter.
 */
package com.torbelor.android.Query.Market.request;

public class MMMarketAppType_Request {
	public String xtype; // 类型

	public String getXtype() {
		return xtype;
	}

	public void setXtype(String xtype) {
		this.xtype = xtype;
	}
}
