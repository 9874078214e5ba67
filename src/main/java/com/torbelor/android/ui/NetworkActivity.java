/*
 * Shows a web page in a WebView whose address either arrives as the webViewUrl intent extra or,
 * when absent, is fetched from the server with request code 18. initWebView records the starting
 * host, installs a page client and a progress client, exposes a JavaScript object named android,
 * and loads the page. The JavaScript share call works only while the current page stays on the
 * starting host, tracked in bridged. Load errors swap the WebView for a retry panel whose tap
 * refetches the address, and the share icon asks the server for share text with code 17 before
 * opening the share dialog.
 */
package com.torbelor.android.ui;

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

/**
 * 随心网
 */
public class NetworkActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView tv_title_name;
	private ImageView img_tab;
	private WebView webView_network;
	private String webViewUrl;
	private String startHost;// 打开时网页的主机
	/**
	 * Written on the UI thread in onPageStarted and read on the JavaScript bridge thread, hence
	 * volatile.
	 */
	private volatile boolean bridged;// 当前网页在该主机上，只有这时JS接口才执行
	private WebSettings webSettings;
	/**
	 * 加载webView进度
	 */
	private MyWebChromeClient client;
	private RelativeLayout loading;
	private LinearLayout ll_loading;
	private TextView loadmessage;
	private Context mContext;
	private Intent intent;
	private Timer timer;
	private int msgs;
	/**
	 * 超时时间
	 */
	private long timeout = 30 * 1000;
	private TimerTask tt;
	/**
	 * 1 while loading normally, 0 after a load error; onPageFinished only reveals the WebView
	 * while it is 1, so a page that finishes after an error leaves the retry panel showing.
	 */
	private int timeouts = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		intent = getIntent();
		webViewUrl = intent.getStringExtra("webViewUrl");
		init();
		setListeners();
		/**
		 * 如果为空，就加载服务器地址
		 */
		if (null == webViewUrl) {
			Utils.showProgressDialog(this, getString(R.string.toast_loading),
					false, 2);
			httpService.getFlowPackageUrl(this, 18);
		}
	}

	/**
	 * 点击事件
	 */
	private void setListeners() {
		back.setOnClickListener(this);
		img_tab.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo11));
		img_tab = (ImageView) findViewById(R.id.img_tab);
		webView_network = (WebView) findViewById(R.id.webView_network);
		loading = (RelativeLayout) findViewById(R.id.loading);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		if (null != webViewUrl) {
			initWebView();
		}
	}

	/**
	 * 加载webView随心网
	 */
	@android.webkit.JavascriptInterface
	public void initWebView() {
		// Only the host part is kept, so later pages on the same host but another path still count
		// as bridged; an address with no host leaves bridged false for every page.
		startHost = Uri.parse(webViewUrl).getHost();
		// 启用支持javascript
		WebSettings settings = webView_network.getSettings();
		settings.setJavaScriptEnabled(true);
		webView_network.requestFocus();
		webView_network.setWebViewClient(new WebViewClient() {
			private String apUrl;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recomputed for every navigation before the page runs any script; a redirect or
				// link to another host turns the JavaScript share call off.
				bridged = startHost != null && url != null && startHost.equals(Uri.parse(url).getHost());
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is kept in this WebView; offline, the navigation is dropped and only
				// a toast appears.
				if (Utils.CheckNetworkState(NetworkActivity.this)) {
					view.loadUrl(url);
				} else {
					Utils.showTextToast(NetworkActivity.this, getResources()
							.getString(R.string.toast_erorr));
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Utils.removeProgressDialog();
				if (timeouts == 1) {
					// Remembers the last finished address so the share icon shares the page
					// actually shown.
					webViewUrl = url;
					loading.setVisibility(View.GONE);
					webView_network.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.removeProgressDialog();
				// Stops the load, resets the recorded progress and shows the retry panel with the
				// buffer message in place of the WebView.
				msgs = 0;
				webView_network.stopLoading();
				timeouts = 0;
				loading.setVisibility(View.VISIBLE);
				webView_network.setVisibility(View.GONE);
				loadmessage.setText(getString(R.string.buffer));
			}
		});
		client = new MyWebChromeClient();
		webView_network.setWebChromeClient(client);
		/**
		 * 注入js
		 */
		webView_network.addJavascriptInterface(new JavaScriptInterface(),
				"android");
		webSettings = webView_network.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		// Online pages bypass the cache; offline only cached copies are allowed, although
		// loadingUrl itself loads nothing while offline.
		if (Utils.CheckNetworkState(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		loadingUrl(webViewUrl);
	}

	@SuppressWarnings("deprecation")
	public void loadingUrl(String url) {
		if (Utils.CheckNetworkState(NetworkActivity.this)) {
			webView_network.loadUrl(url);
			Utils.showProgressDialog(this, "正在加载 0%", true, 0);
		} else {
			Utils.showTextToast(this,
					getResources().getString(R.string.toast_erorr));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView_network.canGoBack()) {
			webView_network.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			rollBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rollBack();
			break;
		case R.id.img_tab:
			// 分享网址链接
			Utils.showProgressDialog(mContext, mContext.getResources()
					.getString(R.string.toast_loading), false, 2);
			// The current page address is sent as JSON, and the reply arrives in onEvent with code
			// 17.
			FlowEnv_Request fr = new FlowEnv_Request();
			fr.setUrl(webViewUrl);
			String params = JsonUtils.beanToJson(fr);
			httpService.redFenXiang(this, params, 17);
			break;
		case R.id.ll_loading:
			// 重新加载一次
			timeouts = 1;
			Utils.showProgressDialog(this, getString(R.string.toast_loading),
					false, 2);
			httpService.getFlowPackageUrl(this, 18);
			break;
		default:
			break;
		}
	}

	public void onEvent(HttpServiceRes event) {
		super.onEvent(event);
		// Every reply removes the shared progress dialog first, whatever its code.
		Utils.removeProgressDialog();
		int code = event.getCode();
		if (code == 17) {
			try {
				/**
				 * 分享链接
				 */
				JSONObject json2 = new JSONObject(event.getJson().toString())
						.getJSONObject("resultObject");
				// A missing fe_url, fe_title or fe_content raises JSONException and shows the
				// timeout toast instead of the share dialog.
				FlowEnv_Response fr = new FlowEnv_Response();
				fr.setFe_url(json2.getString("fe_url"));
				fr.setFe_title(json2.getString("fe_title"));
				fr.setFe_content(json2.getString("fe_content"));
				Share.showShareDialog(this, fr.getFe_content(), fr.getFe_url(),
						fr.getFe_title());

			} catch (JSONException e) {
				e.printStackTrace();
				/**
				 * 提示异常信息
				 */
				Utils.showTextToast(mContext, mContext.getResources()
						.getString(R.string.service_timeout));
			} catch (Exception e) {
				e.printStackTrace();
				/**
				 * 提示异常信息
				 */
				Utils.showTextToast(mContext, mContext.getResources()
						.getString(R.string.service_timeout));
			}
			/**
			 * 随心网连接
			 */
		} else if (code == 18) {
			// The whole reply body is used as the address; an empty or null body keeps the retry
			// panel visible instead of loading.
			webViewUrl = event.getJson().toString();
			if (null != webViewUrl && !webViewUrl.equals("")) {
				initWebView();
			} else {
				loading.setVisibility(View.VISIBLE);
				loadmessage.setText(getString(R.string.buffer));
				Utils.removeProgressDialog();
			}
		} else if (code == -1) {
			/**
			 * 提示异常信息
			 */
			Utils.showTextToast(mContext, mContext.getResources().getString(
					R.string.service_timeout));
		}
	}

	/**
	 * 返回上一主界面
	 */
	public void rollBack() {
		finish();
		onKeyBack();
	}

	/**
	 * 界面销毁方法
	 */
	@Override
	protected void onDestroy() {
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Utils.progressDialog != null) {
				Utils.progressDialog.setMessage("正在加载 " + msg.what + "%");
			}
			// Keeps the last reported percentage; onReceivedError resets it to 0.
			msgs = msg.what;
		}
	};

	/**
	 * 判断加载进度
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				Utils.removeProgressDialog();
			} else {
				handler.sendMessage(handler.obtainMessage(newProgress));
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	class JavaScriptInterface {
		@JavascriptInterface
		public void WXShare(String content, String url, String title) {
			// Ignores calls from pages whose host differs from the starting host, so only the
			// originally opened site can open the share dialog.
			if (!bridged) {
				return;
			}
			Share.showShareDialog(NetworkActivity.this, content, url, title);
		}
	}

}
