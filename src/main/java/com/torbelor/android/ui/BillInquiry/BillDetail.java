package com.torbelor.android.ui.BillInquiry;

import java.util.List;

/**
 * 账单明细项; detailList holds the sub-items
 */
public class BillDetail {

	private String billItemId;
	private String discountFee;
	private String itemName;
	private String itemNodeLevel;
	private String totalFee;
	private String parentItemId;
	private String totalCharge;
	private List<BillDetail> detailList;

	public String getBillItemId() {
		return billItemId;
	}

	public void setBillItemId(String billItemId) {
		this.billItemId = billItemId;
	}

	public String getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(String discountFee) {
		this.discountFee = discountFee;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemNodeLevel() {
		return itemNodeLevel;
	}

	public void setItemNodeLevel(String itemNodeLevel) {
		this.itemNodeLevel = itemNodeLevel;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getParentItemId() {
		return parentItemId;
	}

	public void setParentItemId(String parentItemId) {
		this.parentItemId = parentItemId;
	}

	public String getTotalCharge() {
		return totalCharge;
	}

	public void setTotalCharge(String totalCharge) {
		this.totalCharge = totalCharge;
	}

	public List<BillDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<BillDetail> detailList) {
		this.detailList = detailList;
	}
}
