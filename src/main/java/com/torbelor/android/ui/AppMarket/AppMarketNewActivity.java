/*
 * Shows a two-page pager of market apps of one type, given by the "id" extra: page 0 sorted by
 * download count and page 1 by update date. Each page requests rows with command "10008" on
 * service/execute.action and parses every JSON object into an MMMartekAppInfo_Response. Each row
 * gets a View_State from the install check and the local apk check, and is added to that page's
 * list, which is shown through a Market_Adapter that shares the list. Scrolling to the last row
 * loads the next page of ten until the stored server total is reached. Pulling to refresh waits
 * 1.5 s, then reloads the loaded rows in one request. Page 0 first loads through InitAT and page 1
 * on its first selection.
 */
package com.torbelor.android.ui.AppMarket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.Market.request.MMMarketAppType_Request;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.SXHttpClient;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.ui.adapter.MarketViewPagerAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyScroller;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppMarketNewActivity extends BaseActivity implements View.OnClickListener,
		CommonRequest {
	private ImageView back, img_search;
	private TextView tv_title_name;
	/**
	 * Set in title() by swapping ViewPager's private scroller through reflection; stays null if
	 * that swap throws.
	 */
	private MyScroller mScroller;
	private Intent intent;
	/**
	 * The xtype sent as the only filter condition in every request.
	 */
	private String id;
	
	/**
	 * Index 0 holds the download-count page and index 1 the update-date page; the pager adapter
	 * uses the same order.
	 */
	private List<View> initViewPager = new ArrayList<View>();
	private View view;
	private ViewPager viewPager;
	private MarketViewPagerAdapter myPagerAdapter;
	/**
	 * Scroll duration in milliseconds, applied to mScroller on every page selection.
	 */
	private int mMyDuration = 500;
	private Market_Adapter marketAdapter1, marketAdapter2;
	
	private PullToRefreshListView pullToRefreshListView1, pullToRefreshListView2;
	private ListView listView1, listView2;
	private RelativeLayout loading1, loading2, loading3;
	private LinearLayout ll_loading1,ll_loading2,ll_loading3;
	/**
	 * Shared with marketAdapter1 by reference, so rows appended here show after
	 * notifyDataSetChanged without a new adapter.
	 */
	private ArrayList<MMMartekAppInfo_Response> list1 = new ArrayList<MMMartekAppInfo_Response>();
	private ArrayList<MMMartekAppInfo_Response> list2 = new ArrayList<MMMartekAppInfo_Response>();
	
	/**
	 * Server total row counts as strings, stored by RequestTotalCount. They are null until one
	 * arrives, and paging is off while null.
	 */
	private String total,total2;
	
	/**
	 * Last page number requested for each list. It is incremented before a next-page request and
	 * stepped back, never below 1, when that request fails.
	 */
	private int pageNow1 = 1,pageNow2 = 1;
	/**
	 * Rows per page; a refresh asks for page * pageNum rows at once.
	 */
	private final int pageNum = 10;
	/**
	 * Set while a next-page request is in flight so repeated last-item events don't send
	 * duplicates. Cleared in onFinish or onFailure.
	 */
	private boolean isEnd1, isEnd2;
	private TextView loadmessage1,loadmessage2,loadmessage3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_market_new);
		EventCache.eventDown.unregister(this);
		EventCache.eventDown.register(this);
		intent = getIntent();
		id = intent.getStringExtra("id");
		init();
		setListeners();
		// Defers the first page-0 request to the task's onPostExecute on the UI thread, after
		// init() and setListeners() have built the views.
		new InitAT().execute();
	}

	@Override
	public void onEvent(String... msg) {
		// msg[1] is compared with the name of View_State.安装 and msg[0] is passed to setInstanll.
		// Only the adapter of the page shown now is updated.
		if (msg[1].equals(Market_Adapter.View_State.安装.toString())) {
			if (viewPager.getCurrentItem() == 0 && marketAdapter1 != null) {
				marketAdapter1.setInstanll(msg[0]);
			}
			if (viewPager.getCurrentItem() == 1 && marketAdapter2 != null) {
				marketAdapter2.setInstanll(msg[0]);
			}
		}
	};

	/**
	 * Loads page 0 rows sorted by downloadtimes descending. pagenum is the row count, pagenow the
	 * page index, and isPage chooses append (true) or replace (false). For example, a refresh with
	 * pageNow1 = 3 calls getListMsg(30, 1, false), replacing list1 with the first 30 rows.
	 */
	public void getListMsg(int pagenum,int pagenow,boolean isPage) {

		OrderColumn order = new OrderColumn("downloadtimes", "desc");
		Conditions conditi;List<Conditions> conditionList = new ArrayList<Conditions>();
		conditi = new Conditions("xtype", "=", id);
        conditionList.add(conditi);
		String strOrder = HttpUtils.getJsonToString(conditionList.toArray(new Conditions[conditionList.size()]), order,
				pagenum, pagenow,isPage);
		// The phone of the current user is sent when one exists, otherwise an empty string.
		SXHttpClient.post("service/execute.action", HttpUtils.getJson(this,
				"10008", strOrder,getUser_2() == null ? "" : getUser_2().getPhone()+ ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The blocking progress dialog appears only while list1 is empty, so later
						// pages load without it.
						if(list1.size()==0){
						loadmessage1.setText("");
						Utils.showProgressDialog(AppMarketNewActivity.this,getString(R.string.toast_loading), false, 2);
						}
						super.onStart();
					}
					@Override
					public void onSuccess(String response) {
						// Index 0 identifies this list, so RequestTotalCount stores its count in
						// total.
						String jsonArray = HttpUtils.checkJson(response,
								AppMarketNewActivity.this,0);
						try {
							if(jsonArray.equals("1")||jsonArray.equals("[]")||jsonArray==null){
								Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
								// Steps back the counter raised before the request. If pageNow1
								// went from 1 to 2 and page 2 failed, it returns to 1, so the next
								// scroll asks for page 2 again.
								if (isPage && pageNow1 != 1) {
									pageNow1--;
								}
								loadmessage1.setText(getString(R.string.buffer));
							} else {
							// A full reload clears the old rows first, so the reloaded range
							// replaces them instead of duplicating.
							if(!isPage) {
								list1.clear();
							}
							// Rows are gathered apart from list1 and added only after every object
							// parsed. If getString throws for a missing field, none of this
							// response's rows reach list1.
							ArrayList<MMMartekAppInfo_Response> rows = new ArrayList<MMMartekAppInfo_Response>();
							JSONArray array = new JSONArray(jsonArray);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								MMMartekAppInfo_Response response2 = new MMMartekAppInfo_Response();
								response2.setName(object.getString("name"));
								response2.setDownloadtimes(object.getString("downloadtimes"));
								response2.setPackageSize(object.getString("packageSize"));
								response2.setIntroduction(object.getString("introduction"));
								response2.setLogo4(object.getString("logo4"));
								String contentid = object.getString("contentid");
								response2.setContentid(contentid);
								String packageName = object.getString("packageName");
								response2.setPackageName(packageName);
								// An installed package gets View_State.打开. Otherwise View_State.安装
								// is set when openFileSD accepts the apk for its contentid under
								// /sdcard/LLGJ/appcenter with the listed packageSize. Any other
								// row gets View_State.下载.
								if (ActionApp.isInstallSuccess(AppMarketNewActivity.this, packageName)) {
									response2.setView_state(Market_Adapter.View_State.打开);
								} else {
									File file = new File("/sdcard/LLGJ/appcenter/" + contentid + ".apk");
									if (ActionApp.openFileSD(AppMarketNewActivity.this,file, object.getString("packageSize"))) {
										response2.setView_state(Market_Adapter.View_State.安装);
									} else {
										response2.setView_state(Market_Adapter.View_State.下载);
									}
								}
								rows.add(response2);
							}
							list1.addAll(rows);
							// When paging, an existing adapter is kept because it already holds
							// list1. A full reload always builds a new adapter.
							if(isPage) {
								if (marketAdapter1 == null) {
									marketAdapter1 = new Market_Adapter(AppMarketNewActivity.this,list1);
									listView1.setAdapter(marketAdapter1);
								} 
							}else{
								marketAdapter1 = new Market_Adapter(AppMarketNewActivity.this,list1);
								listView1.setAdapter(marketAdapter1);
							}
						}
						} catch (Exception e) {
							// A parse error is handled like a network failure: the page counter is
							// rolled back, the footer re-enabled and the retry text shown.
							if (isPage && pageNow1 != 1) {
								pageNow1--;
							}
							Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
							pullToRefreshListView1.onRefreshComplete();
							Utils.removeProgressDialog();
							isEnd1 = false;
							ll_loading1.setEnabled(true);
							loadmessage1.setText(getString(R.string.buffer));
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure. The footer loading view is hidden
						// only once an adapter exists, and clearing isEnd1 permits the next page
						// request.
						pullToRefreshListView1.onRefreshComplete();
						if (marketAdapter1 != null) {
							marketAdapter1.notifyDataSetChanged();
							loading1.setVisibility(View.GONE);
						}
						Utils.removeProgressDialog();
						isEnd1 = false;
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error) {
						// Rolls back only for paged requests past page 1; a failed full reload
						// keeps pageNow1.
						if (isPage && pageNow1 != 1) {
							pageNow1--;
						}
						Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
						pullToRefreshListView1.onRefreshComplete();
						Utils.removeProgressDialog();
						isEnd1 = false;
						ll_loading1.setEnabled(true);
						loadmessage1.setText(getString(R.string.buffer));
					}
				});
	}
	
	/**
	 * Page 1 version of getListMsg, sorted by lupddate descending. It passes index 1 to checkJson
	 * so the count goes to total2.
	 */
	public void getListMsgDate(int pagenum,int pagenow, boolean isPage) {
		OrderColumn order = new OrderColumn("lupddate", "desc");
		Conditions conditi;List<Conditions> conditionList = new ArrayList<Conditions>();
		conditi = new Conditions("xtype", "=", id);
        conditionList.add(conditi);
		String strOrder = HttpUtils.getJsonToString(conditionList.toArray(new Conditions[conditionList.size()]), order,
				pagenum, pagenow,isPage);
		SXHttpClient.post("service/execute.action", HttpUtils.getJson(this,
				"10008", strOrder,getUser_2() == null ? "" : getUser_2().getPhone()+ ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if(list2.size()==0){
							loadmessage2.setText("");
							Utils.showProgressDialog(AppMarketNewActivity.this,getString(R.string.toast_loading), false, 2);
							}
						super.onStart();
					}
					@Override
					public void onSuccess(String response) {
						String jsonArray = HttpUtils.checkJson(response,
								AppMarketNewActivity.this,1);
						try {
							// Unlike page 0, a "1" or "[]" reply here leaves pageNow2 unchanged.
							if(jsonArray.equals("1")||jsonArray.equals("[]")||jsonArray==null){
								Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
								loadmessage2.setText(getString(R.string.buffer));
							} else {
							if(!isPage) {
								list2.clear();
							}
							JSONArray array = new JSONArray(jsonArray);
							// Rows go straight into list2 as they parse, so a failure part way
							// keeps the rows parsed before it.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								MMMartekAppInfo_Response response2 = new MMMartekAppInfo_Response();
								response2.setName(object.getString("name"));
								response2.setDownloadtimes(object.getString("downloadtimes"));
								response2.setPackageSize(object.getString("packageSize"));
								response2.setIntroduction(object.getString("introduction"));
								response2.setLogo4(object.getString("logo4"));
								String contentid = object.getString("contentid");
								response2.setContentid(contentid);
								String packageName = object.getString("packageName");
								response2.setPackageName(packageName);
								if (ActionApp.isInstallSuccess(AppMarketNewActivity.this, packageName)) {
									response2.setView_state(Market_Adapter.View_State.打开);
								} else {
									File file = new File("/sdcard/LLGJ/appcenter/" + contentid + ".apk");
									if (ActionApp.openFileSD(AppMarketNewActivity.this,file, object.getString("packageSize"))) {
										response2.setView_state(Market_Adapter.View_State.安装);
									} else {
										response2.setView_state(Market_Adapter.View_State.下载);
									}
								}
								list2.add(response2);
							}
							if(isPage) {
								if (marketAdapter2 == null) {
									marketAdapter2 = new Market_Adapter(AppMarketNewActivity.this,list2);
									listView2.setAdapter(marketAdapter2);
								} 
							}else{
								marketAdapter2 = new Market_Adapter(AppMarketNewActivity.this,list2);
								listView2.setAdapter(marketAdapter2);
							}
						}
						} catch (Exception e) {
							// The rollback here does not depend on isPage.
							if (pageNow2 != 1) {
								pageNow2--;
							}
							isEnd2 = false;
							Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
							Utils.removeProgressDialog();
							ll_loading2.setEnabled(true);
							loadmessage2.setText(getString(R.string.buffer));
						}
					}

					@Override
					public void onFinish() {
						pullToRefreshListView2.onRefreshComplete();
						if (marketAdapter2 != null) {
							marketAdapter2.notifyDataSetChanged();
							loading2.setVisibility(View.GONE);
						}
						Utils.removeProgressDialog();
						isEnd2 = false;
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error) {
						if (pageNow2 != 1) {
							pageNow2--;
						}
						Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
						Utils.removeProgressDialog();
						isEnd2 = false;
						ll_loading2.setEnabled(true);
						loadmessage2.setText(getString(R.string.buffer));
					}
				});
	}

	
	// Requests the app type information for the current xtype
	public void getClassName(){
		// Requests type information with command "10009", with the xtype serialized by Gson as the
		// body. Its checkJson index is 2, which RequestTotalCount does not store.
		Gson gson = new Gson();
		MMMarketAppType_Request request = new MMMarketAppType_Request();
		request.setXtype(id);
		String json = gson.toJson(request);
		SXHttpClient.post("service/execute.action", HttpUtils.getJson(this,
				"10009", json,getUser_2() == null ? "" : getUser_2().getPhone()+ ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						loadmessage3.setText("");
						Utils.showProgressDialog(AppMarketNewActivity.this,getString(R.string.toast_loading), false, 2);
						super.onStart();
					}

					@Override
					public void onSuccess(String response) {
						String jsonArray = HttpUtils.checkJson(response,
								AppMarketNewActivity.this,2);
						try {
							if(jsonArray.equals("1")||jsonArray.equals("[]")||jsonArray==null){
								Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
							}
						} catch (Exception e) {
							Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
							Utils.removeProgressDialog();
							ll_loading3.setEnabled(true);
							loadmessage3.setText(getString(R.string.buffer));
						}
					}

					@Override
					public void onFinish() {
						Utils.removeProgressDialog();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error) {
						Utils.showTextToast(AppMarketNewActivity.this,getResources().getString(R.string.service_timeout));
						Utils.removeProgressDialog();
						ll_loading3.setEnabled(true);
						loadmessage3.setText(getString(R.string.buffer));
					}
				});
	}


	/**
	 * title() must run before setListeners(), because it creates the pager, the lists and
	 * ll_loading1 and ll_loading2 that the listeners attach to.
	 */
	public void init() {
		back = (ImageView) findViewById(R.id.back_new);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name_new);
		tv_title_name.setText("软件");
		// title() builds the pager and both lists; img_search is looked up after it.
		title();
		img_search = (ImageView) findViewById(R.id.img_search_new);
	}

	private void setListeners() {
		back.setOnClickListener(this);
		img_search.setOnClickListener(this);
		// Tapping a page footer sends an append request for the page number now held in its
		// counter.
		ll_loading1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListMsg(pageNum, pageNow1, true);
			}
		});
		ll_loading2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListMsgDate(pageNum, pageNow2, true);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(final int position) {
				// The duration is set before changTo so the scroller uses mMyDuration.
				mScroller.setmDuration(mMyDuration);
				changTo(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AppMarketNewActivity.this,
						AppMarketAppInfoActivity.class);
				// position - 1 maps the ListView position to the list1 index, skipping the one
				// header row ahead of the items.
				intent.putExtra("contentid",list1.get(position-1).getContentid());
				intent.putExtra("name", list1.get(position-1).getName());
				// The adapter's download state and progress for the row go to the detail screen
				// with its contentid and name.
				boolean appState = marketAdapter1.callBackDownState(position-1);
				intent.putExtra("downState", appState);
				intent.putExtra("progress", marketAdapter1.getProgressMsg(position-1));
				startActivity(intent);
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AppMarketNewActivity.this,
						AppMarketAppInfoActivity.class);
				intent.putExtra("contentid",list2.get(position-1).getContentid());
				intent.putExtra("name", list2.get(position-1).getName());
				intent.putExtra("downState", marketAdapter2.callBackDownState(position-1));
				intent.putExtra("progress", marketAdapter2.getProgressMsg(position-1));
				startActivity(intent);
			}
		});
		listView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int arg2, long arg3) {
				// While a row is selected, its focusable children can take focus first; with
				// nothing selected the list takes focus before them. Only listView1 has this.
				parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}

		});
	}

	/**
	 * Page 0 is loaded at start by InitAT, so only page 1 loads here, and only while list2 is
	 * empty. A page that came back empty is retried on its next selection.
	 */
	public void changTo(int postion) {
		switch (postion) {
		case 0:
			break;
		case 1:
			if(list2.size() == 0){
				getListMsgDate(pageNum, pageNow2, true);
			}
			break;
		}

	}
	private void title() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_new);
		view = LayoutInflater.from(this).inflate(R.layout.market_layout1, null);
		initViewPager.add(view);
		// Views are found inside each inflated page because both pages use the same loading,
		// loadmessage and ll_loading ids.
		pullToRefreshListView1 = (PullToRefreshListView) initViewPager.get(0).findViewById(R.id.listView1);
		listView1 = pullToRefreshListView1.getRefreshableView();
		loading1 = (RelativeLayout) initViewPager.get(0).findViewById(R.id.loading);
		loadmessage1 = (TextView) initViewPager.get(0).findViewById(R.id.loadmessage);
		ll_loading1 = (LinearLayout) initViewPager.get(0).findViewById(R.id.ll_loading);
		pullToRefreshListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				if (marketAdapter1 != null) {
					// Stops the adapter's thread before its rows are replaced.
					marketAdapter1.stopThread();
				}
				// Caps a refresh at 5 pages. With pageNow1 = 7 it becomes 5, the reload asks for
				// 50 rows, and the next scroll asks for page 6, rows 51-60.
				if(pageNow1>5){
					pageNow1=5;
				}
				new GetDataTask(pageNow1,viewPager.getCurrentItem()).execute();
			}

		});
		pullToRefreshListView1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (total == null) {
					return;
				}
				// Compares the server total with the rows held. With total "23" and 20 rows, page
				// 3 is requested; with 23 rows a toast is shown and nothing is requested.
				if (Integer.parseInt(total)<=list1.size()) {
					Utils.showTextToast(AppMarketNewActivity.this,"已经到最后一页了");
				} else {
					if (!isEnd1) {
						isEnd1 = true;
						// The counter is raised before the call so the request asks for the next
						// page.
						getListMsg(pageNum, ++pageNow1, true);
					}
				}
			}
		});
		// Page 1 lists the same apps by update date, with its own list, loading views and counters.
		view = LayoutInflater.from(this).inflate(R.layout.market_layout2, null);
		initViewPager.add(view);
		pullToRefreshListView2 = (PullToRefreshListView) initViewPager.get(1).findViewById(R.id.listView2);
		listView2 = pullToRefreshListView2.getRefreshableView();
		loading2 = (RelativeLayout) initViewPager.get(1).findViewById(R.id.loading);
		loadmessage2 = (TextView) initViewPager.get(1).findViewById(R.id.loadmessage);
		ll_loading2 = (LinearLayout) initViewPager.get(1).findViewById(R.id.ll_loading);
		pullToRefreshListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				if (marketAdapter2 != null) {
					marketAdapter2.stopThread();
				}
				if(pageNow2>5){
					pageNow2=5;
				}
				new GetDataTask(pageNow2,viewPager.getCurrentItem()).execute();
			}
		});
		pullToRefreshListView2.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// total2 holds the server's total count for page 1.
				if (total2 == null) {
					return;
				}
				// Same check as page 0, using total2 and list2.
				if (Integer.parseInt(total2)<=list2.size()) {
					Utils.showTextToast(AppMarketNewActivity.this,"已经到最后一页了");
				} else if (!isEnd2) {
					isEnd2 = true;
					getListMsgDate(pageNum, ++pageNow2, true);
				}
			}
		});
		
		myPagerAdapter = new MarketViewPagerAdapter(initViewPager);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(0);
		changTo(0);
		// Keeps one page on each side alive, so both inflated pages and their lists survive
		// switching.
		viewPager.setOffscreenPageLimit(1);
		
		try {
			// Replaces ViewPager's private mScroller with a MyScroller using an
			// AccelerateInterpolator, so page changes use the set duration. Any failure is printed
			// and the default scroller stays in place.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new MyScroller(viewPager.getContext(),new AccelerateInterpolator());
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_new:
			finish();
			break;
		case R.id.img_search_new:
			Intent intent = new Intent(this, AppMarketSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each adapter that exists is unregistered and its thread stopped, then this activity
		// leaves EventCache before super.onDestroy().
		if (marketAdapter1 != null) {
			marketAdapter1.unregiserer();
			marketAdapter1.stopThread();
		}
		if (marketAdapter2 != null) {
			marketAdapter2.unregiserer();
			marketAdapter2.stopThread();
		}

		EventCache.eventDown.unregister(this);
		super.onDestroy();
	}

	@Override
	public void RequestStart(int requestInterface) {
		
	}

	@Override
	public void RequestResult(int requestInterface, String json,
			boolean isPage) {
		
	}

	@Override
	public void RequestFinish(int requestInterface) {
		
	}

	@Override
	public void RequestFaild(int requestInterface) {
		
	}

	/**
	 * The count is stored for the list that asked, as passed to checkJson: total belongs to page 0
	 * and total2 to page 1.
	 */
	@Override
	public void RequestTotalCount(int requestInterface, String totalcount) {
		// Other indexes, such as 2 from getClassName, are ignored.
		if (requestInterface == 0) {
			total = totalcount;
		} else 
		if (requestInterface == 1) {
			total2 = totalcount;
		}
	}

	@Override
	public void RequestError(int requestInterface, String errorCode,
			String data) {
		
	}
	/**
	 * Refresh helper. It waits in the background, then on the UI thread reloads rows 1 to page *
	 * pageNum of the page that was current when the pull began. For example, page = 2 and curr = 1
	 * give getListMsgDate(20, 1, false).
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private int page,curr;
		public GetDataTask(int page,int curr) {
			this.page = page;
			this.curr = curr;
		}
		@Override
		protected String doInBackground(Void... params) {
			try {
				// An interrupt only cuts the wait short; onPostExecute still reloads.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			
            if (curr == 0) {
            	getListMsg(page*pageNum, 1 , false);
				}else if(curr==1){
					getListMsgDate(page*pageNum, 1 , false);
				}
			super.onPostExecute(result);
		}
	}
	/**
	 * Does no background work. Its onPostExecute sends the first page-0 request, after onCreate
	 * has finished setting up the views.
	 */
	class InitAT extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			getListMsg(pageNum, pageNow1, true);
			super.onPostExecute(result);
		}
	}
}
