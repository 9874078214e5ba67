/*
 * Shows one app category as two swipeable tabs, apps sorted by download count and apps sorted by
 * last update date, each backed by its own pull-to-refresh list, adapter, row list and page
 * counter. onCreate builds both pages in title(), wires listeners, then InitAT loads the first
 * page of tab one; tab two loads lazily the first time it is selected. Requests go through
 * getListMsg or getListMsgDate, whose response handlers parse JSON rows into
 * MMMartekAppInfo_Response items and mark each as openable, installable or downloadable. Paging
 * state (pageNow, isEnd, total) is shared between the scroll listeners, the refresh task and the
 * response handlers, which roll the page counter back on failure.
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
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.Market.response.MMMartekAppInfo_Response;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.SXHttpClient;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;
import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter.View_State;
import com.torbelor.android.ui.adapter.MarketViewPagerAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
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

public class AppMarketMessageInfoActivity extends BaseActivity implements
		OnClickListener, CommonRequest {

	/**
	 * The loading overlay, its clickable retry area and message text exist once per tab; suffix 1
	 * belongs to the download-count tab and suffix 2 to the update-date tab.
	 */
	private RelativeLayout loading1, loading2;
	private LinearLayout ll_loading1, ll_loading2;
	private TextView loadmessage1, loadmessage2;
	private ImageView back;
	private TextView tv_title_name;
	private TextView view_text1, view_text2;
	private ImageView view_img1, view_img2;

	private Intent intent;
	/**
	 * Both come from the launching intent; id is the category used as the appcateid filter in
	 * every request, and name becomes the title text.
	 */
	private String name, id;// 类别id

	private ViewPager viewPager;
	private MarketViewPagerAdapter myPagerAdapter;
	private View view;
	/**
	 * Holds the two inflated page views in tab order, so index 0 is the download-count page and
	 * index 1 the update-date page; the pager adapter is built from this list.
	 */
	private List<View> initViewPager = new ArrayList<View>();

	private PullToRefreshListView pullToRefreshListView1, pullToRefreshListView2;
	private ListView listView1, listView2;
	private Market_Adapter marketAdapter1, marketAdapter2;
	/**
	 * Rows shown by each tab's adapter; the adapters are built on these same list objects, so
	 * clearing or appending here followed by notifyDataSetChanged updates the screen.
	 */
	private ArrayList<MMMartekAppInfo_Response> list1 = new ArrayList<MMMartekAppInfo_Response>(),
												list2 = new ArrayList<MMMartekAppInfo_Response>();

	/**
	 * Installed into the ViewPager by reflection in title(); stays null if that reflection fails.
	 */
	private MyScroller mScroller;
	private int mMyDuration = 500;// 改变数值控制viewpager切换的速度

	/**
	 * Page counters start at 1 and each request asks for pageNum rows; isEnd flags block a second
	 * scroll-triggered request while one is in flight, and total values stay null until
	 * RequestTotalCount fills them.
	 */
	private int pageNow1 = 1, pageNow2 = 1;
	private final int pageNum = 10;
	private boolean isEnd1, isEnd2;
	private String total, total2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markemessageinfo);

		// Registers with the application-wide activity list; onDestroy removes it again.
		MyApplication.getInstance().addActivity(this);
////-----绑定------
		EventCache.eventDown.unregister(this);
		// Unregistering first means a repeated onCreate leaves a single registration for onEvent.
		EventCache.eventDown.register(this);

		intent = getIntent();
		name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");

		// Order matters: init() creates every view and adapter target that setListeners() attaches
		// to, and the first request is only posted after both have run.
		init();
		setListeners();
		new InitAT().execute();
	}
//----------将安装完成的数据刷新存储--------------------------------
	@Override
	public void onEvent(String... state) {
		// state[1] names the new view state and state[0] identifies the item; only View_State.安装
		// events are handled, and only the adapter of the tab currently shown is updated.
		if (state[1].equals(View_State.安装.toString())) {
			if (viewPager.getCurrentItem()==0 && marketAdapter1 != null) {
				marketAdapter1.setInstanll(state[0]);
			}
			if (viewPager.getCurrentItem()==1 && marketAdapter2 != null) {
				marketAdapter2.setInstanll(state[0]);
			}	
		}
	}
	
	/**
	 * Builds a single-condition query (appcateid equals id) ordered by downloadtimes descending
	 * and posts it; isPage true appends the returned page to list1, false replaces list1 entirely.
	 */
	public void getListMsg(int pageNum, int pageNow, final boolean isPage) {
		OrderColumn orderColumn = new OrderColumn("downloadtimes", "desc");
		List<Conditions> conditions = new ArrayList<Conditions>();
		Conditions condition = new Conditions("appcateid", "=", id);
		conditions.add(condition);
		String jsonToString = HttpUtils.getJsonToString(conditions
				.toArray(new Conditions[conditions.size()]), orderColumn,
				pageNum, pageNow, isPage);
		// The last argument is the current user's phone as text, or an empty string when
		// getUser_2() returns null.
		SXHttpClient.post("service/execute.action", HttpUtils.getJson(this,
				"10008", jsonToString,
				null == this.getUser_2() ? "" : String.valueOf(this.getUser_2().getPhone())),
				new AsyncHttpResponseHandler() {
					public void onStart() {
						// The blocking progress dialog is shown only while the tab has no rows
						// yet, so later page loads and refreshes run without it.
						if (list1.size() == 0) {
							loadmessage1.setText("");
							Utils.showProgressDialog(
									AppMarketMessageInfoActivity.this, getString(
													R.string.toast_loading),
									false, 2);
						}
						super.onStart();
					}

					public void onSuccess(String content) {
						// The 0 passed here tags this response as tab one, the same value
						// RequestTotalCount checks to decide it fills total rather than total2.
						String json = HttpUtils.checkJson(content,
								AppMarketMessageInfoActivity.this,0);
						try {
							if (json.equals("1") || json.equals("[]")
									|| json == null) {
								Utils.showTextToast(
										AppMarketMessageInfoActivity.this,
										getResources().getString(
												R.string.service_timeout));
								// Undoing the increment made by the scroll listener lets the next
								// scroll retry the same page; for example pageNow1 at 3 falls back
								// to 2, and the next scroll raises it to 3 again. Page 1 is never
								// reduced.
								if (pageNow1 != 1) {
									pageNow1--;
								}
								loadmessage1.setText(getString(R.string.buffer));
							} else {
								// A non-paged request comes from pull-to-refresh, which reloads
								// everything from page 1, so old rows are discarded before the new
								// ones are added.
								if (!isPage) {
									list1.clear();
								}
								// Rows are collected in a separate list and added in one step, so
								// a JSON error part way through leaves list1 without a partial
								// page.
								ArrayList<MMMartekAppInfo_Response> rows = new ArrayList<MMMartekAppInfo_Response>();
								JSONArray jsonArray = new JSONArray(json);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									MMMartekAppInfo_Response info = new MMMartekAppInfo_Response();
									info.setName(jo.getString("name"));
									info.setDownloadtimes(jo
											.getString("downloadtimes"));
									info.setPackageSize(jo
											.getString("packageSize"));
									info.setIntroduction(jo
											.getString("introduction"));
									info.setLogo4(jo.getString("logo4"));
									String contentid = jo.getString("contentid");
									info.setContentid(contentid);
									String packageName = jo
											.getString("packageName");

									info.setPackageName(packageName);
									// State is chosen in priority order: an installed package
									// gives View_State.打开; otherwise a matching APK on storage
									// gives View_State.安装; otherwise View_State.下载.
									if (ActionApp.isInstallSuccess(
											AppMarketMessageInfoActivity.this,
											packageName)) {
										info.setView_state(View_State.打开);
									} else {
										// 先判断是否下载
										File apkFile = new File(
												"/sdcard/LLGJ/appcenter/"
														+ contentid + ".apk");
										if (ActionApp
												.openFileSD(
														AppMarketMessageInfoActivity.this,
														apkFile, jo.getString("packageSize"))) {
											info.setView_state(View_State.安装);
										} else {
											info.setView_state(View_State.下载);
										}
									}

									rows.add(info);
								}
								list1.addAll(rows);
								// When appending, the existing adapter already wraps list1 and is
								// refreshed in onFinish, so one is only created on the first
								// successful load; a full reload always installs a fresh adapter.
								if (isPage) {
									if (marketAdapter1 == null) {
										marketAdapter1 = new Market_Adapter(
												AppMarketMessageInfoActivity.this,
												list1);
										listView1.setAdapter(marketAdapter1);
									}
								} else {
									marketAdapter1 = new Market_Adapter(
											AppMarketMessageInfoActivity.this, 
											list1);
									listView1.setAdapter(marketAdapter1);
								}

							}
						} catch (Exception e) {
							// Any parse or field error is handled like a network failure: page
							// rolled back, refresh ended, dialog removed, paging unblocked and the
							// retry area re-enabled.
							if (pageNow1 != 1) {
								pageNow1--;
							}
							Utils.showTextToast(
									AppMarketMessageInfoActivity.this,
									getResources().getString(
											R.string.service_timeout));
							pullToRefreshListView1.onRefreshComplete();
							Utils.removeProgressDialog();
							isEnd1 = false;
							ll_loading1.setEnabled(true);
							loadmessage1.setText(getString(R.string.buffer));
						}
					}

					public void onFinish() {
						// Runs after success or failure, so the refresh spinner and progress
						// dialog always end and isEnd1 is cleared; the loading overlay is hidden
						// only once an adapter exists, leaving it visible as a retry prompt when
						// nothing has loaded.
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
						if (pageNow1 != 1) {
							pageNow1--;
						}
						Utils.showTextToast(
								AppMarketMessageInfoActivity.this, getResources()
										.getString(R.string.service_timeout));
						pullToRefreshListView1.onRefreshComplete();
						Utils.removeProgressDialog();
						isEnd1 = false;
						ll_loading1.setEnabled(true);
						loadmessage1.setText(getString(R.string.buffer));
					}
				});
	}

	/**
	 * Mirrors getListMsg for tab two: same category filter but ordered by lupddate descending,
	 * filling list2, marketAdapter2 and the pageNow2 and isEnd2 state; its response is tagged with
	 * 1 so the count goes to total2.
	 */
	public void getListMsgDate(int pageNum, int pageNow, final boolean isPage) {
		OrderColumn orderColumn = new OrderColumn("lupddate", "desc");
		List<Conditions> conditions = new ArrayList<Conditions>();
		Conditions condition = new Conditions("appcateid", "=", id);
		conditions.add(condition);
		String jsonToString = HttpUtils.getJsonToString(conditions
				.toArray(new Conditions[conditions.size()]), orderColumn,
				pageNum, pageNow, isPage);
		SXHttpClient.post("service/execute.action", HttpUtils.getJson(this,
				"10008", jsonToString,
				null == this.getUser_2() ? "" : String.valueOf(this.getUser_2().getPhone())),
				new AsyncHttpResponseHandler() {
					public void onStart() {
						// As in tab one, the dialog appears only when this tab has no rows yet.
						if (list2.size() == 0) {
							loadmessage2.setText("");
							Utils.showProgressDialog(
									AppMarketMessageInfoActivity.this,
									getString(R.string.toast_loading),
									false, 2);
						}
						super.onStart();
					}

					public void onSuccess(String content) {
						// Tag 1 marks this response as the update-date tab for RequestTotalCount.
						String json = HttpUtils.checkJson(content,AppMarketMessageInfoActivity.this,1);
						try {
							if (json.equals("1") || json.equals("[]")
									|| json == null) {
								Utils.showTextToast(
										AppMarketMessageInfoActivity.this,
										getResources().getString(
												R.string.service_timeout));
								// Rolls pageNow2 back so a later scroll or retry asks for the same
								// page again.
								if (pageNow2 != 1) {
									pageNow2--;
								}
								loadmessage2
										.setText(getString(R.string.buffer));
							} else {
								// Only a pull-to-refresh reload (isPage false) clears existing
								// rows.
								if (!isPage) {
									list2.clear();
								}
								ArrayList<MMMartekAppInfo_Response> rows = new ArrayList<MMMartekAppInfo_Response>();
								JSONArray jsonArray = new JSONArray(json);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									MMMartekAppInfo_Response info = new MMMartekAppInfo_Response();
									info.setName(jo.getString("name"));
									info.setDownloadtimes(jo
											.getString("downloadtimes"));
									info.setPackageSize(jo
											.getString("packageSize"));
									info.setIntroduction(jo
											.getString("introduction"));
									info.setLogo4(jo.getString("logo4"));
									String contentid = jo.getString("contentid");
									info.setContentid(contentid);
									String packageName = jo
											.getString("packageName");
									info.setPackageName(packageName);
									// Same three-way state choice as tab one: installed,
									// downloaded APK present, or neither.
									if (ActionApp.isInstallSuccess(
											AppMarketMessageInfoActivity.this,
											packageName)) {
										info.setView_state(View_State.打开);
									} else {
										// 先判断是否下载
										File apkFile = new File(
												"/sdcard/LLGJ/appcenter/"
														+ contentid + ".apk");
										if (ActionApp
												.openFileSD(
														AppMarketMessageInfoActivity.this,
														apkFile, jo.getString("packageSize"))) {
											info.setView_state(View_State.安装);
										} else {
											info.setView_state(View_State.下载);
										}
									}
									rows.add(info);
								}
								list2.addAll(rows);
								// Appending reuses the adapter already wrapping list2; a full
								// reload replaces it.
								if (isPage) {
									if (marketAdapter2 == null) {
										marketAdapter2 = new Market_Adapter(
												AppMarketMessageInfoActivity.this,
												list2);
										listView2.setAdapter(marketAdapter2);
									}
								} else {
									marketAdapter2 = new Market_Adapter(
											AppMarketMessageInfoActivity.this,
											list2);
									listView2.setAdapter(marketAdapter2);
								}

							}
						} catch (Exception e) {
							// Parse errors fall back to the same recovery as onFailure.
							if (pageNow2 != 1) {
								pageNow2--;
							}
							Utils.showTextToast(
									AppMarketMessageInfoActivity.this,
									getResources().getString(
											R.string.service_timeout));
							pullToRefreshListView2.onRefreshComplete();
							Utils.removeProgressDialog();
							isEnd2 = false;
							ll_loading2.setEnabled(true);
							loadmessage2.setText(getString(R.string.buffer));
						}
					}

					public void onFinish() {
						// Always ends the refresh, dismisses the dialog and clears isEnd2; the
						// overlay stays visible when no adapter has been created.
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
						// Network failure: roll back the page, unblock paging and show the retry
						// text so the user can tap ll_loading2.
						if (pageNow2 != 1) {
							pageNow2--;
						}
						Utils.showTextToast(
								AppMarketMessageInfoActivity.this,
								getResources().getString(
										R.string.service_timeout));
						pullToRefreshListView2.onRefreshComplete();
						Utils.removeProgressDialog();
						isEnd2 = false;
						ll_loading2.setEnabled(true);
						loadmessage2.setText(getString(R.string.buffer));
					}

				});
	}

	/**
	 * Must run before setListeners(), because title() assigns the pager, tab labels, list views
	 * and loading views that the listeners are attached to.
	 */
	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(name);
		title();
	}

	private void setListeners() {
		back.setOnClickListener(this);
		view_text1.setOnClickListener(this);
		view_text2.setOnClickListener(this);
		// A swipe-driven page change restores the slower 500 ms scroll duration that tab taps
		// replace with 10 ms, then updates the tab highlight and may trigger tab two's first load.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				mScroller.setmDuration(mMyDuration);
				changTo(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Tapping the retry area re-requests the current page in append mode, the page that was
		// rolled back after a failure.
		ll_loading1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getListMsg(pageNum, pageNow1, true);
			}
		});
		ll_loading2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getListMsgDate(pageNum, pageNow2, true);
			}
		});
		listView1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AppMarketMessageInfoActivity.this,
						AppMarketAppInfoActivity.class);
				// The click position counts one row ahead of the data, so position minus one
				// indexes list1; position 1 maps to the first loaded app.
				intent.putExtra("contentid", list1.get(position - 1).getContentid());
				intent.putExtra("name", list1.get(position - 1).getName());

				// Passes the adapter's download state and progress for that row to the detail
				// screen together with its content id and name.
				boolean downState = marketAdapter1.callBackDownState(position - 1);
				intent.putExtra("downState", downState);// 是否存在任务在下载,true存在不可以下载
				intent.putExtra("progress", marketAdapter1.getProgressMsg(position - 1));// 那条任务正在下载的的进度条
				startActivity(intent);
			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AppMarketMessageInfoActivity.this,
						AppMarketAppInfoActivity.class);
				// Same shift by one applies to list2 on the second tab.
				intent.putExtra("contentid", list2.get(position - 1).getContentid());
				intent.putExtra("name", list2.get(position - 1).getName());

				boolean downState = marketAdapter2.callBackDownState(position - 1);
				intent.putExtra("downState", downState);// 是否存在任务在下载,true存在不可以下载
				intent.putExtra("progress", marketAdapter2.getProgressMsg(position - 1));
				startActivity(intent);
			}
		});
	}

	/**
	 * Clears both tab highlights, then highlights only the selected one; selecting tab 1 with an
	 * empty list2 starts its first load, which is how the update-date tab is filled lazily.
	 */
	public void changTo(int position) {
		view_img1.setBackgroundResource(0);
		view_img2.setBackgroundResource(0);

		view_text1.setTextColor(getResources().getColor(R.color.grey));
		view_text2.setTextColor(getResources().getColor(R.color.grey));

		switch (position) {
		case 0:
			view_img1.setBackgroundResource(R.color.flow_tv_below);
			view_text1.setTextColor(getResources().getColor(
					R.color.flow_tv_below));
			break;
		case 1:
			if (list2.size() == 0) {
				getListMsgDate(pageNum, pageNow2, true);
			}
			view_img2.setBackgroundResource(R.color.flow_tv_below);
			view_text2.setTextColor(getResources().getColor(
					R.color.flow_tv_below));
			break;
		default:
			break;
		}
	}

	/**
	 * The tab labels and indicators are looked up in the activity layout, while each list, overlay
	 * and retry view is looked up inside its own inflated page, so identical ids such as loading
	 * do not clash between pages.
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
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (marketAdapter1 != null) {
							marketAdapter1.stopThread();
						}
						// 改变页数
						pageNow1 = (5);
						new GetDataTask(pageNow1, viewPager.getCurrentItem())
								.execute();
					}
				});
		// 滑动底部加载
		pullToRefreshListView1
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					public void onLastItemVisible() {
						// Until a total count has arrived, scrolling to the end does nothing.
						if (total == null) {
							return;
						}
						// With total "30" and 30 rows loaded, the end-of-list toast is shown
						// instead of a request; isEnd1 then keeps repeated end-of-list callbacks
						// from starting overlapping loads.
						if (Integer.parseInt(total) <= list1.size()) {
							Utils.showTextToast(
									AppMarketMessageInfoActivity.this, "已经到最后一页了");
						} else {
							if (!isEnd1) {
								isEnd1 = true;
								pageNow1++;
								getListMsg(pageNum, pageNow1, true);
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
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (marketAdapter2 != null) {
							marketAdapter2.stopThread();
						}
						// 改变页数
						pageNow2 = (5);
						new GetDataTask(pageNow2, viewPager.getCurrentItem())
								.execute();
					}
				});
		pullToRefreshListView2
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					public void onLastItemVisible() {
						// No count yet for tab two means no scroll paging.
						if (total2 == null) {
							return;
						}
						// Stops paging once list2 holds at least total2 rows; otherwise requests
						// the next page unless one is already pending.
						if (Integer.parseInt(total2) <= list2.size()) {
							Utils.showTextToast(
									AppMarketMessageInfoActivity.this, "已经到最后一页了");
						} else {
							if (!isEnd2) {
								isEnd2 = true;
								pageNow2++;
								getListMsgDate(pageNum, pageNow2, true);
							}
						}
					}
				});
		myPagerAdapter = new MarketViewPagerAdapter(initViewPager);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setCurrentItem(0);
		// Selects tab 0 so the first tab starts highlighted; tab two's lazy load is not triggered
		// here.
		changTo(0);

		view_img1.setBackgroundResource(R.color.flow_tv_below);
		view_text1.setTextColor(getResources().getColor(R.color.flow_tv_below));

		try {
			// Replaces the ViewPager's internal scroller field with MyScroller so page-change
			// animation length can be set through setmDuration; if the field cannot be replaced,
			// the stack trace is printed and the pager keeps its own scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			mScroller = new MyScroller(viewPager.getContext(),
					new AccelerateInterpolator());
			mField.set(viewPager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Delays a pull-to-refresh reload: the background thread only sleeps, then onPostExecute, on
	 * the UI thread, issues the reload for whichever tab was current when refresh started.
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
				// The 1.5 s pause keeps the refresh indicator visible before the request begins;
				// an interrupt simply ends the wait early.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return "";

		}

		@Override
		protected void onPostExecute(String result) {
			if (curr == 0) {
				// Requests page 1 with page × pageNum rows and isPage false, so the tab's rows are
				// cleared and rebuilt from one larger page.
				getListMsg(page * pageNum, 1, false);
			} else if (curr == 1) {
				getListMsgDate(page * pageNum, 1, false);
			}
			super.onPostExecute(result);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.view_text1:
			// Tab taps use a 10 ms scroll so the switch is almost instant; onPageSelected later
			// sets the duration back to mMyDuration.
			mScroller.setmDuration(10);
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.view_text2:
			mScroller.setmDuration(10);
			viewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}

	/**
	 * The CommonRequest callbacks other than RequestTotalCount are left empty; request progress is
	 * handled by the handlers inside getListMsg and getListMsgDate.
	 */
	public void RequestStart(int dialogType) {
	}

	public void RequestResult(int dialogType, String json, boolean isAppend) {
	}

	public void RequestFinish(int dialogType) {
	}

	public void RequestFaild(int dialogType) {
	}

	/**
	 * The count is stored for the page named by dialogType, 0 for the first and 1 for the second,
	 * as passed to checkJson by each request.
	 */
	public void RequestTotalCount(int dialogType, String result) {
		// Any other dialogType value leaves both counts unchanged.
		if (dialogType == 0) {
			total = result;
		} else if (dialogType == 1) {
			total2 = result;
		}
	}

	public void RequestError(int dialogType, String error_code, String causes) {
	}

	/**
	 * Posts the first load of tab one from onPostExecute, which runs on the UI thread after the
	 * empty background step, so getListMsg is invoked only after onCreate has returned.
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

			// Starts at pageNow1, still 1 here, in append mode so the adapter is created on first
			// success.
			getListMsg(pageNum, pageNow1, true);
			super.onPostExecute(result);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each adapter that exists is unregistered and its thread stopped, and event registration is
	 * removed, before the activity is torn down.
	 */
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		if (marketAdapter1!=null) {
			marketAdapter1.unregiserer();//注销--线程终止
			marketAdapter1.stopThread();
		}
		if (marketAdapter2!=null) {
			marketAdapter2.unregiserer();//注销--线程终止
			marketAdapter2.stopThread();
		}
		EventCache.eventDown.unregister(this);
		super.onDestroy();
	}
}
