/*
 * Android service whose lifecycle drives the shared TestAgent: creating the service starts the
 * agent, and destroying it makes the agent exit and then cancels the notification through
 * SystemManager.
 */
package com.calbelix.netvista.speed.testagent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbelix.netvista.speed.common.SystemManager;

public class TestAgentService extends Service {
	public static final String TAG = "MobileIq:TestAgentService";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only while it is started.
		return null;
	}
	
	@Override
	public void onCreate() {
	    Log.i(TAG, "Mobile IQ test agent service create"); 

	    // The null check lets the service be created without error when no agent instance is
	    // available.
	    TestAgent testAgent = TestAgent.getInstance();
	    if (testAgent != null) {
		    testAgent.startAgent();
	    }
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "Mobile IQ test agent service destroy");
		
	    TestAgent testAgent = TestAgent.getInstance();
	    if (testAgent != null) {
		    testAgent.exit();
	    }

    	// cancel notify
    	SystemManager.getInstance().cancelNotify();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	    Log.i(TAG, "Mobile IQ test agent start"); 
	}


}
