/*
 * Carries the service number and password for a password check; accessors read and write the
 * public capitalised fields directly.
 */
package com.torbelor.android.Query.Boss.request;

/**
 * 用户密码的校验
 *
 */
public class VerifyUserPasswordRequest {

	
	public String ServiceNum;
	public String Password;
	public String getServiceNum() {
		return ServiceNum;
	}
	public void setServiceNum(String serviceNum) {
		ServiceNum = serviceNum;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	
}
