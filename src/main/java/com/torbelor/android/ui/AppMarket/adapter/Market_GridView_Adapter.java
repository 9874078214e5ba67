package com.torbelor.android.ui.AppMarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.Query.Market.response.ThemeAppInfo;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.adapter.ListBaseAdapter;
import com.torbelor.android.ui.base.MyApplication;

import java.util.List;

/**
 * 应用市场主题下横向排列的应用：图标和名称，宽度为MyApplication.WIDTH
 */
public class Market_GridView_Adapter extends ListBaseAdapter<ThemeAppInfo> {

	public Market_GridView_Adapter(Context context, List<ThemeAppInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_market_grid_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(MyApplication.WIDTH,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_grid_name = (TextView) convertView.findViewById(R.id.tv_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageDownLoad.getImageUrl(holder.img_icon, list.get(position).getLogo(), R.drawable.img_buffer1);
		holder.tv_grid_name.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView img_icon;
		TextView tv_grid_name;
	}
}
