package com.torbelor.android.ui.AppMarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelor.android.Query.Market.response.MMMarketAppType_Response;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.adapter.ListBaseAdapter;

import java.util.List;

/**
 * 应用分类网格：每格显示分类名称
 */
public class Market_Class_GridView_Adapter extends ListBaseAdapter<MMMarketAppType_Response> {

	public Market_Class_GridView_Adapter(Context context, List<MMMarketAppType_Response> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_market_class_grid_item, parent, false);
		}
		TextView tv_grid_name = (TextView) convertView.findViewById(R.id.tv_grid_name);
		tv_grid_name.setText(list.get(position).getAppcatename());
		return convertView;
	}
}
