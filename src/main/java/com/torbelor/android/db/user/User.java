package com.torbelor.android.db.user;

/**
 * 登录用户 (table user, key phone): phone and the last traffic summary
 */
public class User {

	private String phone;
	private String date;
	private String plansPer;
	private String used;
	private String total;
	private String unit;
	private String op_date;
	private String warning;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPlansPer() {
		return plansPer;
	}

	public void setPlansPer(String plansPer) {
		this.plansPer = plansPer;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getOp_date() {
		return op_date;
	}

	public void setOp_date(String op_date) {
		this.op_date = op_date;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}
