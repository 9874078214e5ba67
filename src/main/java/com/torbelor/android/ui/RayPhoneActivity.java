/*
 * Shows a web page in a WebView. The address comes from the server constant response when it has
 * one, otherwise from the app.rayphone.url system property or its default. Each load opens a
 * progress dialog that MyWebChromeClient updates through a main-thread Handler and closes at 100%.
 * Back steps through the WebView history before closing, and the tab icon reopens the page in an
 * external browser.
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

public class RayPhoneActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back, img_tab;
	private TextView tv_title_name;
	private WebView webView_phone;
	private WebSettings webSettings;

	private final String webViewUrl = System.getProperty("app.rayphone.url", "http://wap.10086.cn/czjf/czjf.jsp");
	private MyWebChromeClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payphone);
		MyApplication.getInstance().addActivity(this);

		init();
		setListeners();
	}

	private void setListeners() {
		back.setOnClickListener(this);
		img_tab.setOnClickListener(this);
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo10));
		img_tab = (ImageView) findViewById(R.id.img_tab);

		webView_phone = (WebView) findViewById(R.id.webView_payphone);

		// The network check only sets visibility or shows a toast; initWebView runs either way.
		if (Utils.CheckNetworkState(this)) {
			webView_phone.setVisibility(View.VISIBLE);
		} else {
			Utils.showTextToastCenter(this, getResources().getString(
					R.string.toast_erorr));

		}
		initWebView();

	}

	/**
	 * 加载网页WebView
	 */
	public void initWebView() {
		webView_phone.getSettings().setJavaScriptEnabled(true);
		webView_phone.requestFocus();

		webView_phone.setWebViewClient(new WebViewClient() {

			// Loads each link inside this WebView; returning true marks the navigation as handled
			// here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Utils.removeProgressDialog();
			}
		});

		client = new MyWebChromeClient();
		webView_phone.setWebChromeClient(client);

		webSettings = webView_phone.getSettings();

		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);

		// A server-provided address takes priority over webViewUrl.
		if (getServiceConstantResponse() != null
				&& getServiceConstantResponse().getAndroidRayPhoneUrl() != null) {
			loadingUrl(getServiceConstantResponse().getAndroidRayPhoneUrl());

		} else {
			loadingUrl(webViewUrl);
		}
	}

	public void loadingUrl(String url) {

		webView_phone.loadUrl(url);
		// Dialog starts at 0%; onPageFinished or a progress of 100 removes it.
		Utils.showProgressDialog(this, "正在加载 0%", true, 0);
	}

	/**
	 * Non-back keys go to super. Back is always consumed: it goes back a page when history allows,
	 * otherwise it closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && webView_phone.canGoBack()) {
			webView_phone.goBack();
		} else {
			rollBack();
		}
		return true;
	}



	public void rollBack() {
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_tab:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Falls back to webViewUrl when getUrl returns null.
			Uri content_url = Uri.parse(webView_phone.getUrl() != null ? webView_phone.getUrl() : webViewUrl);
			intent.setData(content_url);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {

			if (progress == 100) {
				Utils.removeProgressDialog();
			} else {
				// The progress value travels as the message's what field; for example, 40 makes
				// the dialog read "正在加载 40%".
				handler.sendMessage(handler.obtainMessage(progress));
			}
			super.onProgressChanged(view, progress);

		}
	}

	/**
	 * Created on the main thread, so dialog text is changed there; it does nothing if no dialog is
	 * showing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Utils.progressDialog != null) {
				Utils.progressDialog.setMessage("正在加载 " + msg.what + "%");
			}
		}
	};


}
