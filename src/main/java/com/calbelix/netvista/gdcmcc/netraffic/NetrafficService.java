/*
 * Runs a background Android service that starts and stops the shared Netraffic engine and reacts
 * to connectivity changes. onCreate gets the singleton, hands it this context, registers the
 * connectivity receiver and starts it. onStartCommand records the current network type as the
 * baseline. The receiver compares each new type with that baseline. onDestroy stops the engine,
 * unregisters the receiver and calls SystemManager's exit.
 */
package com.calbelix.netvista.gdcmcc.netraffic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.calbelix.netvista.gdcmcc.common.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class NetrafficService extends Service {
	
    public static final String TAG = "NetrafficService";
    
    /**
     * Static, so the receiver and the lifecycle methods share one reference; it is cleared in
     * onDestroy.
     */
    private static Netraffic netraffic = null;
    
    /**
     * Last mobile type seen; WiFi never overwrites it, so a move from 4G to WiFi and back to 4G
     * records no change.
     */
    private String lastNetworkType;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "NetrafficService create");

		// Replaces the handler for every thread in the process. An uncaught exception is
		// printed, then passed on to the previous default handler.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});
		netraffic = Netraffic.getInstance();
		// The context is set before startNetraffic runs further down.
		netraffic.setContext(this);
		
		IntentFilter intentFilter = new IntentFilter();
        //监听网络的变化
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
		
		if (netraffic != null) {
			netraffic.startNetraffic();
		}
	}

	@Override
	public void onDestroy() {
	    Log.i(TAG, "NetrafficService destroy");
		if (netraffic != null) {
			netraffic.stopNetraffic();
			netraffic = null;
		}
		try{
			// Throws IllegalArgumentException if the receiver is not registered, which is caught
			// below.
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		} catch (IllegalArgumentException ee) {
			ee.printStackTrace();
		}
		SystemManager.getInstance().exit();
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.i(TAG, "NetrafficService onStart");

		if (null != intent) {
			// The extra is read and the result is discarded.
			intent.getBooleanExtra("AutoCap",
					false);
		}
		
		// Sets the baseline that the receiver compares against on the next connectivity broadcast.
		lastNetworkType = SystemManager.getInstance().getNetworkConnectionMode();
		
		return super.onStartCommand(intent, flags, startId);
	}

	
    /**
     * 管理网络连接
     */
    public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        /**
         * 网络变化：切到wifi时上报备份结果；切到移动网络时记录变化，必要时发起tcp ping
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String netType = SystemManager.getInstance().getNetworkConnectionMode();
            
            if (null != netType) {
                // Any broadcast that reports WiFi restarts the report thread, even if the type did
                // not change.
                if(netType.equals("WiFi")&&netraffic!=null) {
                    Log.d(TAG, "connectionReceiver changed wifi,will to report backup result");
                    netraffic.startReportResultThread();
                }
                
                // Only a change to a different mobile type counts, e.g. last "3G" and new "4G"
                // gives a recorded change, while new "3G" or "WiFi" gives none.
                if(!netType.equals(lastNetworkType) && (netType.equals("2G") || netType.equals("3G")|| netType.equals("4G"))) {
                    lastNetworkType = netType;
                    netraffic.addNetStateChangedItem(netType);
                    // With trigger type 2, each recorded mobile change also starts a socket ping.
                    if(netraffic.mTriggerType==2){
                        Log.d(TAG, "network changed.and start tcp ping");
                        PingTest pingTest = netraffic.mPingTest;
                        // TestHolder is an inner class, so it is created through the existing
                        // PingTest instance.
                        PingTest.TestHolder holder = pingTest.new TestHolder();
                        holder.desturl = pingTest.mDestUrl;
                        holder.port = pingTest.mDestPort;
                        List<PingTest.TestHolder> mlist=new ArrayList<PingTest.TestHolder>();
                        mlist.add(holder);
                        // The list has one holder, built from the ping test's own destination and
                        // port.
                        netraffic.mPingTest.doPingSocketTest(mlist);
                    }
                }       
            }
        }
    };
}
