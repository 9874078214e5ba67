/*
 * Bridges binding callbacks into AoiSDK state. On connect, it stores the service Messenger and
 * sends code 30 with the reply messenger. It then re-sends the saved registration as code 41 when
 * the service restarted after a registration, or calls register when serviceRestart is false. On
 * disconnect, it clears the Messenger so send methods return -4.
 */
package com.cmcc.aoe.push.aoeSDK;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.log.AoeLog;

final class SdkServiceConnection implements ServiceConnection
{
	final AoiSDK sdk;

	SdkServiceConnection(AoiSDK sdk) 
	{
		this.sdk = sdk;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) 
	{
		sdk.serviceMessenger = new Messenger(service);
		try 
		{
			Message msg = Message.obtain(null, 30);
			msg.replyTo = sdk.replyMessenger;
			sdk.serviceMessenger.send(msg);

			AoeLog.info("AOESDK", "onServiceConnected()");
			AoeLog.debug("AOESDK", "mServiceRestart: " + sdk.serviceRestart);
			AoeLog.debug("AOESDK", "mRegistered: " + sdk.registered);
			// When serviceRestart is true but no registration was ever sent, neither code 41 nor
			// register is sent.
			if (sdk.serviceRestart == true && sdk.registered == true) // 重启服务之前已经注册过
			{
				AoeLog.debug("AOESDK", "SDK ReSend Register msg");

				Bundle dt = new Bundle();
				dt.putString("appid", sdk.appId);
				dt.putString("provider", sdk.provider);
				dt.putString("version", sdk.version);
				msg = Message.obtain(null, 41, 0, 0);
				msg.replyTo = sdk.replyMessenger;
				msg.setData(dt);
				sdk.serviceMessenger.send(msg);
			}
		}
		catch (RemoteException e) 
		{
			AoeLog.error("AoeSDK", e.getMessage());
		}

		// Also runs after a send failure above, because it sits outside the try block.
		if (sdk.serviceRestart == false) // 第一次初始化，插件服务没有被重启前，注册一次
		{
			sdk.register(sdk.appId, "", "");
			sdk.serviceRestart = false;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		AoeLog.debug("AOESDK", "onServiceDisconnected ");
		sdk.serviceMessenger = null;
	}
}
