/*
 * Builds the market home screen from two server requests. request() fetches themed app groups
 * under page tag 0, and setUI turns them into a sectioned list. requestImg() fetches adverts under
 * page tag 1, and they fill a ViewPager with dot indicators. Every reply comes back through the
 * CommonRequest callbacks, which branch on that tag. Cached advert URLs from ImageUrlProcess are
 * shown first, then replaced and stored again when the fresh list arrives, while a background
 * thread turns the pager every three seconds until onDestroy clears isContinue.
 */
package com.torbelor.android.ui.AppMarket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbelor.android.Query.Market.response.Advert_Response;
import com.torbelor.android.Query.Market.response.QueryThemeApp_Response;
import com.torbelor.android.Query.Market.response.ThemeAppInfo;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.db.img.ImageUrl;
import com.torbelor.android.db.img.ImageUrlProcess;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.imageload.ImageViewDownLoad;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.adapter.Market_ListView_Adapter;
import com.torbelor.android.ui.AppMarket.adapter.MyPagerAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件商城首页
 */
public class AppMarketActivity extends BaseActivity implements View.OnClickListener,
		CommonRequest {
	private TextView tv_title_name, loadmessage;
	private LinearLayout ll_loading;
	private Button bt_left, bt_right;
	private RelativeLayout loading;
	private ImageView back;

	private Market_ListView_Adapter listView_Adapter;

	private ImageUrlProcess imgUrlProcess;
	private List<ImageUrl> list;
	private PullToRefreshListView pullToRefreshListView;
	private List<QueryThemeApp_Response> lstResponse;
	private List<Advert_Response> list_ad;
	private ListView listView;
	private ViewGroup group;
	// 滚动
	private ViewPager viewPager;
	private MyPagerAdapter viewPagerAdapter;
	private List<View> mListviews;
	private ImageView[] imageViews;
	private ImageViewDownLoad imageDown;
	/**
	 * Index of the advert page to show next. The auto-scroll thread advances it, and
	 * GuidePageChangeListener resets it to any page the user swipes to, so both threads touch it.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Loop condition for the auto-scroll thread. It is volatile so the false written in onDestroy
	 * is seen by that thread and the loop ends after its current sleep.
	 */
	private volatile boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		EventCache.eventAppInfo.unregister(this);
		// Registers this activity with the eventAppInfo bus so onEvent receives tapped apps;
		// onDestroy unregisters it again.
		EventCache.eventAppInfo.register(this);
		imgUrlProcess = new ImageUrlProcess(this);
		imageDown = new ImageViewDownLoad(this);

		MyApplication.getInstance().addActivity(this);
		init();
		setListeners();
		// InitAT does no background work, so this only defers getViewPageUrl and request to its
		// onPostExecute on the main thread.
		new InitAT().execute();
	}

	/**
	 * Opens the app detail screen, passing the tapped bean's name and contentid as extras.
	 */
	public void onEvent(ThemeAppInfo bean) {
		Intent intent = new Intent(this, AppMarketAppInfoActivity.class);
		intent.putExtra("name", bean.getName());
		intent.putExtra("contentid", bean.getContentid());
		startActivity(intent);
	}

	/**
	 * The phone number is sent only when a user is logged in, otherwise an empty string. Tag 0
	 * routes the reply to setUI and turns on the progress dialog in RequestStart.
	 */
	public void request() {
		String requestJson = HttpUtils.getJson(this, "10014", "",
				getUser_2() == null ? "" : getUser_2().getPhone() + "");
		HttpCommonRequest.requset(this, requestJson, 0, this, false);
	}

	public void requestImg() {
		// Adverts are asked for in ascending apSort order, which is the order they are stored in
		// and paged through.
		OrderColumn order = new OrderColumn("apSort", "asc");
		String json = HttpUtils
				.getJsonToString(null, order, 50, 1, true);
		String requestJson = HttpUtils.getJson(this, "10015", json,
				getUser_2() == null ? "" : getUser_2().getPhone() + "");
		// Tag 1 routes the reply to the advert branch of RequestResult and skips the progress
		// dialog.
		HttpCommonRequest.requset(this, requestJson, 1, this, false);
	}

	// 存放ListView数据
	private List<HashMap<String, Object>> list_listView = new ArrayList<HashMap<String, Object>>();
	// 存放GridView数据
	private List<List<ThemeAppInfo>> list_gridView = new ArrayList<List<ThemeAppInfo>>();

	/**
	 * Clears both lists and parses the JSON array into them, one theme per element. On a
	 * JSONException the loop stops and rows already added stay. A new adapter is built on every
	 * call rather than updated in place.
	 */
	private void setUI(String json) {
		if (list_listView != null)
			list_listView.clear();
		if (list_gridView != null)
			list_gridView.clear();

		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("appThemeName", object.getString("appThemeName"));
				map.put("appThemeTitle", object.getString("appThemeTitle"));
				map.put("appThemeCode", object.getString("appThemeCode"));

				list_listView.add(map);
				List<ThemeAppInfo> list = JsonUtils
						.jsonToListThemeAppInfo(object
								.getString("themeAppInfoList"));
				list_gridView.add(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView_Adapter = new Market_ListView_Adapter(this, list_listView,
				list_gridView);
		listView.setAdapter(listView_Adapter);
		// Ends the pull-to-refresh spinner that GetDataTask's refresh is waiting on.
		pullToRefreshListView.onRefreshComplete();
		listView_Adapter.notifyDataSetChanged();
	}

	/**
	 * 读取本地缓存的图片地址并请求最新地址
	 */
	public void getViewPageUrl() {
		list = imgUrlProcess.select();
		// Shows the cached pages right away so the pager is not empty while requestImg is in
		// flight.
		if (list != null) {
			showViewPager();
		}
		requestImg();
	}

	/**
	 * 下载图片
	 * */
	private void showViewPager() {
		// Entries with a null URL are skipped, so mListviews and imageViews can hold fewer items
		// than list.
		mListviews = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUrl() != null)
				mListviews.add(imageDown.addImageByUrl(list.get(i).getUrl(),
						R.drawable.huandeng));
		}
		imageViews = new ImageView[mListviews.size()];
		// Clears the old dots so a rebuild, such as the cached pass followed by the fresh one,
		// does not append a second row.
		group.removeAllViews();
		for (int i = 0; i < mListviews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.viewflipper_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.viewflipper_normal);
			}
			group.addView(imageViews[i]);
		}
		// True only before the first adapter exists, so the auto-scroll thread starts once even
		// though showViewPager runs for the cached list and again for the fresh list.
		boolean first = viewPagerAdapter == null;
		viewPagerAdapter = new MyPagerAdapter(mListviews, this, list);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setAdapter(viewPagerAdapter);
		viewPagerAdapter.notifyDataSetChanged();

		if (first) new Thread(new Runnable() {
			@Override
			public void run() {
				while (isContinue) {
					// Posts the current index as the message code, because setCurrentItem must run
					// on the main thread.
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there;
	 * msg.what carries the page index.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Advances the index and wraps it past the last page, then waits three seconds. For example,
	 * with 3 pages and what at 2, it becomes 3, which exceeds 2, so it resets to 0.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo3));
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		listView = pullToRefreshListView.getRefreshableView();
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	

	/**
	 * 事件处理
	 */
	private void setListeners() {
		back.setOnClickListener(this);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
		// A pull-down runs GetDataTask, which waits before calling request again.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rollBack();
			break;
		case R.id.bt_left:
			Intent intent1 = new Intent();
			intent1.setClass(this, AppMarketMessageActivity.class);
			intent1.putExtra("id", "nt:gcontent:appSoftWare");
			startActivity(intent1);
			break;
		case R.id.bt_right:
			Intent intent2 = new Intent();
			intent2.setClass(this, AppMarketMessageActivity.class);
			intent2.putExtra("id", "nt:gcontent:appGame");
			startActivity(intent2);
			break;
		// The retry area is disabled until RequestFaild or RequestError enables it, which blocks
		// repeated taps while a request is pending.
		case R.id.ll_loading:
			ll_loading.setEnabled(false);
			request();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		// Stops the auto-scroll loop; the thread exits after its current sleep.
		isContinue = false;
		EventCache.eventAppInfo.unregister(this);
		super.onDestroy();
	}

	/**
	 * Sleeps 1.5 s off the main thread, then issues request from onPostExecute on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			request();
			super.onPostExecute(result);
		}

	}

	@Override
	public void RequestStart(int page) {
		loadmessage.setText("");

		// Only the theme request shows a progress dialog; the advert fetch stays silent.
		if (page == 0)
			Utils.showProgressDialog(this,
					getResources().getString(R.string.toast_loading), false, 2);
	}

	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		switch (page) {
		case 0:
			setUI(json);
			break;
		case 1:
			list_ad = JsonUtils.jsonToListAdvert(json);
			// An unparsable advert reply leaves the cache and the pager as they were. Otherwise
			// the stored rows are deleted and rewritten, and list is refilled in place.
			if (list_ad == null)
				break;
			imgUrlProcess.delete();
			if (list != null) {
				list.clear();
			} else {
				list = new ArrayList<ImageUrl>();
			}

			for (Advert_Response ad_re : list_ad) {
				ImageUrl imageUrl = new ImageUrl();
				// Image address is a base URL from the app.service.url system property, or its
				// default, followed by the advert's path.
				imageUrl.setUrl(System.getProperty("app.service.url", "http://203.0.113.10:8090/llgj/")
						+ ad_re.getApPath());
				imageUrl.setName(ad_re.getApName());
				imageUrl.setContent(ad_re.getApContent());
				imageUrl.setApUrl(ad_re.getApHttpUrl());
				imageUrl.setActiveUrlOpenType(ad_re.getAdvertUrlOpenType());
				imageUrl.setLocationType(ad_re.getLocationType());
				imgUrlProcess.insert(imageUrl);
				list.add(imageUrl);
			}
			showViewPager();
			break;
		}

	}

	@Override
	public void RequestFinish(int page) {
		// The loading overlay is hidden only once at least one theme group exists, so after an
		// empty or failed load the overlay and its retry area stay.
		if (list_gridView.size() != 0) {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void RequestFaild(int page) {
		Utils.showTextToast(this,
				getResources().getString(R.string.service_timeout));

		switch (page) {
		case 0:
			ll_loading.setEnabled(true);
			loadmessage.setText(getString(R.string.buffer));
			pullToRefreshListView.onRefreshComplete();
			if (listView_Adapter != null) {
				listView_Adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			break;
		}
	}

	@Override
	public void RequestTotalCount(int page, String total) {

	}

	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		switch (page) {
		case 0:
			ll_loading.setEnabled(true);
			loadmessage.setText(getString(R.string.service_buffer));
			pullToRefreshListView.onRefreshComplete();
			if (listView_Adapter != null) {
				listView_Adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs rollBack, and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			rollBack();
		return super.onKeyDown(keyCode, event);
	}

	public void rollBack() {
		// finish is called first, then BaseActivity's onKeyBack.
		finish();
		onKeyBack();
	}

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Syncs what with the swiped-to page so auto-scroll continues from there, and highlights
		 * that page's dot.
		 */
		@Override
		public void onPageSelected(int arg0) {
			what.getAndSet(arg0);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.viewflipper_selected);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.viewflipper_normal);
				}
			}
		}

	}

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
			getViewPageUrl();
			request();
			super.onPostExecute(result);
		}

	}
}
