/*
 * Gets an app's package download URL from the order API and downloads the package into an
 * appcenter folder on external storage. Start, percent progress, finish and error codes are
 * reported to a DownLoadState. getDownLoadUrl caches the URL in downUrl and passes it to downFile.
 * downFile creates the shared HttpUtils once and keeps the running HttpHandler so stop can cancel
 * it. The cached URL is reused on later calls, whatever appId they pass.
 */
package com.torbelor.android.ui.AppMarket.component;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.httpClient.SXHttpClientMM;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.AppMarketAppInfoActivity;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.util.Utils;
import com.torbelor.android.util.XMlUtils;

import java.io.File;
import java.io.IOException;

public class AppMarketAppInfoComponent {

	public HttpUtils http;
	public HttpHandler handler;
	public String downUrl;

	/**
	 * 下载地址的获取
	 * 
	 * @param context
	 * @param appId
	 * @param state
	 */
	public void getDownLoadUrl(final Context context, final String appId, final Market_Adapter.DownLoadState state) {
		if (downUrl != null) {
			downFile(downUrl, appId, context, state);
		} else {
			String param = "ds/order.api?appId=" + appId + "&channelId=90.210010.LL";
			SXHttpClientMM.post(param, "", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String arg0) {
					// The reply is XML, and the string read from it becomes the cached URL. The
					// download starts here only while http is still null, meaning downFile has not
					// yet run on this instance.
					downUrl = XMlUtils.readStringXmlOut(arg0);
					if (http == null) {
						downFile(downUrl, appId, context, state);
					}
					super.onSuccess(arg0);
				}

				@Override
				public void onFailure(Throwable arg0) {
					Utils.showTextToast(context, context.getResources().getString(R.string.toast_erorr));
					super.onFailure(arg0);
				}

			});
		}
	}

	public void downFile(String downLoadUrl, final String appId, final Context context,
			final Market_Adapter.DownLoadState state) {
		if (http == null) {
			http = new HttpUtils();
		}
		// 当应用详情没有finish，就点击下载 (only the app page's own download waits for that)
		if (!(context instanceof AppMarketAppInfoActivity) || !AppMarketAppInfoActivity.isOnDestory) {
			// The canonical-path check below rejects an appId that would resolve outside the
			// folder, for example "../x" giving /sdcard/LLGJ/x.apk. In that case downFile returns
			// without downloading or notifying the state.
			String target = "/sdcard/LLGJ/appcenter/" + appId + ".apk";
			if (!isInsideFolder(new File("/sdcard/LLGJ/appcenter/"), new File(target))) {
				return;
			}
			// The xUtils flags resume a partial file and do not rename it, and the handler is kept
			// so stop() can cancel it.
			handler = http.download(downLoadUrl, target, true, false,
					new RequestCallBack<File>() {

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// Multiplying before dividing keeps whole-percent precision in long
							// arithmetic: 512 of 2048 bytes gives 51200 / 2048 = 25.
							state.notif((int) (current * 100 / total));
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							state.startDownLoad();
							super.onStart();
						}

						@Override
						public void onStopped() {
							super.onStopped();
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							state.endDownLoad();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// 416 is the HTTP range-not-satisfiable status that a resumed request
							// gets when the local file is already complete, and code 0 is shown as
							// a network failure. errorDownLoad receives the code in every case.
							if (arg0.getExceptionCode() == 416) {
								Utils.showTextToast(context, "文件已存在");
							} else if (arg0.getExceptionCode() == 0) {
								Utils.showTextToast(context, "网络异常");
							}
							state.errorDownLoad(arg0.getExceptionCode());
						}
					});
		}
	}

	public void stop() {
		if (handler != null) {
			handler.stop();
		}
	}

	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			// Appending the separator stops a sibling such as appcenter2 from matching the
			// appcenter prefix, and an IOException counts as outside.
			return target.getCanonicalPath().startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
