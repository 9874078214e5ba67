package com.cmcc.aoe.core;

import android.os.Build;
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
	/** appid 与首先以它注册的应用（发送方 uid）；别的应用以这个 appid 发来的请求不受理。 */
	private final HashMap<String, Integer> owners = new HashMap<String, Integer>();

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
		String appid = b.getString("appid");
		Integer owner = appid == null ? null : owners.get(appid);
		// 发送方 uid 自 Android 5.1 起才有，更早的系统上各请求都算同一发送方
		int sender = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? msg.sendingUid : -1;
		if (owner == null && (msg.what == 1 || msg.what == 41))
		{
			owners.put(appid, sender);
		}
		else if (owner != null && owner != sender)
		{
			AoeLog.debug("AOESERVICES", "appid " + appid + " belongs to uid " + owner + ", refused uid " + sender);
			return;
		}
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
