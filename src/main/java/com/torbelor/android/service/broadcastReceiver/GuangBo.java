/*
 * Sends the message given to the constructor through HttpService.sendException each time a
 * broadcast is received, ignoring the intent's contents.
 */
package com.torbelor.android.service.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbelor.android.httpClient.HttpService;

public class GuangBo extends BroadcastReceiver{
	String message="";
	public GuangBo(String guangbo_message){
		this.message=guangbo_message;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		HttpService httpService=new HttpService();
		httpService.sendException(context, message);
	}

}
