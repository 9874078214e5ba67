/*
 * Shows one app category, chosen by the "id" extra, in a three-tab pager. The first tab lists apps
 * ordered by downloadtimes, the second lists them by lupddate, and the third is a grid of
 * categories; all three are fetched from "service/execute.action". onCreate runs init, which calls
 * title() to build the pages; setListeners then wires the handlers, and InitAT starts the first
 * list's first page. The second and third tabs load lazily from changTo the first time they are
 * shown. Each list keeps its own page counter, row list, adapter, busy flag and server total:
 * load-more appends the next page, pull-to-refresh reloads from page 1 with a larger page size,
 * and a failure steps the page counter back. Each row's button state comes from an install check
 * and an apk file check, and download events from EventCache update the adapter of the visible
 * tab.
 */
package com.torbelor.android.ui.AppMarket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.Market.request.MMMarketAppType_Request;
import com.torbelor.android.Query.Market.response.MMMarketAppType_Response;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.SXHttpClient;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter.View_State;
import com.torbelor.android.ui.AppMarket.adapter.Market_Class_GridView_Adapter;
import com.torbelor.android.ui.adapter.MarketViewPagerAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.base.MyScroller;
import com.torbelor.android.util.ActionApp;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用中心的软件/游戏页面（按下载量、按更新时间、按分类三个标签页）
 */
public class AppMarketMessageActivity extends BaseActivity implements
		OnClickListener, CommonRequest {

	private ImageView back;
	private TextView tv_title_name;

	private Intent intent;
	/**
	 * Value of the "id" extra. It is the xtype condition in both app queries and in the category
	 * request, and init compares it with "nt:gcontent:appSoftWare" to choose the title text.
	 */
	private String id;
	private View view;
	private ImageView img_search;

	// ViewPager的标题
	private TextView view_text1, view_text2, view_text3;

	// ViewPager的内部布局
	private RelativeLayout loading1, loading2, loading3;

	// ViewPager
	private ViewPager viewPager;
	// viewPager内itemView的listView
	private PullToRefreshListView pullToRefreshListView1, pullToRefreshListView2;
	/**
	 * Inner list views taken from the pull-to-refresh wrappers. Adapters and item clicks go on
	 * these, while refresh and last-item callbacks go on the wrappers.
	 */
	private ListView listView1, listView2;
	private GridView gridView;

	// 页面滚动时的下标
	private ImageView view_img1, view_img2, view_img3;

	// 适配器
	private Market_Adapter marketAdapter1, marketAdapter2;
	private Market_Class_GridView_Adapter gridViewAdapter;

	/**
	 * Page views in tab order. title() reads them back by index 0, 1 and 2, so the order they are
	 * added must match the tab indexes used by changTo and GetDataTask.
	 */
	private List<View> initViewPager = new ArrayList<View>();
	private MarketViewPagerAdapter myPagerAdapter;

	/**
	 * Assigned in title() while replacing ViewPager's scroller by reflection; onClick and
	 * onPageSelected change its duration.
	 */
	private MyScroller mScroller;
	/**
	 * Duration value given to mScroller whenever a page is selected. Tab taps in onClick set 10
	 * instead, just before switching.
	 */
	private int mMyDuration = 500;

	/**
	 * Rows of the download-count tab. Each load-more adds one page, and a non-paged reload clears
	 * the list before refilling it.
	 */
	private ArrayList<MMMartekAppInfo_Response> list1 = new ArrayList<MMMartekAppInfo_Response>();
	/**
	 * Rows of the update-time tab, handled exactly like list1 but by getListMsgDate.
	 */
	private ArrayList<MMMartekAppInfo_Response> list2 = new ArrayList<MMMartekAppInfo_Response>();
	/**
	 * Categories for the grid tab. Each successful getClassName response replaces the whole list,
	 * and its size decides whether the grid adapter is built.
	 */
	private List<MMMarketAppType_Response> list3 = new ArrayList<MMMarketAppType_Response>();

	private TextView loadmessage1, loadmessage2, loadmessage3;
	private LinearLayout ll_loading1, ll_loading2, ll_loading3;

	/**
	 * 页码
	 */
	private int pageNow1 = 1, pageNow2 = 1;
	/**
	 * 每页条数
	 */
	private final int pageNum = 10;
	/**
	 * 记录服务器总条数
	 */
	private String total, total2;

	/**
	 * Busy flags for load-more on each list. A flag is set before a paged request so that repeated
	 * last-item callbacks cannot start a second one, and it is cleared in onFinish, onFailure and
	 * the parse-error path.
	 */
	private boolean isEnd1, isEnd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markemessage);
		// Adds this activity to the application's activity list; onDestroy removes it again.
		MyApplication.getInstance().addActivity(this);
		EventCache.eventDown.unregister(this);
		// This subscription is what delivers onEvent calls; onDestroy unregisters it.
		EventCache.eventDown.register(this);
		intent = getIntent();
		id = intent.getStringExtra("id");
		// init must run before setListeners and before the first request, because it assigns every
		// view they use, including loadmessage1, which onStart reads.
		init();
		setListeners();
		// InitAT calls getListMsg from its onPostExecute, so the first request runs on the main
		// thread after this method has returned.
		new InitAT().execute();// 默认是第一页数据
	}

	@Override
	public void onEvent(String... state) {
		// state[0] is passed to setInstanll and state[1] is compared with the state name, so each
		// event needs at least two values. Only the adapter of the tab on screen is updated, and
		// the category tab ignores these events.
		if (state[1].equals(View_State.安装.toString())) {
			if (viewPager.getCurrentItem() == 0 && marketAdapter1 != null)
				marketAdapter1.setInstanll(state[0]);
			if (viewPager.getCurrentItem() == 1 && marketAdapter2 != null)
				marketAdapter2.setInstanll(state[0]);
		}

	}

	public void getListMsg(int num, int now, final boolean isPage) {// 查询应用信息，按下载量排序
		// 排序
		OrderColumn order = new OrderColumn("downloadtimes", "desc");// 倒序
		// 单个查询条件
		List<Conditions> condList = new ArrayList<Conditions>();
		// The single condition restricts rows to the category in id. The result is ordered by
		// downloadtimes descending and limited to num rows of page now, and the user's phone is
		// sent if there is one, otherwise an empty string.
		Conditions cond = new Conditions("xtype", "=", id);
		condList.add(cond);
		String json = HttpUtils.getJsonToString(
				condList.toArray(new Conditions[condList.size()]), order, num,
				now, isPage);
		SXHttpClient.post(
				"service/execute.action",
				HttpUtils.getJson(
						this,
						"10008",
						json,
						getUser_2() == null ? "" : getUser_2().getPhone() + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog appears only while list1 is empty, that is, on the
						// first load. Later loads show no dialog.
						if (list1.size() == 0) {
							loadmessage1.setText("");
							Utils.showProgressDialog(
									AppMarketMessageActivity.this,
									getString(R.string.toast_loading), false, 2);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						// The index 0 passed here is the same value RequestTotalCount uses for
						// this list's total.
						json = HttpUtils.checkJson(json,
								AppMarketMessageActivity.this, 0);
						try {
							// A checked result of "1" or "[]" counts as no data: a toast is shown,
							// the page counter steps back and the retry text appears.
							if (json.equals("1") || json.equals("[]")
									|| json == null) {
								Utils.showTextToast(
										AppMarketMessageActivity.this, AppMarketMessageActivity.this
												.getResources().getString(
														R.string.service_timeout));
								// The rollback lets the next load-more ask for the same page
								// again. For example, if the request for page 3 fails, pageNow1
								// drops to 2 and the next ++pageNow1 requests 3 again. Page 1 is
								// never rolled back.
								if (isPage && pageNow1 != 1)
									pageNow1 = pageNow1 - 1;
								loadmessage1.setText(getString(R.string.buffer));
							} else {
								// A non-paged reload, as sent by GetDataTask, replaces the rows
								// instead of appending to them.
								if (!isPage) {
									list1.clear();
								}
								// Rows are collected separately and added only after the whole
								// array has parsed, so a JSON error partway through adds none of
								// this response's rows.
								ArrayList<MMMartekAppInfo_Response> rows = new ArrayList<MMMartekAppInfo_Response>();
								JSONArray jsonars = new JSONArray(json);
								for (int i = 0; i < jsonars.length(); i++) {
									JSONObject jsonar = jsonars
											.getJSONObject(i);
									MMMartekAppInfo_Response bean = new MMMartekAppInfo_Response();
									bean.setName(jsonar.getString("name"));
									bean.setDownloadtimes(jsonar
											.getString("downloadtimes"));
									bean.setPackageSize(jsonar
											.getString("packageSize"));
									bean.setIntroduction(jsonar
											.getString("introduction"));
									bean.setLogo4(jsonar.getString("logo4"));
									String contentid = jsonar
											.getString("contentid");
									bean.setContentid(contentid);
									String packageName = jsonar
											.getString("packageName");
									bean.setPackageName(packageName);
									// Row state: an installed package gets View_State.打开.
									// Otherwise, if ActionApp.openFileSD accepts the apk named
									// after contentid in the appcenter folder, checked with
									// packageSize, the row gets 安装; any other case gets 下载.
									boolean isInstall = ActionApp.isInstallSuccess(AppMarketMessageActivity.this, packageName);
									if(isInstall){//已安装
										bean.setView_state(View_State.打开);
									}else{//未安装
										File apkFile = new File("/sdcard/LLGJ/appcenter/" + contentid + ".apk");
										boolean openFileSD = ActionApp.openFileSD(AppMarketMessageActivity.this, apkFile, jsonar.getString("packageSize"));
										if(openFileSD){//有软件安装包--显示安装按钮
											bean.setView_state(View_State.安装);
										}else{
											bean.setView_state(View_State.下载);
										}
									}
									rows.add(bean);
								}
								list1.addAll(rows);
								// A reload builds a fresh adapter over list1. Paged loads reuse
								// the existing adapter, which onFinish then notifies.
								if (!isPage) {
									marketAdapter1 = new Market_Adapter(
											AppMarketMessageActivity.this, list1);
									listView1.setAdapter(marketAdapter1);
								} else {
									if (marketAdapter1 == null) {
										marketAdapter1 = new Market_Adapter(
												AppMarketMessageActivity.this, list1);
										listView1.setAdapter(marketAdapter1);
									}
								}
							}
						} catch (Exception e) {
							// This resets the same state as onFailure, so after a parse error the
							// tab is ready for a retry through ll_loading1.
							if (isPage && pageNow1 != 1)
								pageNow1 = pageNow1 - 1;
							Utils.showTextToast(AppMarketMessageActivity.this, AppMarketMessageActivity.this
											.getResources().getString(
													R.string.service_timeout));
							pullToRefreshListView1.onRefreshComplete();
							Utils.removeProgressDialog();
							isEnd1 = false;
							ll_loading1.setEnabled(true);
							loadmessage1.setText(getString(R.string.buffer));
						}
					}

					@Override
					public void onFinish() {
						// This runs after onSuccess for every completed request. loading1 is
						// hidden only once an adapter exists, so a first load that returns nothing
						// keeps the loading panel and its retry text.
						pullToRefreshListView1.onRefreshComplete();
						if (marketAdapter1 != null) {
							marketAdapter1.notifyDataSetChanged();
							loading1.setVisibility(View.GONE);
						}
						Utils.removeProgressDialog();
						// Clearing isEnd1 here lets the next last-item callback request another
						// page.
						isEnd1 = false;
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error) {
						if (isPage && pageNow1 != 1)
							pageNow1 = pageNow1 - 1;
						Utils.showTextToast(
								AppMarketMessageActivity.this,
								AppMarketMessageActivity.this
										.getResources()
										.getString(R.string.service_timeout));
						pullToRefreshListView1.onRefreshComplete();
						Utils.removeProgressDialog();
						isEnd1 = false;
						// Re-enables the retry panel, whose click asks for the current pageNow1
						// again.
						ll_loading1.setEnabled(true);
						loadmessage1.setText(getString(R.string.buffer));
					}
				});
	}

	/**
	 * 
	 * description:根据最新发布的时间由近到远排序进行章换
	 */
	public void getListMsgDate(int num, int now, final boolean isPage) {// 查询应用信息，按更新时间排序
		// 排序
		OrderColumn order = new OrderColumn("lupddate", "desc");// 倒序
		// 单个查询条件
		List<Conditions> condList = new ArrayList<Conditions>();
		// Mirrors getListMsg step for step, but orders by lupddate and uses list2, marketAdapter2,
		// pageNow2, isEnd2 and loading2. A change to either method usually needs the same change
		// in the other.
		Conditions cond = new Conditions("xtype", "=", id);
		condList.add(cond);
		String json = HttpUtils.getJsonToString(
				condList.toArray(new Conditions[condList.size()]), order, num,
				now, isPage);
		SXHttpClient.post(
				"service/execute.action",
				HttpUtils.getJson(
						this,
						"10008",
						json,
						getUser_2() == null ? "" : getUser_2().getPhone() + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (list2.size() == 0) {
							loadmessage2.setText("");
							Utils.showProgressDialog(
									AppMarketMessageActivity.this,
									getString(R.string.toast_loading), false, 2);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						// Index 1 here matches the total2 branch in RequestTotalCount.
						json = HttpUtils.checkJson(json,
								AppMarketMessageActivity.this, 1);
						try {
							if (json.equals("1") || json.equals("[]")
									|| json == null) {
								Utils.showTextToast(
										AppMarketMessageActivity.this, AppMarketMessageActivity.this
												.getResources().getString(
														R.string.service_timeout));
								// The same rollback rule as the first list: if pageNow2 is 4 and
								// the request fails, the next load-more asks for 4 again.
								if (isPage && pageNow2 != 1)
									pageNow2 = pageNow2 - 1;
								loadmessage2.setText(getString(R.string.buffer));
							} else {
								if (!isPage) {
									list2.clear();
								}
								ArrayList<MMMartekAppInfo_Response> rows = new ArrayList<MMMartekAppInfo_Response>();
								JSONArray jsonars = new JSONArray(json);
								for (int i = 0; i < jsonars.length(); i++) {
									JSONObject jsonar = jsonars
											.getJSONObject(i);
									MMMartekAppInfo_Response bean = new MMMartekAppInfo_Response();
									bean.setName(jsonar.getString("name"));
									bean.setDownloadtimes(jsonar
											.getString("downloadtimes"));
									bean.setPackageSize(jsonar
											.getString("packageSize"));
									bean.setIntroduction(jsonar
											.getString("introduction"));
									bean.setLogo4(jsonar.getString("logo4"));
									String contentid = jsonar
											.getString("contentid");
									bean.setContentid(contentid);
									String packageName = jsonar
											.getString("packageName");
									bean.setPackageName(packageName);
									boolean isInstall = ActionApp.isInstallSuccess(AppMarketMessageActivity.this, packageName);
									if(isInstall){//已安装
										bean.setView_state(View_State.打开);
									}else{//未安装
										File apkFile = new File("/sdcard/LLGJ/appcenter/" + contentid + ".apk");
										boolean openFileSD = ActionApp.openFileSD(AppMarketMessageActivity.this, apkFile, jsonar.getString("packageSize"));
										if(openFileSD){//有软件安装包--显示安装按钮
											bean.setView_state(View_State.安装);
										}else{
											bean.setView_state(View_State.下载);
										}
									}
									rows.add(bean);
								}
								list2.addAll(rows);
								if (!isPage) {
									marketAdapter2 = new Market_Adapter(
											AppMarketMessageActivity.this, list2);
									listView2.setAdapter(marketAdapter2);
								} else {
									if (marketAdapter2 == null) {
										marketAdapter2 = new Market_Adapter(
												AppMarketMessageActivity.this, list2);
										listView2.setAdapter(marketAdapter2);
									}
								}
							}
						} catch (Exception e) {
							if (isPage && pageNow2 != 1)
								pageNow2 = pageNow2 - 1;
							// isEnd2 is cleared on the parse-error path as well as in onFinish, so
							// a bad response does not block later load-more calls.
							isEnd2 = false;
							Utils.showTextToast(AppMarketMessageActivity.this, AppMarketMessageActivity.this
											.getResources().getString(
													R.string.service_timeout));
							pullToRefreshListView2.onRefreshComplete();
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
						if (isPage && pageNow2 != 1)
							pageNow2 = pageNow2 - 1;
						Utils.showTextToast(
								AppMarketMessageActivity.this,
								AppMarketMessageActivity.this
										.getResources()
										.getString(R.string.service_timeout));
						pullToRefreshListView2.onRefreshComplete();
						Utils.removeProgressDialog();
						isEnd2 = false;
						ll_loading2.setEnabled(true);
						loadmessage2.setText(getString(R.string.buffer));
					}
				});
	}

	/**
	 * Requests the category list for id under code "10009". The body is a Gson-serialized
	 * MMMarketAppType_Request with only xtype set, and the parsed reply replaces list3, which
	 * onFinish turns into the grid adapter.
	 */
	public void getClassName() {
		Gson gson = new Gson();
		MMMarketAppType_Request bean = new MMMarketAppType_Request();
		bean.setXtype(id);
		String json = gson.toJson(bean);
		SXHttpClient.post(
				"service/execute.action",
				HttpUtils.getJson(
						this,
						"10009",
						json,
						getUser_2() == null ? "" : getUser_2().getPhone() + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						if (list3.size() == 0) {
							loadmessage3.setText("");
							Utils.showProgressDialog(
									AppMarketMessageActivity.this,
									getString(R.string.toast_loading), false, 2);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(String json) {
						json = HttpUtils.checkJson(json,
								AppMarketMessageActivity.this, 2);
						try {
							if (json.equals("1") || json.equals("[]")
									|| json == null) {
								Utils.showTextToast(
										AppMarketMessageActivity.this, AppMarketMessageActivity.this
												.getResources().getString(
														R.string.service_timeout));
							} else {
								// Replaces list3 with the parsed list instead of clearing and
								// refilling the old one.
								list3 = JsonUtils.jsonToListClass(json);
							}
						} catch (Exception e) {
							Utils.showTextToast(
									AppMarketMessageActivity.this,
									AppMarketMessageActivity.this
											.getResources()
											.getString(R.string.service_timeout));
							Utils.removeProgressDialog();
							ll_loading3.setEnabled(true);
							loadmessage3.setText(getString(R.string.buffer));
						}
					}

					@Override
					public void onFinish() {
						// An adapter is built only when list3 has entries. An empty or failed
						// response leaves the grid and loading3 unchanged.
						if (list3.size() != 0) {
							gridViewAdapter = new Market_Class_GridView_Adapter(
									AppMarketMessageActivity.this, list3);
							gridView.setAdapter(gridViewAdapter);
							loading3.setVisibility(View.GONE);
						}
						Utils.removeProgressDialog();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error) {
						Utils.showTextToast(
								AppMarketMessageActivity.this,
								AppMarketMessageActivity.this
										.getResources()
										.getString(R.string.service_timeout));
						Utils.removeProgressDialog();
						ll_loading3.setEnabled(true);
						loadmessage3.setText(getString(R.string.buffer));
					}
				});
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		// Any id other than this value gets the second title text.
		if (id.equals("nt:gcontent:appSoftWare"))
			tv_title_name.setText("软件");
		else
			tv_title_name.setText("游戏");
		// title() assigns the tab labels, lists, grid and retry panels that setListeners attaches
		// to.
		title();
		img_search = (ImageView) findViewById(R.id.img_search);
	}

	private void setListeners() {
		back.setOnClickListener(this);
		view_text1.setOnClickListener(this);
		view_text2.setOnClickListener(this);
		view_text3.setOnClickListener(this);
		img_search.setOnClickListener(this);
		// Retry panels: each one re-requests its own tab. The list panels resend the current page
		// number with a page size of 10.
		ll_loading1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getListMsg(10, pageNow1, true);
			}
		});
		ll_loading2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getListMsgDate(10, pageNow2, true);
			}
		});
		ll_loading3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getClassName();
			}
		});
		// Selecting a page, by swipe or by tab tap, restores mMyDuration and updates the tab
		// highlight; changTo may also start that tab's first load.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mScroller.setmDuration(mMyDuration);
				changTo(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the selected category, passing its appcatename and appcateid as the "name"
				// and "id" extras.
				Intent intent = new Intent(AppMarketMessageActivity.this,
						AppMarketMessageInfoActivity.class);
				intent.putExtra("name", list3.get(position).getAppcatename());
				intent.putExtra("id", list3.get(position).getAppcateid());
				startActivity(intent);
			}
		});
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AppMarketMessageActivity.this,
						AppMarketAppInfoActivity.class);
				// The code treats list position 0 as a non-data row, so row n of list1 sits at
				// position n + 1.
				intent.putExtra("contentid", list1.get(position - 1).getContentid());
				intent.putExtra("name", list1.get(position - 1).getName());
				// The row's download state and progress are read from marketAdapter1 and passed as
				// extras to the detail screen.
				boolean appState = marketAdapter1.callBackDownState(position - 1);
				intent.putExtra("downState", appState);
				intent.putExtra("progress",
						marketAdapter1.getProgressMsg(position - 1));
				startActivity(intent);
			}
		});
		listView1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// While an item is selected, its child views get focus before the list itself.
				// When nothing is selected, the list takes focus first.
				parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AppMarketMessageActivity.this,
						AppMarketAppInfoActivity.class);
				// Same index shift as the first list: position 1 maps to list2.get(0).
				intent.putExtra("contentid", list2.get(position - 1).getContentid());
				intent.putExtra("name", list2.get(position - 1).getName());
				boolean appState = marketAdapter2.callBackDownState(position - 1);
				intent.putExtra("downState", appState);
				intent.putExtra("progress",
						marketAdapter2.getProgressMsg(position - 1));
				startActivity(intent);
			}
		});
	}

	/**
	 * Resets all three tab markers and label colours to grey, then highlights the tab at position.
	 * For tabs 1 and 2 it also starts the first fetch while their list is empty, so those requests
	 * happen only when a tab is shown before it has data.
	 */
	public void changTo(int position) {
		// 切换viewpager时清空标签下的图片
		view_img1.setBackgroundResource(0);
		view_img2.setBackgroundResource(0);
		view_img3.setBackgroundResource(0);
		view_text1.setTextColor(getResources().getColor(R.color.grey));
		view_text2.setTextColor(getResources().getColor(R.color.grey));
		view_text3.setTextColor(getResources().getColor(R.color.grey));
		switch (position) {
		case 0:
			view_img1.setBackgroundResource(R.color.flow_tv_below);
			view_text1.setTextColor(getResources().getColor(
					R.color.flow_tv_below));
			break;
		case 1:
			if (list2.size() == 0) {
				// The first load of tab 1 uses size 10 with pageNow2, which stays 1 until a
				// load-more or a rollback changes it.
				getListMsgDate(10, pageNow2, true);
			}
			view_img2.setBackgroundResource(R.color.flow_tv_below);
			view_text2.setTextColor(getResources().getColor(
					R.color.flow_tv_below));
			break;
		case 2:
			if (list3.size() == 0) {
				getClassName();
			}
			view_img3.setBackgroundResource(R.color.flow_tv_below);
			view_text3.setTextColor(getResources().getColor(
					R.color.flow_tv_below));
			break;
		}
	}

	/**
	 * Inflates the three pages and looks up each page's widgets inside its own inflated view; the
	 * tab labels and markers are in the activity layout. It then wires refresh and load-more,
	 * installs the pager adapter and swaps in the custom scroller.
	 */
	private void title() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		view = LayoutInflater.from(this).inflate(R.layout.market_layout1, null);
		initViewPager.add(view);
		view_text1 = (TextView) findViewById(R.id.view_text1);
		view_img1 = (ImageView) findViewById(R.id.view_img1);
		pullToRefreshListView1 = (PullToRefreshListView) initViewPager.get(0)
				.findViewById(R.id.listView1);
		listView1 = pullToRefreshListView1.getRefreshableView();
		loading1 = (RelativeLayout) initViewPager.get(0).findViewById(
				R.id.loading);
		loadmessage1 = (TextView) initViewPager.get(0).findViewById(
				R.id.loadmessage);
		ll_loading1 = (LinearLayout) initViewPager.get(0).findViewById(
				R.id.ll_loading);
		pullToRefreshListView1
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (marketAdapter1 != null) {
							marketAdapter1.stopThread();
						}
						// Pull-to-refresh reloads from page 1 with pageNow1 * 10 rows, capped at 5
						// pages. With pageNow1 at 7, the counter becomes 5 and the reload asks for
						// 50 rows.
						if (pageNow1 > 5) {
							pageNow1 = 5;
						}
						// The tab index is captured now, and GetDataTask reloads the list for that
						// index after its delay.
						new GetDataTask(pageNow1, viewPager.getCurrentItem())
								.execute();
					}
				});
		pullToRefreshListView1
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// total is set through RequestTotalCount; until it has arrived, no page is
						// requested. Once list1 holds that many rows, no further request is made.
						if (total == null) {
							return;
						}
						// Example: with total "25" and 20 rows loaded, pageNow1 goes from 2 to 3
						// and pageNum (10) more rows are requested. With 30 rows loaded, only the
						// toast is shown.
						if (Integer.parseInt(total) <= list1.size()) {
							Utils.showTextToast(AppMarketMessageActivity.this,
									"已经到最后一页了");
						} else {
							if (!isEnd1) {
								isEnd1 = true;
								getListMsg(pageNum, ++pageNow1, true);
							}
						}
					}
				});

		view = LayoutInflater.from(this).inflate(R.layout.market_layout2, null);
		initViewPager.add(view);
		view_text2 = (TextView) findViewById(R.id.view_text2);
		view_img2 = (ImageView) findViewById(R.id.view_img2);
		pullToRefreshListView2 = (PullToRefreshListView) initViewPager.get(1)
				.findViewById(R.id.listView2);
		listView2 = pullToRefreshListView2.getRefreshableView();
		loading2 = (RelativeLayout) initViewPager.get(1).findViewById(
				R.id.loading);
		loadmessage2 = (TextView) initViewPager.get(1).findViewById(
				R.id.loadmessage);
		ll_loading2 = (LinearLayout) initViewPager.get(1).findViewById(
				R.id.ll_loading);
		pullToRefreshListView2
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (marketAdapter2 != null) {
							marketAdapter2.stopThread();
						}
						// Same cap as the first list: the reload after a refresh asks for at most
						// 50 rows of list2.
						if (pageNow2 > 5) {
							pageNow2 = 5;
						}
						new GetDataTask(pageNow2, viewPager.getCurrentItem())
								.execute();
					}
				});
		pullToRefreshListView2
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Same rule as the first list, using total2, list2, isEnd2 and pageNow2.
						// It returns early until total2 has been set.
						if (total2 == null) {
							return;
						}
						if (Integer.parseInt(total2) <= list2.size()) {
							Utils.showTextToast(AppMarketMessageActivity.this,
									"已经到最后一页了");
						} else {
							if (!isEnd2) {
								isEnd2 = true;
								getListMsgDate(pageNum, ++pageNow2, true);
							}
						}
					}
				});

		view = LayoutInflater.from(this).inflate(R.layout.market_layout3, null);
		initViewPager.add(view);
		view_text3 = (TextView) findViewById(R.id.view_text3);
		view_img3 = (ImageView) findViewById(R.id.view_img3);
		gridView = (GridView) initViewPager.get(2).findViewById(
				R.id.gridView_market3);
		loading3 = (RelativeLayout) initViewPager.get(2).findViewById(
				R.id.loading);
		loadmessage3 = (TextView) initViewPager.get(2).findViewById(
				R.id.loadmessage);
		ll_loading3 = (LinearLayout) initViewPager.get(2).findViewById(
				R.id.ll_loading);
		// The adapter receives the pages in the order they were added, so indexes 0, 1 and 2 match
		// view_text1, view_text2 and view_text3.
		myPagerAdapter = new MarketViewPagerAdapter(initViewPager);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(0);
		// changTo(0) only highlights tab one and fetches nothing; the first list is loaded by
		// InitAT.
		changTo(0);
		view_img1.setBackgroundResource(R.color.flow_tv_below);
		view_text1.setTextColor(getResources().getColor(R.color.flow_tv_below));
		// A limit of 3 keeps all three pages alive while the user moves between tabs, so their
		// lists and grid keep their rows.
		viewPager.setOffscreenPageLimit(3);
		// 通过反射替换ViewPager的滚动器，以便控制切换速度
		try {
			// Reflection replaces ViewPager's private mScroller field with a MyScroller. If the
			// lookup or the assignment throws, the stack trace is printed and the pager keeps its
			// own scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new MyScroller(viewPager.getContext(),
					new AccelerateInterpolator());
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_search:
			Intent intent = new Intent(this, AppMarketSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.view_text1:
			// Setting a short duration before setCurrentItem makes tab taps switch faster than
			// swipes; onPageSelected then sets it back to mMyDuration.
			mScroller.setmDuration(10);
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.view_text2:
			mScroller.setmDuration(10);
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.view_text3:
			mScroller.setmDuration(10);
			viewPager.setCurrentItem(2, true);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cleanup order: leave the application's activity list, unregister and stop each adapter
		// that was created, then drop the event subscription, all before super.onDestroy.
		MyApplication.getInstance().removeActivity(this);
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

	/**
	 * Delayed reload for pull-to-refresh. It waits 1.5 seconds off the main thread, then on the
	 * main thread reloads tab curr from page 1, replacing the list with page * 10 rows in one
	 * request. For curr 2, the grid tab, it does nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private int page;
		private int curr;

		public GetDataTask(int page, int curr) {
			this.page = page;
			this.curr = curr;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// An interruption only cuts the wait short; the reload in onPostExecute still
				// runs.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (curr == 0) {
				// Example: page 3 gives num 30, so the reload covers the 30 rows shown before the
				// refresh.
				getListMsg(page * 10, 1, false);
			} else if (curr == 1) {
				getListMsgDate(page * 10, 1, false);
			}
			super.onPostExecute(result);

		}
	}

	/**
	 * Does no background work. Its only effect is to call getListMsg from onPostExecute on the
	 * main thread, asking for pageNum rows of pageNow1, which is still 1.
	 */
	class InitAT extends AsyncTask<Object, Object, Object> {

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
	@Override
	public void RequestStart(int page) {
		
	}

	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		
	}

	@Override
	public void RequestFinish(int page) {
		
	}

	@Override
	public void RequestFaild(int page) {
		
	}

	/**
	 * The count is stored for the list named by page, 0 for the first and 1 for the second, as
	 * passed to checkJson by each request.
	 */
	@Override
	public void RequestTotalCount(int page, String totalCount) {
		// Page values other than 0 and 1, such as the 2 that getClassName passes to checkJson,
		// leave both totals unchanged. The stored string is later read with Integer.parseInt in
		// the last-item listeners.
		if (page == 0) {
			total = totalCount;
		} else if (page == 1) {
			total2 = totalCount;
		}
	}

	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		
	}
}
