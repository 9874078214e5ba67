package com.torbelor.android.ui.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.Query.Event.Active_New_Response;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.adapter.ListBaseAdapter;

import java.util.List;

/**
 * 优惠活动列表：活动图标、名称、简介和活动时间
 */
public class Event_Adapter extends ListBaseAdapter<Active_New_Response> {

	public Event_Adapter(Context context, List<Active_New_Response> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_listview_item, parent, false);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Active_New_Response active = list.get(position);
		imageDownLoad.getImageUrlFIT(holder.img_icon, active.getActiveLogo(), R.drawable.img_buffer1);
		holder.tv_name.setText(active.getActiveName());
		holder.tv_content.setText(active.getActiveIntroduction());
		holder.tv_date.setText(active.getActiveStartDate() + " - " + active.getActiveEndDate());
		return convertView;
	}

	static class ViewHolder {
		ImageView img_icon;
		TextView tv_name, tv_content, tv_date;
	}
}
