/*
 * Android service that hosts the push engine. onCreate builds a PushImplement, each start command
 * passes its intent to it, and binding clients get a Messenger whose handler holds this service.
 * onDestroy tears the implementation down. START_STICKY asks the system to recreate the service
 * after it is killed; the resulting null intent is still passed on.
 */
package com.cmcc.aoe.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.cmcc.aoe.log.AoeLog;
import com.cmcc.aoe.core.IncomingHandler;
import com.cmcc.aoe.core.PushImplement;

public class AOEService extends Service
{
	private PushImplement mImplement;
	/**
	 * Built at field initialization, so onBind can return a binder as soon as the service object
	 * exists.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	/**
	 * 当前服务的推送实现
	 * 
	 * @return 推送实现
	 */
	public final PushImplement getImplement()
	{
		return mImplement;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		AoeLog.debug("AOESERVICES", "onBind()");
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		AoeLog.debug("AOESERVICES", "onCreate()");
		mImplement = new PushImplement(this);
	}

	@Override
	public void onDestroy()
	{
		AoeLog.verbose("AOESERVICES", "onDestroy");
		super.onDestroy();
		if (mImplement != null)
		{
			mImplement.destroy();
		}
		else
		{
			AoeLog.debug("AOESERVICES", "onDestroy mImplement is null");
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		if (mImplement != null)
		{	
			mImplement.handleIntent(intent);
		}
		else
		{
			AoeLog.debug("AOESERVICES", "onStart mImplement is null");
		}
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        AoeLog.debug("AOESERVICES", "onStartCommand()");
        // Both start entry points share one path through onStart.
        onStart(intent, startId);
        return START_STICKY;
    }
}
