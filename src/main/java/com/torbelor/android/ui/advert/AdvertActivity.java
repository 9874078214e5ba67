/*
 * Shows a promotional web page in a WebView with a loading dialog, a tap-to-retry panel, sharing
 * and back navigation. onCreate reads the URL, title and share texts from the launching intent,
 * records the starting page's host, then builds the views and loads the page. Link clicks load
 * inside the same WebView. Each page start sets bridged, so the JavaScript bridge named android
 * acts only while the current page is on the starting host. Progress flows from the chrome client
 * through a Handler into the shared progress dialog. Leaving the screen finishes it and opens
 * EventActivity.
 */
package com.torbelor.android.ui.advert;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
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
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.ui.AppMarket.component.AppMarketAppInfoComponent;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.event.EventActivity;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

import java.io.File;
import java.util.Timer;

/**
 * 广告宣传活动
 *
 */
public class AdvertActivity extends BaseActivity implements View.OnClickListener {
	private ImageView  back,img_share ;// 左上角关闭按钮  网页分享按钮 ImageView
	private TextView  tv_title_name;//标题
	private WebView  webView;//显示网页
	private TextView loadmessage;
	private String apUrl;
	private String name;
	private RelativeLayout loading;
	private LinearLayout  ll_loading;
	private Intent intent;
	private WebSettings webSettings;
	private MyWebChromeClient client;
	private Timer timer;
	private long  timeout  = 30 * 1000;
	/**
	 * Set to 1 when a load may reveal the page and 0 after an error. onPageFinished shows the
	 * WebView only while it is 1, so a failed load that still finishes keeps the retry panel
	 * visible until ll_loading is tapped.
	 */
	private int timeouts  = 1;
	private Handler mHandler;
	/**
	 * The last progress percentage passed through handler. It is reset to 0 when a load fails.
	 */
	private int msgs;
	private String WXcontent, WXtitle;
	private String startHost;// 打开时网页的主机
	/**
	 * Written on the UI thread in onPageStarted and read from the JavaScript bridge's background
	 * thread, hence volatile.
	 */
	private volatile boolean bridged;// 当前网页在该主机上，只有这时JS接口才执行
	
	/**
	 * Created on the main thread, so the dialog text changes there even though progress comes from
	 * the chrome client. For example, a message with what 45 sets the text to "正在加载 45%".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Utils.progressDialog != null) {
				Utils.progressDialog.setMessage("正在加载 " + msg.what + "%");
			}
			msgs = msg.what;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		MyApplication.getInstance().addActivity(this);
		intent = getIntent();
		apUrl = intent.getStringExtra("apUrl")  ;
		name = intent.getStringExtra("name") ;
		WXtitle = intent.getStringExtra("WXtitle");
		WXcontent = intent.getStringExtra("WXcontent");
		// With no apUrl, startHost stays null and bridged is false for every page, so both bridge
		// methods return at once.
		startHost = apUrl == null ? null : Uri.parse(apUrl).getHost();
		initView();
		setListeners();
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(name);
		webView= (WebView) findViewById(R.id.wb_advertise);
		img_share =(ImageView) findViewById(R.id.img_share);
		loading = (RelativeLayout) findViewById(R.id.loading);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		loadmessage  = (TextView) findViewById(R.id.loadmessage);
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				msgs = 0;
				webView.stopLoading();
				timeouts = 0;
				loading.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				loadmessage.setText(getString(R.string.buffer));
				Utils.removeProgressDialog();
			}
		};

		initWebView();
	}

	private void setListeners() {
		back.setOnClickListener(this);
		img_share.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
	}
	
	@SuppressLint("JavascriptInterface")
	public void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Every link click is consumed by returning true. With network, URLs that
            	// checkUrlToShare does not handle load in this WebView. Without network, a toast
            	// is shown and nothing loads.
            	if(Utils.CheckNetworkState(AdvertActivity.this)){
            		if(! Utils.checkUrlToShare(AdvertActivity.this, url)){
                		view.loadUrl(url);
                	}
            	}else{
            		Utils.showTextToast(AdvertActivity.this, getResources().getString(R.string.toast_erorr));
            	}

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	// Recomputed for every page start. A redirect or link to another host sets it to
            	// false, and coming back to the starting host sets it to true again.
            	bridged = startHost != null && url != null && startHost.equals(Uri.parse(url).getHost());
            	super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	if(AdvertActivity.this != null && !AdvertActivity.this.isFinishing()){
                	Utils.removeProgressDialog();
                }
            	// apUrl follows the finished page, so sharing and retry use the page now shown
            	// rather than the one from the intent.
            	if(timeouts == 1){
            		loading.setVisibility(View.GONE);
            		webView.setVisibility(View.VISIBLE);
            		apUrl = url;
            	}
            }

            @Override  
	        public void onReceivedError(WebView view, int errorCode,String description, String url) {  
	            super.onReceivedError(view, errorCode, description, url);
	            Utils.removeProgressDialog();
	            msgs = 0;
				webView.stopLoading();
				timeouts = 0;
				loading.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				loadmessage.setText(getString(R.string.buffer));
				Utils.removeProgressDialog();
				apUrl = url ;
	        } 
			
		});

		client = new MyWebChromeClient();
		webView.setWebChromeClient(client);
		
		// Downloads are not handled in the WebView. With network, the URL is handed to an
		// ACTION_VIEW intent for another app to handle.
		webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                   String contentDisposition, String mimetype, long contentLength) {
            	if(Utils.CheckNetworkState(AdvertActivity.this)){
            		Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
            	}else{
            		Utils.showTextToast(AdvertActivity.this, getResources().getString(R.string.toast_erorr));
            	}
            }
        });

		// Pages can call open and WXShare through window.android. Each method returns immediately
		// unless bridged is true.
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");

		webSettings = webView.getSettings();
	    webSettings.setUseWideViewPort(true); 
	    webSettings.setBuiltInZoomControls(true);
	    // The cache mode is chosen once, when the view is built. With network, every load fetches
	    // fresh content. Offline, pages come only from the cache.
	    if(Utils.CheckNetworkState(AdvertActivity.this)){
			webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		}else{
			webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ONLY);
		}

      
      loadingUrl(apUrl);
	}
	
	/**
	 * With network, starts the load and shows the dialog at 0%. Otherwise it only shows a toast.
	 * It does not change timeouts, so callers set that first.
	 */
	public void loadingUrl(String apUrl){
		if(Utils.CheckNetworkState(AdvertActivity.this)){
			webView.loadUrl(apUrl);
			Utils.showProgressDialog(AdvertActivity.this, "正在加载 0%", true, 0);
		}else{
    		Utils.showTextToast(AdvertActivity.this, getResources().getString(R.string.toast_erorr));
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rollBack();
			break;
		case R.id.img_share:// 分享
			String shareMsg = Utils.handlerString(Constants.shareEvent, name, apUrl, "http://app.portal.example/app/appInfo.do?appRid=100");
			// The WX title and content are used only when both are non-empty. Otherwise the share
			// uses the generated message and a title built from name.
			if(WXcontent == null || WXcontent.equals("") || WXtitle == null || WXtitle.equals("")){
				Share.showShareDialog(this,shareMsg, apUrl, "星河通信官方软件“流量管家”优惠活动：" + name);
			}else{
				Share.showShareDialog(this,WXcontent, apUrl, WXtitle);
			}
			break;
		case R.id.ll_loading:
			// Resets timeouts so the next finished page is shown again, then reloads apUrl, which
			// after an error is the URL that failed.
			timeouts = 1;
			Utils.showProgressDialog(AdvertActivity.this, getString(R.string.toast_loading),false, 2);
			loadingUrl(apUrl);
            break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history. Only at its start does back leave the screen
		// through rollBack. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			rollBack();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Reuses the launching intent, extras included, retargeted at EventActivity. A new intent is
	 * made only if onCreate has not set one.
	 */
	public void rollBack() {
		finish();
		if(intent == null){
			intent = new Intent();
		}
		intent.setClass(AdvertActivity.this, EventActivity.class);
		startActivity(intent);
	}
	
	class JavaScriptInterface {
        @JavascriptInterface
        public void open(String url,String packageName, String contentid){
        	if (!bridged) {
        		return;
        	}
        	// Stored in a shared constant that endDownLoad later reads to build the apk file name.
        	// A second open call before the first download ends therefore changes which file gets
        	// opened.
        	Constants.MMAPPID = contentid;
        	if(ActionApp.isInstallSuccess(AdvertActivity.this, packageName)){
        		ActionApp.StartAppByPackageName(AdvertActivity.this, packageName);
        	}else{
	        	AppMarketAppInfoComponent componet  = new AppMarketAppInfoComponent();
	        	componet.downFile(url, Constants.MMAPPID, AdvertActivity.this, new Market_Adapter.DownLoadState() {
					
					@Override
					public void startDownLoad() {
						Utils.showTextToast(AdvertActivity.this, "文件开始下载");
					}
					
					@Override
					public void pauseDownLoad() {
						return;
					}
					
					@Override
					public void notif(int nowsize) {
						return;
					}
					
					@Override
					public void errorDownLoad(int errornum) {
						return;
					}
					
					@Override
					public void endDownLoad() {
						//调用其他程序打开下载的文件。
						File f= new File("/sdcard/LLGJ/appcenter/" + Constants.MMAPPID + ".apk");
						ActionApp.openFile(AdvertActivity.this, f);
					}
				});
        	}
        }

        /**
		 * 执行微信分享文件操作
		 * content title
		 */
        @JavascriptInterface
        public void WXShare(String content,String url,String title){
        	// Sharing runs only while the current page is on the starting host.
        	if (!bridged) {
        		return;
        	}
        	Share.showShareDialog(AdvertActivity.this,content, url, title);
        }
    }
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the dialog is removed, unless the activity is finishing. Lower values are
			// sent to handler with the percentage as the message's what.
			if(newProgress == 100){
				
				if(AdvertActivity.this != null && !AdvertActivity.this.isFinishing()){
                	Utils.removeProgressDialog();
                }
			}else{
				handler.sendMessage(handler.obtainMessage(newProgress));
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any dialog still showing and removes this activity from the list it joined in
		// onCreate, before the base class tears it down.
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
