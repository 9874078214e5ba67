/*
 * Shows the user's data plan: used, surplus and over amounts, an animated round percentage gauge,
 * a warning state and a per-resource list ordered by share used. The plan arrives as JSON in the
 * launching Intent. If that yields no entries, a loading panel appears and InitAT triggers
 * request(), whose response reaches RequestResult and then setUI, as the Intent data does. setUI
 * fills the views, converts used and total to KB for FlowListActivity and starts a thread whose
 * run() animates the gauge. Request failures re-enable the loading panel so that a tap on it
 * retries.
 */
package com.torbelor.android.ui.FlowQuery;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.FeeResourceInfo;
import com.torbelor.android.Query.Boss.request.QueryPlansResNew_Response;
import com.torbelor.android.Query.Boss.request.QueryUserProduct_Request;
import com.torbelor.android.customview.RoundProgressBar;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowList.FlowListActivity;
import com.torbelor.android.ui.FlowQuery.adapter.FlowQueryAdapter;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class FlowQueryActivity extends BaseActivity implements View.OnClickListener,Runnable,CommonRequest {

	// 顶部返回
	private ImageView back;
	private TextView tv_title_name;
	// 流量使用列表
	private ListView listView;
	private LinearLayout ll_loading;
	// 流量使用列表的适配器
	private FlowQueryAdapter adapter;
	private int progress = 0;
	private RoundProgressBar roundProgressBar;
	private Intent intent;
	//本机应用流量排行的跳转
	private Button bt_flow;
	//马上充值的按钮
	private Button bt_goFlow;
	private TextView tv_used,tv_flowText;
	private TextView tv_over;
	private TextView tv_last;
	//当流量告警的时候背景也修改
	private LinearLayout ll_flowState;
	private ImageView img_anim;
	//加载停转
	private RelativeLayout loading;
	private TextView loadmessage;
	private String json;
	private QueryPlansResNew_Response bean;
	/**
	 * list holds the plan entries as received, and setUI removes the ranked ones from it;
	 * listResponse receives the entries in display order.
	 */
	private ArrayList<FeeResourceInfo> list=new ArrayList<FeeResourceInfo>();
	private ArrayList<FeeResourceInfo> listResponse=new ArrayList<FeeResourceInfo>();
	
	/**
	 * setUI sets total and used in KB, and onClick sends them to FlowListActivity as float extras.
	 */
	float total=0f;
	float used=0f;
	float last=0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_manager);
		MyApplication.getInstance().addActivity(this);
		intent=getIntent();
		json=intent.getStringExtra("json");
		// If the JSON does not parse, bean is null and list stays the empty field list, which
		// sends onCreate down the network path.
		bean=(QueryPlansResNew_Response) JsonUtils.jsonToBean(json, QueryPlansResNew_Response.class);
		if(bean!=null){
			list= (ArrayList<FeeResourceInfo>) bean.getPlansDetailList();	
		}
		init();
		setListeners();
		if(list.size()==0){
			loading.setVisibility(View.VISIBLE);
			new InitAT().execute();
		}else{
			setUI();
		}
	}
	
	/**
	 * Builds the query with id type 01 and the user's phone, which is empty when there is no user.
	 * HttpUtils.getJson wraps it as interface 10022, and it is sent as page 0 with this activity
	 * receiving the RequestStart, Result, Finish, Faild and Error callbacks.
	 */
	public void request() {
		QueryUserProduct_Request request = new QueryUserProduct_Request();
		request.setIdType("01");
		request.setIdValue(getUser_2() == null ? "" : getUser_2().getPhone() + "");
		String cmdObject = JsonUtils.beanToJson(request);
		String requestJson = HttpUtils
				.getJson(
						this,
						"10022",
						cmdObject,
						getUser_2() == null ? "" : getUser_2()
								.getPhone() + "");
		HttpCommonRequest.requset(this, requestJson, 0, this, false);
	}
	private void setUI(){
		if(list!=null){
			int size=list.size();
			// Selection sort by share used. Each of size passes finds the entry with the highest
			// usage*100/free above 0 and moves it to listResponse; on a tie the earliest entry
			// wins. Example: 30/100, 0/50 and 80/200 give 30, 0 and 40, so 40 and then 30 are
			// moved, and the third pass finds nothing above 0.
			for (int i=0;i<size;i++){
				float flows=0;
				int poistion=0;
				for (int j=0;j<list.size();j++){
					float flow=(Float.parseFloat(list.get(j).getUsageAmount())*100)/Float.parseFloat(list.get(j).getMealFreeResources());
					if(flow>flows){
						flows=flow;
						poistion=j;
					}
				}
				if(flows>0){
					listResponse.add(list.get(poistion));
					list.remove(poistion);
				}
			}
			// Entries at exactly 0% are appended after the ranked ones. An entry with a NaN ratio,
			// such as 0 used of 0 free, matches neither loop and is not shown.
			for(int i=0;i<list.size();i++){
				float flow=(Float.parseFloat(list.get(i).getUsageAmount())*100)/Float.parseFloat(list.get(i).getMealFreeResources());
				if(flow==0){
					listResponse.add(list.get(i));
				}
			}
			adapter=new FlowQueryAdapter(this, listResponse);
		}
		
		listView.setAdapter(adapter);
		tv_last.setText(bean.getPlansSurplus()+bean.getPlansUnit());
		tv_over.setText(bean.getPalnsOver()+bean.getPlansUnit());
		tv_used.setText(bean.getPlansUse()+bean.getPlansUnit());
		// FlowListActivity takes them in KB; the plan's amounts are in MB (Constants.UNIT).
		used=Float.parseFloat(bean.getPlansUse())*1024;
		total=Float.parseFloat(bean.getPlansTotle())*1024;
		// plansPer is parsed as an integer percentage, so any other text throws
		// NumberFormatException. It is the value run() animates the gauge up to.
		progress=Integer.parseInt(bean.getPlansPer());
		flowUpText();
		Calendar c=Calendar.getInstance();
		int moth=c.get(Calendar.MONTH)+1;
		int year=c.get(Calendar.YEAR);
		// The gauge animation runs on its own thread so its 50 ms sleeps do not block the UI
		// thread.
		Thread th = new Thread(this);
		th.start();
	}
	public void flowUpText(){
		// A null warning or 1 shows the normal state with a still image. 2 and 3 switch to the
		// yellow and red backgrounds and start an arrow animation, and any other value leaves both
		// views as they were.
		String warning=bean.getWarning();
		//判断如果warning为空,则显示黑色正常状态
		if(warning==null){
			ll_flowState.setBackgroundResource(R.drawable.flow_btn01);
			img_anim.setImageResource(R.drawable.flow_a03);
		}else if(warning.equals("1")){
			//黑色正常状态
			ll_flowState.setBackgroundResource(R.drawable.flow_btn01);
			img_anim.setImageResource(R.drawable.flow_a03);
		}else if(warning.equals("2")){
			//黄色条
			ll_flowState.setBackgroundResource(R.drawable.flow_btn02);
			img_anim.setImageResource(R.anim.flowup_row1);
			AnimationDrawable animationDrawable = (AnimationDrawable) img_anim.getDrawable();
			animationDrawable.start();
		}else if(warning.equals("3")){
			//红色条
			ll_flowState.setBackgroundResource(R.drawable.flow_btn03);
			img_anim.setImageResource(R.anim.flowup_row2);
			AnimationDrawable animationDrawable = (AnimationDrawable) img_anim.getDrawable();
			animationDrawable.start();
		}
		//当流量上升方案短信为空的时候
		if(getFlowText().equals("")){
			// Shown when getFlowText() returns an empty string; otherwise the bean's own flow text
			// is shown.
			tv_flowText.setText(getString(R.string.goFlow));
		}else{
			tv_flowText.setText(bean.getFlowText());
		}
	}
	
	
	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo1));
		bt_flow=(Button) findViewById(R.id.bt_flow);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		listView = (ListView) findViewById(R.id.listView);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loadmessage = (TextView) findViewById(R.id.loadmessage);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_used = (TextView) findViewById(R.id.tv_used);
		tv_over = (TextView) findViewById(R.id.tv_over);
		tv_last = (TextView) findViewById(R.id.tv_last);
		bt_goFlow=(Button) findViewById(R.id.bt_goFlow);
		tv_flowText=(TextView) findViewById(R.id.tv_flowupText);
		img_anim= (ImageView) findViewById(R.id.img_anim);
		ll_flowState=(LinearLayout) findViewById(R.id.ll_flowState);
	}

	private void setListeners() {
		back.setOnClickListener(this);
		bt_flow.setOnClickListener(this);
		ll_loading.setOnClickListener(this);
		bt_goFlow.setOnClickListener(this);
		ll_flowState.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			rollBack();
			break;
		case R.id.bt_flow:
			Intent intent =new Intent(FlowQueryActivity.this,FlowListActivity.class);
			// FlowListActivity reads these back with getFloatExtra, so they must stay floats. Both
			// are still 0 if setUI has not run.
			intent.putExtra("used", used);
			intent.putExtra("total", total);
			startActivity(intent);
			break;
		case R.id.ll_loading:
			// Stays disabled while the request is out; only RequestFaild and RequestError enable
			// it again.
			ll_loading.setEnabled(false);
			request();
			break;
		case R.id.bt_goFlow:
			Intent intent1 =new Intent(FlowQueryActivity.this,FlowUpActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_flowState:
			Intent intent2=new Intent(FlowQueryActivity.this,FlowUpActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void run() {
		// Steps the gauge from 0 up to progress at 50 ms per step, so 60% takes 61 steps, roughly
		// 3 seconds.
		for (int i = 0; i <= progress; i++) {
			// 设置进度
			roundProgressBar.setProgress(i);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	 @Override
		protected void onDestroy() {
			Utils.removeProgressDialog();
			MyApplication.getInstance().removeActivity(this);
			super.onDestroy();
		}

	@Override
	public void RequestStart(int page) {
		// Clears any earlier failure text and shows the loading dialog, which onDestroy also
		// removes.
		loadmessage.setText("");
		Utils.showProgressDialog(this, getString(R.string.toast_loading),
				false, 2);
		
	}

	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		bean=(QueryPlansResNew_Response) JsonUtils.jsonToBean(json, QueryPlansResNew_Response.class);
		if(bean!=null){
			list= (ArrayList<FeeResourceInfo>) bean.getPlansDetailList();	
		}
		setUI();
	}

	@Override
	public void RequestFinish(int page) {
		// With nothing loaded, the loading panel stays visible so ll_loading can be tapped to
		// retry.
		if (bean != null) {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void RequestFaild(int page) {
		// Re-enables the loading panel, so a tap calls request() again, and shows the retry
		// message.
		ll_loading.setEnabled(true);
		loadmessage.setText(getString(R.string.buffer));
	}

	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		ll_loading.setEnabled(true);
		loadmessage.setText(getString(R.string.service_buffer));
		
	}

	@Override
	public void RequestTotalCount(int page, String total) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// rollBack runs only for the Back key, before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rollBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void rollBack() {
		finish();
		onKeyBack();
	}

	/**
	 * Does no background work. The task only defers request() to onPostExecute, which runs on the
	 * main thread after onCreate has returned.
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
			request();
			super.onPostExecute(result);
		}
	}
	
}
