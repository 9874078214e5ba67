package com.torbelor.android.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.torbelor.android.imageload.ImageViewDownLoad;

import java.util.List;

/**
 * 以列表为数据的适配器的公共部分：数量、数据项、位置和图片加载
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> list;
	protected ImageViewDownLoad imageDownLoad;

	public ListBaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
		imageDownLoad = new ImageViewDownLoad(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
