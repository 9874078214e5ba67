package com.cmcc.aoe.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.PushPayload;
import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.push.AOEService;

import java.util.HashMap;

/**
 * AOEService 的信使处理：把 SDK 发来的请求（msg.what）交给服务的 PushImplement，应答发回 msg.replyTo。
 */
public class IncomingHandler extends Handler
{
	private final AOEService service;

	public IncomingHandler(AOEService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		AoeLog.debug("AOESERVICES", "IncomingHandler what=" + msg.what);
		PushImplement impl = service.getImplement();
		Bundle b = msg.getData();
		switch (msg.what)
		{
		case 30: // SDK 已绑定
			impl.addClient(msg.replyTo);
			break;
		case 31: // SDK 解除绑定
			impl.removeClient(msg.replyTo);
			break;
		case 1: // 注册
		case 41: // 服务重启后重新注册
			impl.register(b.getString("appid"), msg.replyTo);
			break;
		case 7:
			impl.postData(b.getString("appid"), b.getByteArray("postData"), msg.replyTo);
			break;
		case 11:
			impl.setPushState((HashMap<String, Integer>) b.getSerializable("pushStateMap"), msg.replyTo);
			break;
		case 42:
			impl.setTags((PushPayload) b.getSerializable("tags"), msg.replyTo);
			break;
		case 33:
			impl.unregister(b.getString("appid"), msg.replyTo);
			break;
		case 45:
			impl.statistics(b.getString("appid"), b.getString("StaType"), b.getString("StaLogData"));
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
