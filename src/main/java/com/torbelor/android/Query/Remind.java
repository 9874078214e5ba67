/*
 * Holds a reminder's expire status and service number as private strings with accessors; both stay
 * null until set.
 */
package com.torbelor.android.Query;

/**
 * 提醒信息实体
 * 
 */
public class Remind {

	/** 过期提醒状态 **/
	private String expireStatus;

	public String getExpireStatus() {
		return expireStatus;
	}

	public void setExpireStatus(String expireStatus) {
		this.expireStatus = expireStatus;
	}

	/** 服务号码 **/
	private String serviceNum;

	public String getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

}
