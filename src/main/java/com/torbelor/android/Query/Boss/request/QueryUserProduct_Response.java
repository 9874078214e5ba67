/*
 * Wraps the list of FeeResourceInfo entries from a user-product query, reachable as a public field
 * or through accessors.
 */
package com.torbelor.android.Query.Boss.request;

import java.util.List;

public class QueryUserProduct_Response {

	public List<FeeResourceInfo> FeeResourceInfo;
	
	public List<FeeResourceInfo> getFeeResourceInfo() {
		return FeeResourceInfo;
	}
	public void setFeeResourceInfo(List<FeeResourceInfo> feeResourceInfo) {
		FeeResourceInfo = feeResourceInfo;
	}

}
