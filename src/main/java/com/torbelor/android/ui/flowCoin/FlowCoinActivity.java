/*
 * Shows a web page in a WebView, fetching its address from the server when the launching intent
 * gives none, and lets the user share pages. onCreate reads "webViewUrl". If it is present, init
 * calls initWebView directly; if not, a request tagged 19 is sent and onEvent calls initWebView
 * with the returned address. Pages accepted by Utils.checkUrlToShare, and taps on the share icon,
 * send a request tagged 20 whose reply opens the share dialog. The bridged field gates the
 * JavaScript share call, and timeouts keeps onPageFinished from revealing the page after an error
 * until the retry button resets it.
 */
package com.torbelor.android.ui.flowCoin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.customview.menuShare.Share;
import com.torbelor.android.httpClient.HttpService;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.fenxiang.FlowEnv_Request;
import com.torbelor.android.ui.fenxiang.FlowEnv_Response;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowCoinActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back, img_tab;
	private TextView tv_title_name;
	private WebView webView_network;
	private RelativeLayout loading;
	private LinearLayout ll_loading;
	private TextView loadmessage;//加载提示
	private MyWebChromeClient client;
	private WebSettings webSettings;
	private Context mContext;
	private Intent intent;
	private String webViewUrl;// 链接地址
	private String startHost;// 打开时网页的主机
	private volatile boolean bridged;// 当前网页在该主机上，只有这时JS接口才执行
	private long timeout = 30 * 1000;// 超时时间30秒
	private TimerTask tt;
	private Timer timer;
	/**
	 * 1 is the normal state; onReceivedError sets it to 0 and the retry click sets it back to 1.
	 */
	private int timeouts = 1;
	private Handler mHandler;
	private int msgs;
	/**
	 * Progress values posted by MyWebChromeClient arrive as msg.what and rewrite the shared dialog
	 * text; for example, 45 shows 正在加载 45%.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Utils.progressDialog != null) {
				Utils.progressDialog.setMessage("正在加载 "+msg.what+"%");
			}
			msgs = msg.what;
		}
	};
	
	private boolean tiao = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_coin);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		intent = getIntent();
		webViewUrl = intent.getStringExtra("webViewUrl");// 获取链接地址
		init();
		setListeners();
		if (webViewUrl == null) {// 如果链接地址为null
			Utils.showProgressDialog(this,
					getString(R.string.toast_loading), false,
					2);
			// The reply comes back through onEvent with code 19, which loads the returned address.
			httpService
					.flowCoin(FlowCoinActivity.this, "", 19);
		}
	}

	private void setListeners() {
		back.setOnClickListener(this);
		img_tab.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo3));
		img_tab = (ImageView) findViewById(R.id.img_tab);
		webView_network = (WebView) findViewById(R.id.webView_network);
		loading = (RelativeLayout) findViewById(R.id.loading);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		// 判断是否有链接地址
		if (webViewUrl != null) {
			initWebView();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@JavascriptInterface
	public void initWebView() {
		// Taken once from the first address, so pages on any other host leave bridged false.
		startHost = Uri.parse(webViewUrl).getHost();
		webView_network.getSettings().setJavaScriptEnabled(true);
		webView_network.requestFocus();
		webView_network.setWebViewClient(new WebViewClient() {
			// 分享时需要的链接
			private String apUrl;
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recomputed at every navigation, so the JavaScript share method only acts while
				// the page is on the starting host; a null host or url gives false.
				bridged = startHost != null && url != null && startHost.equals(Uri.parse(url).getHost());
				super.onPageStarted(view, url, favicon);
				if(Utils.CheckNetworkState(FlowCoinActivity.this)){

					// For addresses this check accepts, loading is stopped and the address is sent
					// as a share request with code 20; the dialog opens when onEvent handles the
					// reply.
					if (Utils.checkUrlToShare(FlowCoinActivity.this, url)) {
						view.stopLoading();// 停止加载链接
						FlowEnv_Request fr = new FlowEnv_Request();
						fr.setUrl(url);
						String params = JsonUtils.beanToJson(fr);
						HttpService httpService = new HttpService();
						httpService.getFlowCoinShare(FlowCoinActivity.this, params, 20);
					}
				}else{
					Utils.showTextToast(FlowCoinActivity.this, getResources().getString(
							R.string.toast_erorr));
				}
			}

			// Always returns true, so the WebView never navigates by itself; the address is loaded
			// here only when a network is available, and otherwise a toast is shown and the
			// current page stays.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(Utils.CheckNetworkState(FlowCoinActivity.this)){
					view.loadUrl(url);
				}else{
					Utils.showTextToast(FlowCoinActivity.this, getResources().getString(
							R.string.toast_erorr));
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				Utils.removeProgressDialog();
				// After an error timeouts is 0, so a finished load neither records its address nor
				// hides the error screen.
				if (timeouts == 1) {
					// Keeps the last finished address, so the share icon shares the page shown now
					// rather than the first one.
					webViewUrl = url;
					loading.setVisibility(View.GONE);
					webView_network.setVisibility(View.VISIBLE);
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.removeProgressDialog();
				// Progress is reset, and the web view is swapped for the loading screen, whose
				// layout is the retry target in onClick.
				msgs = 0;
				webView_network.stopLoading();
				timeouts = 0;
				loading.setVisibility(View.VISIBLE);// 设置加载界面可见
				webView_network.setVisibility(View.GONE);// 设置网页不可见
				loadmessage.setText(getString(R.string.buffer));// 设置加载界面的文字
				Utils.removeProgressDialog();
			}

		});
		client = new MyWebChromeClient();
		webView_network.setWebChromeClient(client);
		// 实例提供JavaScript的接口
		webView_network.addJavascriptInterface(new JavaScriptInterface(),
				"android");
		webSettings = webView_network.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);// 设置放大缩小按钮
		webSettings.setLoadWithOverviewMode(true);

		// With a network, pages always bypass the cache; offline, only cached copies can be shown.
		if (Utils.CheckNetworkState(FlowCoinActivity.this)) {
			// 设置缓存模式
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		loadingUrl(webViewUrl);
	}

	/**
	 * 加载链接地址
	 * @param url
	 */
	public void loadingUrl(String url) {
		// 判断是否有网
		if (Utils.CheckNetworkState(this)) {
			webView_network.loadUrl(url);
			// The dialog starts at 0% and is updated through MyWebChromeClient and handler until
			// progress reaches 100.
			Utils.showProgressDialog(this, "正在加载 0%", true,
					0);
		} else { // 提示网络异常
			Utils.showTextToast(this,
					getResources().getString(R.string.toast_erorr));
		}
	}

	 /**
	 * 系统按钮点击事件
	 */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键-按键点击事件
		 if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断返回键-按键编码
			 // Back steps through the WebView history first and only leaves the activity when
			 // there is none left.
			 if (webView_network.canGoBack()) {
				 webView_network.goBack();// 上一页
			 } else {
				 rollBack();// 界面跳转
			 }
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	 }
	 

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the dialog is removed instead of showing 100%; lower values are posted to
			// handler.
			if (newProgress == 100) {
				Utils.removeProgressDialog();
			}else{
				handler.sendMessage(handler.obtainMessage(newProgress));
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class JavaScriptInterface {
		// android调用
		@JavascriptInterface
		public void WXShare(String content, String url, String title) {
			// Returns silently when the current page is not on startHost, as decided in
			// onPageStarted.
			if (!bridged) {
				return;
			}
			// 显示分享对话框
			Share.showShareDialog(FlowCoinActivity.this, content, url, title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回图标
			rollBack();
			break;
		case R.id.img_tab:// 转发图标
			FlowEnv_Request fr = new FlowEnv_Request();
			// webViewUrl holds the address of the last finished page, or the starting address if
			// none has finished.
			fr.setUrl(webViewUrl);
			String params = JsonUtils.beanToJson(fr);
			httpService.getFlowCoinShare(this, params, 20);
			break;
		case R.id.ll_loading:// 加载界面图标和文字
			// Retry: resetting timeouts lets the next finished page be shown, and the address is
			// requested again as in onCreate.
			timeouts = 1;
			Utils.showProgressDialog(this, getString(R.string.toast_loading),
					false, 2);
			httpService
					.flowCoin(FlowCoinActivity.this, "", 19);
			break;
		}
	}

	public void onEvent(HttpServiceRes event) {
		super.onEvent(event);
		Utils.removeProgressDialog();
		int code = event.getCode();
		// resultObject must hold shareURL, shareTitle and shareContent; a missing key or any other
		// failure ends in the timeout toast.
		if (code == 20) {// 获取流量币转人气活动分享
			try {
				JSONObject json = new JSONObject(event.getJson().toString());
				JSONObject json2 = json.getJSONObject("resultObject");
				FlowEnv_Response fr = new FlowEnv_Response();
				fr.setFe_url(json2.getString("shareURL"));
				fr.setFe_title(json2.getString("shareTitle"));
				fr.setFe_content(json2.getString("shareContent"));
				Share.showShareDialog(this, fr.getFe_content(),
						fr.getFe_url(), fr.getFe_title());
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showTextToast(mContext,
						mContext.getResources().getString(R.string.service_timeout));
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showTextToast(mContext,
						mContext.getResources().getString(R.string.service_timeout));
			}
		} else if (code == 19) {// 获取流量币首页链接
			// The whole response body is taken as the address; an empty string shows the retry
			// screen instead of loading.
			webViewUrl = event.getJson().toString();
			if (webViewUrl != null && !webViewUrl.equals("")) {// 判断是否有链接地址
				initWebView();
			} else {
				loading.setVisibility(View.VISIBLE);
				loadmessage.setText(getString(R.string.buffer));
				Utils.removeProgressDialog();
			}
		} else if (code == -1) {// 服务器异常
			Utils.showTextToast(mContext,
					mContext.getResources().getString(R.string.service_timeout));
		}
	}

	/**
	 * Finishes the activity and then calls onKeyBack.
	 */
	public void rollBack() {
		this.finish();
		onKeyBack();
	}

	@Override
	protected void onDestroy() {
		// Clears any dialog still showing and removes the activity from the application list it
		// joined in onCreate.
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
}
