/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and for the
 * WeChat app behind it. Nothing is sent anywhere: a share request is answered as the host app
 * would answer it, by starting the calling app's <package>.wxapi.WXEntryActivity with the answer
 * in the intent, which handleIntent hands to the activity's IWXAPIEventHandler. A request from an
 * app id that was not registered is answered with ERR_AUTH_DENIED; a request with nothing to share
 * is refused (sendReq gives false and no answer comes).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wxstandin_errCode";
	private static final String EXTRA_TRANSACTION = "wxstandin_transaction";

	/** App ids registered with the host. */
	private static final Set<String> registered = new HashSet<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
	}

	private static class StandInAPI implements IWXAPI {
		private final Context context;
		private final String appId;

		StandInAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			synchronized (registered) {
				registered.add(id);
			}
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendMessageToWX.Req) || !hasContent(((SendMessageToWX.Req) req).message)) {
				return false;
			}
			boolean known;
			synchronized (registered) {
				known = registered.contains(appId);
			}
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_ERR_CODE, known ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED);
			answer.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}

	private static boolean hasContent(WXMediaMessage message) {
		if (message == null) {
			return false;
		}
		if (message.mediaObject instanceof WXWebpageObject) {
			String url = ((WXWebpageObject) message.mediaObject).webpageUrl;
			return url != null && url.length() > 0;
		}
		if (message.mediaObject instanceof WXImageObject) {
			return ((WXImageObject) message.mediaObject).imageData != null;
		}
		return false;
	}
}
