/*
 * Sets up a given WebView with JavaScript, wide viewport and zoom, loads the stored URL, and shows
 * loading progress in the shared progress dialog in Utils. Progress reported to the chrome client
 * goes as a message to a handler that rewrites the dialog text. The dialog is removed at 100
 * percent or when a page finishes. setWebViewUrl must be called before initWebView, which loads
 * that URL.
 */
package com.torbelor.android.ui.NetworkTest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbelor.android.util.Utils;

public class WebViewCustom {
	
	public WebView webView_network;
	private Context context;
	private WebSettings webSettings;
	private String webViewUrl; 
	public MyWebChromeClient client;	 

	public WebViewCustom(WebView webView_network,Context context) {		
		this.webView_network = webView_network;
		this.context = context;		 
	}


	public String getWebViewUrl() {
		return webViewUrl;
	}


	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}


	public void  initWebView()
	  {
				
		webView_network.getSettings().setJavaScriptEnabled(true);  //设置WebView属性，能够执行Javascript脚本
		webView_network.requestFocus();                              
		webView_network.setWebViewClient(new WebViewClient() {       //加载url不用第三方浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
  
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView.
                view.loadUrl(url);  
                return true;  
            }  
  @Override
        public void onPageFinished(WebView view, String url) {
                 Utils.removeProgressDialog();
        }
        });		
		
		    /**
		     * 通过webChromeClient来监听网页加载的进度
		    */
		    client = new MyWebChromeClient();
		    webView_network.setWebChromeClient(client);
		   
		    webSettings = webView_network.getSettings();		    
		    webSettings.setUseWideViewPort(true);           //显示WEBVIEW大小
		    webSettings.setBuiltInZoomControls(true);
		    webSettings.setLoadWithOverviewMode(true);
		    loadingUrl(webViewUrl); 
	}
	
	
	/**
	 * 加载URL地址
	 * @param url
	 */
	public void loadingUrl(String url){
		webView_network.loadUrl(url);
	    // The dialog is shown after the load starts; onPageFinished or progress reaching 100
	    // removes it.
	    Utils.showProgressDialog(context, "正在加载 0%", true, 0);
	}
	
	
  	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object.
	 */
	private Handler handler = new Handler(){

	      @Override
	      public void handleMessage(Message msg) {
	    
	        if(Utils.progressDialog !=null){
	              Utils.progressDialog.setMessage("正在加载 "+msg.what+"%");
	        }
	         
	        
	      }
	      
	    };  

	 
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int progress) { //监听网页加载的进度
            if(progress ==100){
                     Utils.removeProgressDialog(); 
            }else{
            	  // The progress value travels as the message's what field; for 45 the dialog
            	  // reads "正在加载 45%".
            	  handler.sendMessage(handler.obtainMessage(progress));
            }
            super.onProgressChanged(view, progress); 
   
         }
	}


}
