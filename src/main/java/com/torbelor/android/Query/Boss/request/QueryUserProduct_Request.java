package com.torbelor.android.Query.Boss.request;

/**
 * 用户套餐查询请求 (10012, 10021, 10022): idType "01" = phone number
 */
public class QueryUserProduct_Request {

	private String idType;
	private String idValue;

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdValue() {
		return idValue;
	}

	public void setIdValue(String idValue) {
		this.idValue = idValue;
	}
}
