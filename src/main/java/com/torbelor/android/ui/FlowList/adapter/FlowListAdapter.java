/*
 * Binds the per-app traffic list to rows of icon, name, traffic amount and progress bar. getView
 * inflates a row only when no recycled view is passed in, caching its child views in a ViewHolder
 * stored as the view's tag. It then fills every field from the bean at that position, with the bar
 * showing the app's count as a percentage of the total given to the constructor.
 */
package com.torbelor.android.ui.FlowList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelor.android.Query.Flow.FlowListBean;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

import java.util.List;

public class FlowListAdapter extends BaseAdapter {
	private Context context;
	private List<FlowListBean> item;
	private int total;
	public FlowListAdapter(Context context, List<FlowListBean> item, int total) {
		super();
		this.context = context;
		this.item = item;
		this.total = total;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_flow_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_flow = (TextView) convertView.findViewById(R.id.tv_flow);
			viewHolder.progress=(ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.img_logo.setImageDrawable(item.get(position).getImg_logo());
		viewHolder.tv_name.setText(item.get(position).getTv_name());
		// getTv_flow is in KB, so dividing by 1024f hands Utils.getAppSizeNow the amount one unit
		// up before Constants.UNIT is appended.
		viewHolder.tv_flow.setText(Utils.getAppSizeNow(item.get(position).getTv_flow()/1024f)+ Constants.UNIT);
	    if(total!=0){
			// Integer percentage of the largest app: 250 of 1000 gives 250*100/1000 = 25. The else
			// branch covers a total of 0, which would otherwise divide by zero.
			viewHolder.progress.setProgress(item.get(position).getProgress()*100/total);
	    }else{
	    	viewHolder.progress.setProgress(0);
	    }
		return convertView;
	}

	private class ViewHolder {
		public ImageView img_logo;
		public TextView tv_name, tv_flow;
		public ProgressBar progress;
	}
}
