/*
 * Callbacks a paged server request reports through, each tagged with the page number it was issued
 * for so replies can be matched.
 */
package com.torbelor.android.httpClient.Interface.common;

public interface CommonRequest {
	void RequestResult(int page, String swjg_dm,boolean ispage);

	void RequestFinish(int page);

	void RequestStart(int page);

	void RequestFaild(int page);

	void RequestError(int page, String resultcode,String resultinfo);
	
	void RequestTotalCount(int page, String resultcode);
}
