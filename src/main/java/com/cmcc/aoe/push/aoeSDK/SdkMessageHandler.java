/*
 * Dispatches messages from the push service to an SDK instance that is reached through a weak
 * reference. It first turns the bundle's "errorCode" into the code passed to callbacks, then calls
 * the callback that matches msg.what. A registration response stores the token in the
 * "AppAOEToken" preferences under the app id and records a "06" statistic, unless a service
 * restart is under way. Message 32 marks a restart and uninitializes the SDK.
 */
package com.cmcc.aoe.push.aoeSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.log.AoeLog;

import java.lang.ref.WeakReference;

final class SdkMessageHandler extends Handler
{
    /**
     * Holds the SDK weakly, so this handler does not keep it reachable; get() yields null once the
     * SDK has been collected.
     */
    WeakReference sdkRef = null;

    SdkMessageHandler(AoiSDK sdk)
    {
        sdkRef = new WeakReference(sdk);
    }

    public final void handleMessage(Message msg)
    {
        AoeLog.debug("AOESDK", "IncomingHandler handleMessage");
        AoiSDK sdk = (AoiSDK)sdkRef.get();
        Bundle b = msg.getData();
        // Maps the status: 200 becomes 0, while -5, -6 and -7 pass through unchanged. Any other
        // value becomes -1, including a missing key, for which Bundle.getInt returns 0.
        int errorCode = -1;
        if (b.getInt("errorCode") == 200)
            errorCode = 0;
        else if (b.getInt("errorCode") == -5)
            errorCode = -5;
        else if (b.getInt("errorCode") == -6)
            errorCode = -6;
        else if (b.getInt("errorCode") == -7)
            errorCode = -7;

        switch (msg.what)
        {
        case 2:
            AoeLog.debug("AOESDK", "Message type : AOE_MESSAGE_REG_RSP");
            sdk.registered = true;
            String token = b.getString("token");
            AoeLog.debug("AOESDK", "token:" + token);

            // During a restart the reply only sets registered; onInit, the token store and the
            // "06" statistic are all skipped.
            if (!sdk.serviceRestart)
            {
                AoeLog.debug("AOESDK", "call onInit");
                sdk.callback.onInit(errorCode, token);
                sdk.serviceRestart = false;
                Context context = AoiSDK.context;
                String appId = AoiSDK.appId;
                SharedPreferences.Editor editor = context.getSharedPreferences("AppAOEToken", 0).edit();
                editor.putString(appId, token);
                editor.commit();
                sdk.appStatistics("06", null);
            }
            break;
        case 34:
            sdk.registered = false;
            sdk.callback.onUnregister(errorCode);
            break;
        case 43:
            sdk.callback.onSetTags(errorCode);
            break;
        case 12:
            sdk.callback.onSetPushState(errorCode);
            break;
        case 5:
            AoeLog.debug("AOESDK", "Message type : AOE_MESSAGE_NOTIFY");
            AoiSDK.handlePushMessage(sdk, b, errorCode);
            break;
        case 8:
            byte[] data = b.getByteArray("postData");
            sdk.callback.onPostData(errorCode, data);
            break;
        case 32:
            // Set before uninit(), so the next registration response takes the restart path above.
            sdk.serviceRestart = true;
            AoeLog.debug("AOESDK", "SDK unbind old service");
            sdk.uninit();
            break;
        default:
            super.handleMessage(msg);
        }
    }
}
