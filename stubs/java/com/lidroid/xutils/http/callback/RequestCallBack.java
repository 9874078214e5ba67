/*
 * Stand-in for xUtils' request callback (com.lidroid.xutils.http.callback.RequestCallBack): only
 * the members the app calls. HttpUtils calls them on the main looper.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total and current count bytes of the whole file, including a part kept from before. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onStopped() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
