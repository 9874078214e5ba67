/*
 * Shows traffic-product categories as list rows, each row holding a horizontal grid of that
 * category's products. The data comes either from a JSON extra "mList" in the launching intent or,
 * when that is absent, from a request with code "10024". That request's CommonRequest callbacks
 * drive the loading overlay and its tap-to-retry area. setUI rebuilds two parallel lists, where
 * index i of the row headers matches index i of the product lists, and hands both to
 * FlowUp_ListView_Adapter. Product taps come back over the EventCache bus as onEvent, which opens
 * the order screen; a result of 100 with "isBusiness" true triggers a fresh request.
 */
package com.torbelor.android.ui.FlowUp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.GprsUseProductList_Response;
import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.Query.FlowUp.QueryPersonalProductRes_Request;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowUp.adapter.FlowUp_GridView_Adapter;
import com.torbelor.android.ui.FlowUp.adapter.FlowUp_ListView_Adapter;
import com.torbelor.android.ui.FlowUpOrder.FlowUpOrderActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FlowUpActivity extends BaseActivity implements
		View.OnClickListener, CommonRequest {
	/**
	 * Product lists per category, kept index-aligned with list_listView; each inner list is the
	 * grid of one list row.
	 */
	private List<LinkedList<GprsUseProduct_Response>> list_gridView = new ArrayList<LinkedList<GprsUseProduct_Response>>();
	/**
	 * Row headers with keys "name", "icon" and "title", filled by setUI and read by
	 * FlowUp_ListView_Adapter.
	 */
	private List<HashMap<String, Object>> list_listView = new ArrayList<HashMap<String, Object>>();

	private ListView listView_flowup;

	private FlowUp_ListView_Adapter listView_adapter;

	private ImageView back,img_hand;

	private TextView tv_title_name, loadmessage;

	private RelativeLayout loading, rl_yindao;
	private LinearLayout ll_loading;

	private Intent intent;

	private String json;

	private ArrayList<GprsUseProductList_Response> listResponse;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		intent = getIntent();
		json=intent.getStringExtra("mList");
		// Unregistering first drops any earlier registration of this instance before registering
		// again; onDestroy unregisters for good.
		EventCache.command.unregister(this);
		EventCache.command.register(this);
		setContentView(R.layout.activity_flowup);
		DisplayMetrics dm = new DisplayMetrics();
		float density = this.getResources().getDisplayMetrics().density;
		init();
		setListeners();
		
		// With data handed in by the caller, no request is made and the loading overlay is hidden
		// at once; otherwise InitAT ends up calling request().
		if(json!=null){
			loading.setVisibility(View.GONE);
			listResponse=(ArrayList<GprsUseProductList_Response>)JsonUtils.jsonToListGprsUseProductList_Response(json);
			setUI();
		}else{
		   new InitAT().execute();
		}
	}

	/**
	 * The request carries the user's warning value when a user exists and is wrapped under code
	 * "10024" with the phone, or an empty string when there is no user. The result arrives in
	 * RequestResult, with page 0 and this activity as the callback.
	 */
	public void request() {
		QueryPersonalProductRes_Request requestBean = new QueryPersonalProductRes_Request();
		if (getUser_2() != null) {
			requestBean.setWarning(getUser_2().getWarning());
		}
		String inputJson = JsonUtils.beanToJson(requestBean);
		inputJson = HttpUtils.getJson(this, "10024", inputJson, getUser_2()==null?"":getUser_2().getPhone()+"");
		HttpCommonRequest.requset(this, inputJson, 0, this, false);
	}

	/**
	 * Both lists are cleared first so that a reload after ordering replaces the rows instead of
	 * appending duplicates. A null parse result only shows a toast and leaves the old rows in
	 * place.
	 */
	public void setUI() {
		if(listResponse!=null){
			if (list_gridView.size() != 0) {
				list_gridView.clear();
			}
			if (list_listView.size() != 0) {
				list_listView.clear();
			}
			boolean isFlowShow;
			// Recommendation marking is off only when getFlowIsShow() is exactly "0"; any other
			// value turns it on.
			if(getFlowIsShow().equals("0")){
				isFlowShow=false;
			}else{
				isFlowShow=true;
			}
			
			for (int i = 0; i < listResponse.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", listResponse.get(i).getGprsTypeName());
				map.put("icon", listResponse.get(i).getGprsTypeId());
				map.put("title", listResponse.get(i).getGprsTypeMemo());
				LinkedList<GprsUseProduct_Response> gprsProductList = new LinkedList<GprsUseProduct_Response>();
				for (int j = 0; j < listResponse.get(i).getGprsProductList().size(); j++) {
					GprsUseProduct_Response bean = (GprsUseProduct_Response) listResponse.get(i).getGprsProductList().get(j);
					// Every product whose id appears in getRecPlansIds() gets flowIsShow set,
					// which FlowUp_GridView_Adapter reads to show the push badge.
					if(isFlowShow&&getRecPlansIds()!=null){
						for(int k=0;k<getRecPlansIds().size();k++){
							if(getRecPlansIds().get(k).equals(bean.getGprsProdId())){
								bean.setFlowIsShow(true);
							}
						}
						
					}
					// **判断赠送的流量包是否生效
					if (bean.getOrderTimes() != 0
							&& FlowUp_GridView_Adapter.getEffectNow(bean)) {
						// **加在第一个
						gprsProductList.addFirst(bean);
					} else {
						// **不生效加在最后
						gprsProductList.add(bean);
					}
				}
				// Both lists grow together at the same index, which the list adapter relies on
				// when pairing a header with its grid.
				list_gridView.add(gprsProductList);
				list_listView.add(map);
			}
			// A new adapter is built on each call, so the ListView always shows the freshly
			// rebuilt lists.
			listView_adapter = new FlowUp_ListView_Adapter(this, list_listView, list_gridView);
			listView_flowup.setAdapter(listView_adapter);
			opUI();
		}else{
			Utils.showTextToast(FlowUpActivity.this, "数据异常");
		}
	}

	/**
	 * 点击跳转到订单页面
	 * 
	 * @param bean
	 */
	public void onEvent(GprsUseProduct_Response bean) {
		Intent intent = new Intent(FlowUpActivity.this, FlowUpOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		// Only the first category's products are counted. For example, orderTimes 1, 0 and 2 give
		// j = 2, so "isOrder" is true; a single ordered product gives false.
		int j = 0;
		if (list_gridView.size() != 0) {
			for (int i = 0; i < list_gridView.get(0).size(); i++) {
				if (list_gridView.get(0).get(i).getOrderTimes() > 0) {
					j++;
				}
			}
		}
		// 订购业务的个数大于1就传true
		if (j > 1) {
			bundle.putBoolean("isOrder", true);
		} else {
			bundle.putBoolean("isOrder", false);
		}
		intent.putExtras(bundle);
		// Request code 100 is passed, but onActivityResult checks only the result code.
		startActivityForResult(intent, 100);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo2));
		listView_flowup = (ListView) findViewById(R.id.listView_flowup);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		rl_yindao=(RelativeLayout)findViewById(R.id.rl_yindao);
		img_hand=(ImageView)findViewById(R.id.img_hand);
	}
	/**
	 * The guide overlay appears only when the stored "count" is exactly 1; it is then saved as 2,
	 * so this code shows it at most once, and a stored 0 never shows it here.
	 */
	private void opUI(){
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		SharedPreferences.Editor editor=preferences.edit();
		int count=preferences.getInt("count", 0);
		if(count==1){
			rl_yindao.setVisibility(View.VISIBLE);
			count++;
			editor.putInt("count", count);
			editor.commit();
		}
	}
	private void setListeners() {
		back.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
		rl_yindao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rollBack();
			break;
		case R.id.rl_yindao:
			rl_yindao.setVisibility(View.GONE);
			break;
		// The retry area is disabled before requesting so that repeated taps do not send duplicate
		// requests; RequestFaild and RequestError enable it again.
		case R.id.ll_loading:
			// 点击加载
			ll_loading.setEnabled(false);
			request();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The order screen must finish with result code 100 and put "isBusiness" true for the list
		// to be refreshed.
		if (resultCode == 100) {
			boolean canBack = data.getBooleanExtra("isBusiness", false);
			if (canBack) {
				// 办理完业务刷新
				new InitAT().execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		EventCache.command.unregister(this);
		super.onDestroy();
	}

	@Override
	public void RequestStart(int page) {
		// Clears any earlier failure text before showing the progress dialog.
		loadmessage.setText("");
		Utils.showProgressDialog(this, getResources().getString(R.string.toast_loading), false, 2);
	}

	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		// Reuses the same parse-and-rebuild path as the intent-extra case in onCreate.
		listResponse=(ArrayList<GprsUseProductList_Response>)JsonUtils.jsonToListGprsUseProductList_Response(json);
		setUI();
		

	}

	@Override
	public void RequestTotalCount(int page, String total) {
	}

	@Override
	public void RequestFinish(int page) {
		// The overlay is hidden only when at least one category was built; with an empty result it
		// stays visible.
		if (list_gridView.size() != 0) {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void RequestFaild(int page) {
		// A timeout shows a toast, re-enables the retry area and puts the buffer message in the
		// overlay.
		Utils.showTextToast(this, getResources().getString(R.string.service_timeout));
		ll_loading.setEnabled(true);
		loadmessage.setText(getString(R.string.buffer));
	}

	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		ll_loading.setEnabled(true);
		loadmessage.setText(getString(R.string.service_buffer));
	}

	/**
	 * Does no background work; it only defers request() to onPostExecute on the main thread.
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
			request();
			super.onPostExecute(result);
		}
		

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rollBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void rollBack() {
		finish();
		onKeyBack();
	}


}
