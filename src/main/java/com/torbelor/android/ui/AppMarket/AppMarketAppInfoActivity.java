/*
 * Shows the detail page of one market app named by the "contentid" intent extra and lets the user
 * open, install or download it. onCreate reads the extras and binds the views, then InitAT shows a
 * progress dialog and calls getListMsg, which posts a "10008" query filtered by contentid. A
 * parsed reply fills bean, and onFinish then calls setUI. The text of tv_state serves as the
 * download state: checkState branches on it and drives AppMarketAppInfoComponent, which reports
 * back through the DownLoadState callbacks. onDestroy stops the component and posts the contentid
 * and the final label to EventCache.eventDown.
 */
package com.torbelor.android.ui.AppMarket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.customview.menuShare.Share;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.SXHttpClient;
import com.torbelor.android.imageload.ImageViewDownLoad;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter.DownLoadState;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter.ViewHolder;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter.View_State;
import com.torbelor.android.ui.AppMarket.component.AppMarketAppInfoComponent;
import com.torbelor.android.ui.adapter.GralleryImageAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件详情界面
 */
public class AppMarketAppInfoActivity extends BaseActivity implements OnClickListener,CommonRequest,DownLoadState {

	private ImageView back;
	private TextView tv_title_name,tv_content;
	private RatingBar rating;
	private TextView tv_name,tv_date;
	private TextView tv_appver,tv_size,tv_size_now;
	private ImageView img_icon,img_down;
	private LinearLayout ll_down;
	private Gallery gallery;
	private ProgressBar progressBar;
	private TextView tv_downLoad;
	private ImageView img_share,img_info;
	private TextView tv_state;
	/**
	 * True while the introduction is expanded to unlimited lines; hideTextView flips it.
	 */
	private boolean isUp = false;
	private GralleryImageAdapter adapter;
	/**
	 * Preview picture URLs for the gallery; each successful parse appends two entries.
	 */
	private List<String> list = new ArrayList<String>();
	private ImageViewDownLoad imgDownLoad;
	/**
	 * Stays null until a reply parses; onFinish calls setUI only when it is set.
	 */
	private MMMartekAppInfo_Response bean;
	/**
	 * progress comes from the intent and is parsed with Integer.parseInt in setUI whenever
	 * downState is true, so it must then hold an integer string.
	 */
	private String name,contentid,progress;
	private Intent intent;
	private boolean downState;
	private RelativeLayout loading;
	/**
	 * Public and static, so it is shared across instances: false from onCreate until onDestroy
	 * sets it true.
	 */
	public static boolean isOnDestory;
	private TextView loadmessage;
	private LinearLayout ll_loading;
	private AppMarketAppInfoComponent component;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketappinfo);
		isOnDestory = false;
		imgDownLoad = new ImageViewDownLoad(this);
		component = new AppMarketAppInfoComponent();
		intent = getIntent();
		name = intent.getStringExtra("name");
		contentid = intent.getStringExtra("contentid");
		downState = intent.getBooleanExtra("downState", false);
		progress = intent.getStringExtra("progress");
		MyApplication.getInstance().addActivity(this);
		initView();
		setListeners();
		new InitAT().execute();
	}
	
		/**
		 * Progress push for a row's ViewHolder; the bar is shown for any holder, but its value
		 * changes only when holder.contentid matches the loaded app. Example: packageSize "2048"
		 * at 50% gives 2048/1024*50/100 = 1.0 passed to getAppSizeNow.
		 */
		@Override
		public void onEvent(ViewHolder holder){ 
			if(progressBar!=null && tv_size_now!=null){
				progressBar.setVisibility(View.VISIBLE);
				tv_size_now.setVisibility(View.VISIBLE);
				if(holder.contentid.equals(bean.getContentid())){
					progressBar.setProgress(holder.progress.getProgress());
					tv_size_now.setText(Utils.getAppSizeNow(Float.parseFloat(holder.packageSize)/1024*holder.progress.getProgress()/100)+"/");
				}
				
			}
		}
	
		
	//获取服务
	public void getListMsg(String contentid){
		List<Conditions> condList = new ArrayList<Conditions>();
		Conditions cond = new Conditions("contentid", "=", contentid);
		condList.add(cond);
		// Asks for one result on page 1 with no ordering; only the first array element is read
		// below.
		String conArr = HttpUtils.getJsonToString(condList.toArray(new Conditions[condList.size()]), null, 1, 1,true);
		SXHttpClient.post("service/execute.action", HttpUtils.getJson(this,
				"10008", conArr,this.getUser_2()==null?"":this.getUser_2().getPhone()+""), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				loadmessage.setText("");
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				json = HttpUtils.checkJson(json, AppMarketAppInfoActivity.this, 0);
				try {
					// The replies "1" and "[]" from checkJson are treated as "no data" and produce
					// the error toast.
					if (!json.equals("1") && !json.equals("[]") && json != null) {
						JSONArray array = new JSONArray(json);
						// only the first entry is used
						if (array.length() > 0) {
							JSONObject o = array.getJSONObject(0);
							bean = new MMMartekAppInfo_Response();
							bean.setName(o.getString("name"));
							bean.setDownloadtimes(o.getString("downloadtimes"));
							bean.setPackageSize(o.getString("packageSize"));
							bean.setIntroduction(o.getString("introduction"));
							bean.setSeriesname(o.getString("seriesname"));
							bean.setLogo4(o.getString("logo4"));
							bean.setStarcount(o.getInt("starcount"));
							
							bean.setClientpreviewpicture1(o.getString("clientpreviewpicture1"));
							bean.setClientpreviewpicture2(o.getString("clientpreviewpicture2"));
							list.add(bean.getClientpreviewpicture1());
							list.add(bean.getClientpreviewpicture2());
							String contentid = o.getString("contentid");
							bean.setContentid(contentid);
							String packageName = o.getString("packageName");
							bean.setPackageName(packageName);
							bean.setLupddate(o.getString("lupddate"));
							// Picks the label for bean: installed gives open; otherwise an APK for
							// this contentid on the SD card that openFileSD accepts for
							// packageSize gives install; anything else gives download.
							if(ActionApp.isInstallSuccess(AppMarketAppInfoActivity.this, packageName)){
								bean.setState("打  开");
							}else{
								File file = new File("/sdcard/LLGJ/appcenter/"+contentid+".apk");
								if(ActionApp.openFileSD(AppMarketAppInfoActivity.this, file, o.getString("packageSize"))){
									bean.setState("安  装");
								}else{
									bean.setState("下  载");
								}
							}
						}
					}else{
						Utils.showTextToast(AppMarketAppInfoActivity.this, getResources().getString(R.string.toast_erorr));
					}
				} catch (Exception e) {
					// Clearing bean keeps onFinish from calling setUI with partial data and leaves
					// the loading overlay up; ll_loading is re-enabled so a tap can retry.
					bean = null;
					Utils.showTextToast(AppMarketAppInfoActivity.this, getResources().getString(R.string.toast_erorr));
					Utils.removeProgressDialog();
					ll_loading.setEnabled(true);
					loadmessage.setText(getString(R.string.buffer));
				}
			}

			@Override
			public void onFinish() {
				Utils.removeProgressDialog();
				// onFinish also runs after a failure, so the overlay is hidden only when bean
				// parsed.
				if(bean!=null){
					setUI();
					loading.setVisibility(View.GONE);
				}
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable arg0) {
				Utils.showTextToast(AppMarketAppInfoActivity.this, getResources().getString(R.string.toast_erorr));
				ll_loading.setEnabled(true);
				loadmessage.setText(getString(R.string.buffer));
				Utils.removeProgressDialog();
			}
		});
	}
	
	//初始化
	private void setUI() {
		imgDownLoad.getImageUrlFIT(img_icon, bean.getLogo4(),R.drawable.img_buffer1);
		// packageSize is divided by 1024 and suffixed with "M"; "2048" displays whatever
		// getAppSizeNow makes of 2.0.
		tv_size.setText(Utils.getAppSizeNow(Float.parseFloat(bean.getPackageSize())/1024)+"M");
		tv_name.setText(bean.getName());
		tv_appver.setText("V"+bean.getSeriesname());
		rating.setRating(bean.getStarcount());
		tv_content.setText(bean.getIntroduction());
		tv_downLoad.setText(Utils.getAppendNum(bean.getDownloadtimes()));
		adapter = new GralleryImageAdapter(this, list);
		gallery.setAdapter(adapter);
		tv_date.setText(bean.getLupddate());
		// Same open/install/download choice as in onSuccess, but here the APK path uses the
		// contentid from the intent.
		if(ActionApp.isInstallSuccess(this, bean.getPackageName())){
			tv_state.setText(View_State.打开.toString());
			tv_state.setBackgroundResource(R.drawable.open);
		}else{
			File file = new File("/sdcard/LLGJ/appcenter/"+contentid+".apk");
			if(ActionApp.openFileSD(this, file, bean.getPackageSize())){
				tv_state.setText(View_State.安装.toString());
				tv_state.setBackgroundResource(R.drawable.install);
			}else{
				tv_state.setText(View_State.下载.toString());
				tv_state.setBackgroundResource(R.drawable.market_button);
			}
		}
		// A download already running in the list screen overrides the label; checkState answers
		// that label only with a toast.
		if(downState){
			tv_state.setText("下  载  中...");
			progressBar.setVisibility(View.VISIBLE);
			tv_size_now.setVisibility(View.VISIBLE);
			progressBar.setProgress(Integer.parseInt(progress));
			tv_size_now.setText(Utils.getAppSizeNow(Float.parseFloat(bean.getPackageSize())/1024*Integer.parseInt(progress)/100)+"/");
		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(name);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_size_now = (TextView) findViewById(R.id.tv_size_now);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_appver = (TextView) findViewById(R.id.tv_appver);
		rating = (RatingBar) findViewById(R.id.rating);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_down = (LinearLayout) findViewById(R.id.ll_down);
		img_down = (ImageView) findViewById(R.id.img_down);
		gallery = (Gallery) findViewById(R.id.gallery);
		tv_downLoad = (TextView) findViewById(R.id.tv_downLoad);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_info = (ImageView) findViewById(R.id.img_info);
		tv_state = (TextView) findViewById(R.id.tv_state);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
	}
	private void  setListeners() {
		back.setOnClickListener(this);
		ll_down.setOnClickListener(this);
		tv_content.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_info.setOnClickListener(this);
		tv_state.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
		// The retry area stays disabled until a load fails.
		ll_loading.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_share:
			
			String contentShareApp = Utils.handlerString(Constants.shareApp, "http://app.market.example/app/appInfo.do?appRid=100", "", "");
			 Share.showShareDialog(this, contentShareApp, "http://app.market.example/app/appInfo.do?appRid=100","示例公司官方软件“流量管家”提供查流量、办套餐、下软件、测网速等贴心服务，更准确、更快速。");
			break;
		case R.id.tv_content:
			hideTextView();
			break; 
		case R.id.ll_down:
			hideTextView();
			break;
		case R.id.tv_state:
			checkState();
			break;
		case R.id.ll_loading:
			// Retries the whole load; it falls through to default, which only breaks.
			new InitAT().execute();
		default:
			break;
		}
	}

	//显示隐藏
	public void hideTextView(){
		// Toggles the introduction between unlimited lines and three lines, swapping the arrow
		// image to match.
		if(!isUp){
			tv_content.setSingleLine(false);
			img_down.setBackgroundResource(R.drawable.hide);
			isUp = true;
		}else{
			tv_content.setLines(3);
			img_down.setBackgroundResource(R.drawable.show);
			isUp = false;
		}
	}
	
	//实现各按钮事件
	public void checkState(){
		// The label text is the state, so each branch compares it with a View_State toString; a
		// label not equal to any of them does nothing.
		String state = tv_state.getText().toString();
		if(state.equals(View_State.打开.toString())){
			ActionApp.StartAppByPackageName(this, bean.getPackageName());
		}else if(state.equals(View_State.安装.toString())){
			File file = new File("/sdcard/LLGJ/appcenter/"+contentid+".apk");
			ActionApp.openFile(this, file);
		}else if(state.equals(View_State.暂停.toString())){
			tv_state.setText(View_State.下载.toString());
			tv_state.setBackgroundResource(R.drawable.market_button);
			// Pausing stops the component; the next download tap requests the URL again.
			component.stop();
		}else if(state.equals(View_State.下载.toString())){
			tv_state.setText(View_State.暂停.toString());
			tv_state.setBackgroundResource(R.drawable.pause);
			// Passes this as the DownLoadState listener, so startDownLoad, notif, endDownLoad and
			// errorDownLoad arrive here.
			component.getDownLoadUrl(this, bean.getContentid(), this);
		}else if(state.equals("下  载  中...")){
			Utils.showTextToast(this, "文件正在下载中...");
		}
	}
	
	@Override
	protected void onResume() {
		// Re-checks after returning from another screen, such as the installer; it can only move
		// the label to open or install, never back to download.
		if(bean!=null){
			if(ActionApp.isInstallSuccess(this, bean.getPackageName())){
				tv_state.setText(View_State.打开.toString());
				tv_state.setBackgroundResource(R.drawable.open);
			}else{
				File file = new File("/sdcard/LLGJ/appcenter/"+contentid+".apk");
				if(ActionApp.openFileSD(this, file, bean.getPackageSize())){
					tv_state.setText(View_State.安装.toString());
					tv_state.setBackgroundResource(R.drawable.install);
				};
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		component.stop();
		String[] datas = new String[2];
		datas[0] = contentid;
		datas[1] = tv_state.getText().toString();
		// Publishes the contentid and last label so listeners on EventCache.eventDown can bring
		// their own rows in line.
		EventCache.eventDown.post(datas);
		isOnDestory = true;
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * The CommonRequest callbacks are left empty; this screen sends its request through
	 * SXHttpClient directly.
	 */
	@Override
	public void RequestStart(int page) {
		
	}

	@Override
	public void RequestTotalCount(int page, String total) {
		
	}

	@Override
	public void RequestResult(int page, String json,boolean isRefresh) {
		
	}
	
	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		
	}
	
	@Override
	public void RequestFinish(int page) {
		
	}

	@Override
	public void RequestFaild(int page) {
		
	}

	/**
	 * doInBackground does no work: the task only shows the dialog in onPreExecute, then starts
	 * getListMsg from onPostExecute on the UI thread, and the HTTP callbacks remove the dialog.
	 */
	class InitAT extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			Utils.showProgressDialog(AppMarketAppInfoActivity.this, getString(R.string.toast_loading), false, 2);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			getListMsg(contentid);
			super.onPostExecute(result);
		}
	}

	@Override
	public void startDownLoad() {
		tv_state.setText(View_State.暂停.toString());
		tv_state.setBackgroundResource(R.drawable.pause);
		progressBar.setVisibility(View.VISIBLE);
		tv_size_now.setVisibility(View.VISIBLE);
	}

	@Override
	public void endDownLoad() {
		// Shows install and opens the downloaded APK at once; if openFile reports failure, the
		// label falls back to download.
		tv_state.setText(View_State.安装.toString());
		tv_state.setBackgroundResource(R.drawable.market_install_select);
		File file = new File("/sdcard/LLGJ/appcenter/"+contentid+".apk");
		if(!ActionApp.openFile(this, file)){
			tv_state.setText(View_State.下载.toString());
			tv_state.setBackgroundResource(R.drawable.market_button);
		}
		progressBar.setVisibility(View.GONE);
		tv_size_now.setVisibility(View.GONE);
	}

	@Override
	public void errorDownLoad(int errorCode) {
		// Any error code resets to download and stops the component before hiding the progress
		// views.
		tv_state.setText(View_State.下载.toString());
		tv_state.setBackgroundResource(R.drawable.market_button);
		component.stop();
		progressBar.setVisibility(View.GONE);
		tv_size_now.setVisibility(View.GONE);
	}

	@Override
	public void pauseDownLoad() {
		component.stop();
	}

	@Override
	public void notif(int progress) {
		// progress is a percentage; at 25 with packageSize "4096" the size text gets
		// 4096/1024*25/100 = 1.0.
		progressBar.setProgress(progress);
		tv_size_now.setText(Utils.getAppSizeNow(Float.parseFloat(bean.getPackageSize())/1024*progress/100)+"/");
	}
}
