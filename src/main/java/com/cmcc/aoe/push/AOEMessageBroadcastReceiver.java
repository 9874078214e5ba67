/*
 * Handles the broadcast sent when a push notification is tapped. Depending on the push type, it
 * opens the app or a web page, then passes the same intent to the inherited routing so the push
 * service also gets it. Null intents and other actions are ignored.
 */
package com.cmcc.aoe.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AOEMessageBroadcastReceiver extends AOEBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	if(intent!=null){
    		String action = intent.getAction();
    		// PushType defaults to -1 when absent; that matches no branch, so no activity starts,
    		// but handleIntent still runs.
    		int type = intent.getIntExtra("PushType", -1);
    		String data = intent.getStringExtra("PushPropertyData");
    		String id = intent.getStringExtra("MsgId");
    		String appid = intent.getStringExtra("appid");
    		if (null != action && action.equals("com.aoe.action.MESSAGE_RECEIVED")) {
    			Intent launchIntent = null;
    			// Types 2 and 4 both open this app's launcher activity, while type 3 opens the URL
    			// carried in PushPropertyData.
    			if (type == 2) 
    			{
    				PackageManager pm = context.getPackageManager();
    				launchIntent = pm.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
    			} 
    			else if (type == 3) 
    			{
    				Uri uri = data != null ? Uri.parse(data) : null;
    				String scheme = uri != null ? uri.getScheme() : null;
    				// Only http and https URLs are opened; any other scheme or missing data leaves
    				// launchIntent null.
    				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
    				{
    					launchIntent = new Intent();//浏览器打开的intent
    					launchIntent.setAction(Intent.ACTION_VIEW);
    					launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
    					launchIntent.setData(uri);
    				}
    			}
    			else if(type == 4)
    			{
    				PackageManager pm = context.getPackageManager();
    				launchIntent = pm.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
    			}
    		
    			if (launchIntent != null)
    			{
    				// NEW_TASK is required because the activity is started from a receiver context
    				// rather than an activity; CLEAR_TOP brings an existing instance forward.
    				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
    				context.startActivity(launchIntent);
    			}
    			handleIntent(context,intent);
    		}
    		}
    }
}
