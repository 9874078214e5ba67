/*
 * Shows one web page inside the activity's WebView and keeps navigation inside it. onCreate
 * inflates the layout, init binds views and warns when there is no network, and initWebView turns
 * on JavaScript, zoom and wide viewport before loading webViewUrl. Load progress flows from
 * MyWebChromeClient through handler into the shared Utils progress dialog, which is removed at
 * 100%, on page finish or on destroy. The back key steps through WebView history before finishing,
 * and the tab icon hands the same URL to an external viewer.
 */
package com.torbelor.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

/**
 * 商务通
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView tv_title_name;
	private ImageView img_tab;
	private WebView webView_business;
	/**
	 * Read once per instance from the JVM system property app.business.url, falling back to the
	 * built-in address when the property is unset.
	 */
	private final String webViewUrl = System.getProperty("app.business.url", "http://wap.10086.cn/index.html");
	private WebSettings webSettings;
	/**
	 * 加载webView进度
	 */
	private MyWebChromeClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		init();
		setListeners();
	}

	/**
	 * 点击事件
	 */
	private void setListeners() {
		back.setOnClickListener(this);
		img_tab.setOnClickListener(this);
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo8));
		img_tab = (ImageView) findViewById(R.id.img_tab);
		webView_business = (WebView) findViewById(R.id.webView_business);
		// Without a network only a toast is shown; initWebView still runs below, so the load is
		// attempted anyway.
		if (Utils.CheckNetworkState(this)) {
			webView_business.setVisibility(View.VISIBLE);
		} else {
			Utils.showTextToastCenter(this,
					getResources().getString(R.string.toast_erorr));
		}
		MyApplication.getInstance().addActivity(this);
		initWebView();
	}

	/**
	 * 加载webView商务通
	 */
	public void initWebView() {
		// 启用支持javascript
		WebSettings settings = webView_business.getSettings();
		settings.setJavaScriptEnabled(true);
		webView_business.requestFocus();
		webView_business.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every clicked link in this same WebView and returning true keeps
				// navigation out of external browsers.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Utils.removeProgressDialog();
			}
		});
		client = new MyWebChromeClient();
		webView_business.setWebChromeClient(client);
		webSettings = webView_business.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		loadingUrl(webViewUrl);
	}

	public void loadingUrl(String url) {
		webView_business.loadUrl(url);
		// The dialog starts at 0%; handler rewrites its text as progress arrives.
		Utils.showProgressDialog(this, "正在加载 0%", true, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when there is nothing to go back to does it
		// finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView_business.canGoBack()) {
			webView_business.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			rollBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 返回上一主界面
	 */
	public void rollBack() {
		finish();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_tab:
			// Opens the starting address, not the page currently shown, with whatever app handles
			// ACTION_VIEW for that URI.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(webViewUrl);
			intent.setData(content_url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the thread that created the activity; msg.what carries the percentage, so a value of
	 * 45 shows 正在加载 45%.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Utils.progressDialog != null) {
				Utils.progressDialog.setMessage("正在加载 " + msg.what + "%");
			}
		}
	};

	/**
	 * 显示加载进度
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

}
