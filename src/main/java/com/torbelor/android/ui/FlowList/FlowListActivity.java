/*
 * Lists how much network traffic each installed user app has moved, ranked under a bar for the
 * whole plan. onCreate reads the plan's used and total amounts in KB from the launching Intent,
 * and initView fills the header bar and labels from them. show_data_onlistviw builds one
 * FlowListBean per non-system app from per-uid traffic counters, sorts the beans and hands them to
 * FlowListAdapter, with the largest app's count as the scale. The back image finishes the
 * activity.
 */
package com.torbelor.android.ui.FlowList;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelor.android.Query.Flow.FlowListBean;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowList.adapter.FlowListAdapter;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.main.MainGPRSCheck;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FlowListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_back;
	private TextView tv_title_name;
	private TextView tv_total;
	private TextView tv_used;
	private ProgressBar my_profile_tracker;
	private ListView listView;
	private List<FlowListBean> list;
	private FlowListAdapter flowMessageAdapter;
	private Intent intent;
	float total,used;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_message);
		MyApplication.getInstance().addActivity(this);
		intent=getIntent();
		// Both default to 0 when the extra is missing. With total 0, 100*used/total below is a
		// float NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
		used=intent.getFloatExtra("used", 0);
		total=intent.getFloatExtra("total", 0);
		initView();
		setListeners();
	}
	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("本机应用流量排行");
		img_back = (ImageView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView);
		my_profile_tracker = (ProgressBar) findViewById(R.id.my_profile_tracker);
		my_profile_tracker.setProgress((int)(100*used/total));
		tv_used = (TextView) findViewById(R.id.tv_used);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_used.setText(MainGPRSCheck.getGPRSMsg(used, "KB")+Constants.UNIT);
		tv_total.setText("/"+MainGPRSCheck.getGPRSMsg(total, "KB")+Constants.UNIT);

	}
	private void setListeners() {
		show_data_onlistviw();
			img_back.setOnClickListener(this);
	}
	
	private void show_data_onlistviw() {
		// Largest per-app traffic in KB. It shadows the total field and becomes the adapter's 100%
		// mark, so each row's bar is relative to the busiest app, not to the plan.
		int total=0;
		PackageManager pckMan = getPackageManager();
		List<PackageInfo> packs=pckMan.getInstalledPackages(0);
		list=new ArrayList<FlowListBean>();
		for (PackageInfo p : packs) {  
			// Skips apps flagged as system apps and system apps that have been updated; only the
			// remaining apps reach the list.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) { 
				//非系统应用
				int appid = p.applicationInfo.uid;
				// Received and sent bytes are each divided by 1024 separately and truncated: 3000
				// received and 2500 sent give 2 + 2 = 4 KB, not 5.
				long rxdata =  TrafficStats.getUidRxBytes(appid)/1024;
				long txdata =  TrafficStats.getUidTxBytes(appid)/1024;
				long data_total=rxdata+txdata;
				new HashMap<String, Object>();
				//获取应用程序信息 
				p.applicationInfo.loadIcon(getPackageManager());  
				FlowListBean bean=new FlowListBean();
			    bean.setImg_logo(p.applicationInfo.loadIcon(getPackageManager()));
			    bean.setTv_name(p.applicationInfo.loadLabel(getPackageManager()).toString());
            	bean.setTv_flow(data_total);
            	// The raw KB count is stored as progress; FlowListAdapter scales it against the
            	// maximum passed to its constructor.
            	bean.setProgress((int)data_total);
            	list.add(bean);
            	if((int)data_total>total){
            		total=(int)data_total;
            	}
			}else{
				continue;
			}
		}
		// The order comes from FlowListBean's own compareTo, which Collections.sort requires.
		Collections.sort(list);
		flowMessageAdapter=new FlowListAdapter(FlowListActivity.this, list,total);
		listView.setAdapter(flowMessageAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
	
		default:
			break;
		}
	}
	 @Override
		protected void onDestroy() {
			Utils.removeProgressDialog();
			MyApplication.getInstance().removeActivity(this);
			super.onDestroy();
		}
}
