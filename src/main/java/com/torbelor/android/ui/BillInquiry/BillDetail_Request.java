package com.torbelor.android.ui.BillInquiry;

/**
 * Holds the phone number and billing month for a bill query, which callers serialize to JSON,
 * sending an empty month for the current month.
 */
public class BillDetail_Request {
	private String serviceNum;

	private String billMonth;

	public String getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

	public String getBillMonth() {
		return billMonth;
	}

	public void setBillMonth(String billMonth) {
		this.billMonth = billMonth;
	}
	

}
