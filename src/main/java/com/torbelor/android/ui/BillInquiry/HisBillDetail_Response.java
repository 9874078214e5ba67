package com.torbelor.android.ui.BillInquiry;

import java.util.List;

/**
 * 历史账单 (10032, past month)
 */
public class HisBillDetail_Response {

	private String billCycle;
	private String discountFee;
	private String payFee;
	private List<BillDetail> billDetailList;

	public String getBillCycle() {
		return billCycle;
	}

	public void setBillCycle(String billCycle) {
		this.billCycle = billCycle;
	}

	public String getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(String discountFee) {
		this.discountFee = discountFee;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public List<BillDetail> getBillDetailList() {
		return billDetailList;
	}

	public void setBillDetailList(List<BillDetail> billDetailList) {
		this.billDetailList = billDetailList;
	}
}
