package com.torbelor.android.ui.base.BaseConstant.ServiceConstantRequest;

/**
 * 系统参数请求 (10020)
 */
public class ServiceConstantRequest {

	private String paramType;

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}
}
