/*
 * Builds WeChat share requests and sends them through an IWXAPI held on one shared instance.
 * getInstance creates and registers a fresh API object on each call and returns the same static
 * instance every time, so it must be called before either share method. shareWX sends a web page
 * link with title, description and a scaled logo thumbnail. shareImageWX fills the application's
 * shared share record and sends a saved PNG from external storage as an image.
 */
package com.torbelor.android.privateuserapp.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbelor.android.imageload.ImageFileCache;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WXShare {

	public IWXAPI api;
	/**
	 * Created eagerly; api stays null until getInstance has been called once.
	 */
	public static WXShare instance=new WXShare();
	
	/**
	 * Replaces api on every call, so the API uses the context passed last.
	 */
	public static WXShare getInstance(Context context) {
		instance.api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		instance.api.registerApp("YOUR_WX_APP_ID");
		return instance;
	}
	public void shareWX(int flag,final Context context,final String shareMsg,final String url,final String title){
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = shareMsg;
        try {
		   	// A thumbnail failure is only logged, and the request is still sent.
		   	Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
	        bmp.recycle();
		    msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // flag 0 sends to a chat session; any other value posts to the timeline.
        req.scene = flag == 0? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
	}
	public void shareImageWX(int flag,final Context context){
		// The shared record is filled even when the image file is missing: shape and type "2",
		// level one "1005", and empty content, URL and title.
		MyApplication.getInstance();
		MyApplication.wxcb.setSh_share_shape("2");
		MyApplication.getInstance();
		MyApplication.wxcb.setSh_share_level_one("1005");
		MyApplication.getInstance();
		MyApplication.wxcb.setSh_share_content("");
		MyApplication.getInstance();
		MyApplication.wxcb.setSh_share_url("");
		MyApplication.getInstance();
		MyApplication.wxcb.setSh_share_title("");
		MyApplication.getInstance();
		MyApplication.wxcb.setSh_share_type("2");
		// Fixed path under the SD card root, LLGJ/NetWorkTest.png, which must already have been
		// written before sharing.
		String pathvvv = ImageFileCache.getSDPath() + "/LLGJ/"
				+ "NetWorkTest" + ".png";

		File mfile = new File(pathvvv);
		if(mfile.exists()){
			// 初始化一个WXImageObject对象
			Bitmap bmp = BitmapFactory.decodeFile(pathvvv);
			WXImageObject imgObj = new WXImageObject(bmp);
	      
			// 用WXImageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(imgObj);
	             
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			 
			// 调用api接口发送数据到微信
			api.sendReq(req);
		    }else{
			 // Without the file nothing is sent and only a toast is shown.
			 Utils.showTextToast(context, context.getString(R.string.share_img_fail));
		      }
	}
}
