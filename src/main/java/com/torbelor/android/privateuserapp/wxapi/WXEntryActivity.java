/*
 * Activity that receives WeChat SDK callbacks: onCreate hands its launching intent to the API,
 * which calls onReq or onResp, and onResp always ends the activity. A successful share marks the
 * application's shared share record, posts it to the server as JSON and, when NETWORK was set to 1
 * beforehand, starts a follow-up timeline share whose text includes NETWORK_NUM. The activity adds
 * itself to the application's activity list on create and removes itself on destroy.
 */
package com.torbelor.android.privateuserapp.wxapi;

import android.os.Bundle;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
    private IWXAPI api;
    /**
     * Set to 1 from outside to request the follow-up share; reset to 0 after that share or on
     * cancel, but left unchanged on denial or other codes.
     */
    public static int NETWORK = 0;
    /**
     * Inserted into the follow-up share text; read only when NETWORK is 1.
     */
    public static String NETWORK_NUM = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", false);
        // handleIntent dispatches to onReq or onResp with this activity as the handler.
        api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0) {
		System.out.println("aa");		
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			System.out.println("-------分享成功");
			MyApplication.getInstance();
			// The flag is set on the shared record before it is serialized, so the count request
			// carries "0".
			MyApplication.wxcb.setSh_share_flag("0");
			MyApplication.getInstance();
			String params = JsonUtils.beanToJson(MyApplication.wxcb);
			httpService.shareCount(this, params);
			if(NETWORK==1){
				String shareMsg = Utils.handlerString(Constants.shareNetwork, NETWORK_NUM,"http://app.example/app/appInfo.do?appRid=100", "");
				// Passing 1 selects the timeline scene in WXShare.shareWX.
				WXShare.getInstance(this).shareWX(1, this, shareMsg, "http://app.example/app/appInfo.do?appRid=100", "示例通信官方软件“流量管家”提供查流量、办套餐、下软件、测网速等贴心服务，更准确、更快速。");
				NETWORK=0;
			}
			Utils.showTextToast(this, getString(R.string.share_sucess));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("-------分享取消");
			NETWORK=0;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println("-------分享拒绝");
			Utils.showTextToast(this, getString(R.string.share_error));
			break;
		default:
			break;
		}
		// Every outcome, unknown codes included, finishes the activity.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
