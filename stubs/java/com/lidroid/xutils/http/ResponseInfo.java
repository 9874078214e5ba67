/*
 * Stand-in for xUtils' result holder (com.lidroid.xutils.http.ResponseInfo).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
