/*
 * Searches the market by app name and lists the matches. A tap on img_search or a pull-down
 * refresh clears list, and searchList then sends a "name like" query ordered by downloadtimes
 * descending through HttpCommonRequest with this as the CommonRequest callback. RequestResult
 * turns each JSON entry into a bean with an open/install/download View_State and replaces the
 * Market_Adapter, unregistering the old one first. pageNow is never reassigned in this class, so
 * every search fetches page 1 of 10 results.
 */
package com.torbelor.android.ui.AppMarket;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索App
 */
public class AppMarketSearchActivity  extends BaseActivity implements OnClickListener,CommonRequest{

	private ImageView back;
	private EditText et_search;
	private ImageView img_search;
	/**
	 * Shared by the adapter and the parser; each new search clears it first, so results never mix.
	 */
	private ArrayList<MMMartekAppInfo_Response> list = new ArrayList<MMMartekAppInfo_Response>();
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private String total;
	/**
	 * Only ever 1 here; together with pageNum it selects the first ten matches.
	 */
	private int pageNow = 1;
	private final int pageNum = 10;
	private Market_Adapter marketAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_search);
		MyApplication.getInstance().addActivity(this);
		initView();
		setListeners();
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		et_search = (EditText) findViewById(R.id.et_search);
		img_search = (ImageView) findViewById(R.id.img_search);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView = pullToRefreshListView.getRefreshableView();
	}

	private void setListeners() {
		back.setOnClickListener(this);
		img_search.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String appName = et_search.getText().toString().trim();
				// An empty query ends the refresh animation at once without a request.
				if (appName.equals("")) {
					pullToRefreshListView.onRefreshComplete();
					return;
				}
				list.clear();
				// Notifies right after clearing so the ListView stops showing rows that are gone.
				if (marketAdapter != null) marketAdapter.notifyDataSetChanged();
				searchList(appName, pageNum, pageNow, true);
			}
		});
	}

	/**
	 * 获取软件列表
	 */
	public void searchList(String appName,int num,int now,boolean isRefresh){
		
		// Results come most-downloaded first.
		OrderColumn orderColumn = new OrderColumn("downloadtimes", "desc");
		List<Conditions> condList = new ArrayList<Conditions>();
		Conditions cond = new Conditions("name", "like", appName);
		condList.add(cond);
		
		String conArr = HttpUtils.getJsonToString(condList.toArray(new Conditions[condList.size()]), orderColumn, num, now,isRefresh);
		String url = HttpUtils.getJson(this, "10008", conArr,this.getUser_2()==null?"":this.getUser_2().getPhone()+"");
		
		HttpCommonRequest.requset(this, url, 0, this, isRefresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_search:
			if(et_search.getText().toString().trim().equals("")){
				Utils.showTextToast(this, getString(R.string.search_empty));
				return ;
			}
			list.clear();
			if (marketAdapter != null) marketAdapter.notifyDataSetChanged();
			searchList(et_search.getText().toString().trim(),pageNum,pageNow,false);
			break;
		default:
			break;
		}
	}

	@Override
	public void RequestStart(int page) {
		// Both search paths clear list first, so the dialog appears for each new search.
		if(list.size() == 0){
			Utils.showProgressDialog(this, getString(R.string.toast_loading), false, 2);
		}	
		
	}

	@Override
	public void RequestResult(int page, String json,boolean isRefresh) {
		try {
			JSONArray array = new JSONArray(json);
			// list was cleared when the search started.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MMMartekAppInfo_Response  bean = new MMMartekAppInfo_Response();
				bean.setName(o.getString("name"));
				bean.setDownloadtimes(o.getString("downloadtimes"));
				bean.setPackageSize(o.getString("packageSize"));
				bean.setIntroduction(o.getString("introduction"));
				bean.setLogo4(o.getString("logo4"));
				String contentid = o.getString("contentid");
				bean.setContentid(contentid);
				
				String packageName = o.getString("packageName");
				bean.setPackageName(packageName);
				// Installed gives open; otherwise a cached APK that openFileSD accepts for
				// packageSize gives install; otherwise download.
				if(ActionApp.isInstallSuccess(this, packageName)){
					bean.setView_state(Market_Adapter.View_State.打开);
				}else{
					File file = new File("/sdcard/LLGJ/appcenter/"+contentid+".apk");
					if(ActionApp.openFileSD(this, file, o.getString("packageSize"))){
						bean.setView_state(Market_Adapter.View_State.安装);
					}else{
						bean.setView_state(Market_Adapter.View_State.下载);
					}
				}
				
				list.add(bean);
			}
			// The old adapter is unregistered before being replaced, and onDestroy does the same
			// for the last one.
			if (marketAdapter != null) marketAdapter.unregiserer();
			marketAdapter = new Market_Adapter(this, list);
			listView.setAdapter(marketAdapter);
		} catch (Exception e) {
			Utils.showTextToast(this, getString(R.string.toast_erorr));
			pullToRefreshListView.onRefreshComplete();
		}
	}
	@Override
	public void RequestFinish(int page) {
		pullToRefreshListView.onRefreshComplete();
		if(marketAdapter != null){
			marketAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void RequestFaild(int page) {
		
	}
	@Override
	public void RequestTotalCount(int page, String total) {
		this.total = total;
	}
	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		// An errorMsg equal to HttpUtils.SUCCESS gets the search_fail message; any other gets the
		// generic error.
		if(errorMsg.equals(HttpUtils.SUCCESS)){
			Utils.showTextToast(this, getString(R.string.search_fail));
		}else{
			Utils.showTextToast(this, getString(R.string.toast_erorr));
		}
	}
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		if (marketAdapter != null) marketAdapter.unregiserer();
		super.onDestroy();
	}

	
}
