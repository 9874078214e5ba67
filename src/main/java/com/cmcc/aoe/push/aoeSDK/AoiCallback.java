package com.cmcc.aoe.push.aoeSDK;

/**
 * 应用实现的回调：SDK 把服务端的应答交给应用。错误码 0 表示成功（服务端 200）。
 */
public interface AoiCallback
{
	void onInit(int errorCode, String token);

	void onNotifyData(int errorCode, byte[] data);

	void onSetTags(int errorCode);

	void onSetPushState(int errorCode);

	void onUnregister(int errorCode);

	void onPostData(int errorCode, byte[] data);
}
