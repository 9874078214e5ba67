package com.torbelor.android.Query.Login;

/**
 * 登录请求 {tel, pwd}
 */
public class LoginRequest {

	private String tel;
	private String pwd;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
