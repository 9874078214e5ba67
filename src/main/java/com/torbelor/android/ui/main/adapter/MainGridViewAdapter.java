/*
 * Supplies a grid of menu cells, each with a string-resource title and a drawable background. Cell
 * views are recycled through a holder kept in the view's tag. A per-position boolean map drives a
 * marker dot, and only the cell at position 4 reads it.
 */
package com.torbelor.android.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;

import java.util.HashMap;
import java.util.Map;

public class MainGridViewAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 菜单中存放的数据数组 */
	private int[] gridView_name;
	private int[] gridView_img;
	/**
	 * Keyed by position and filled with false for every name index. Callers flip entries and must
	 * refresh the grid to see the change.
	 */
	public Map<Integer, Boolean> isSelected;


	/**
	 * Both arrays are read at the same position, so they need equal length. The count comes from
	 * the image array, while the map is sized from the name array.
	 */
	public MainGridViewAdapter(Context context, int[] gridView_img, int[] gridView_name) {
		this.context = context;
		this.gridView_img = gridView_img;
		this.gridView_name = gridView_name;
		initialize();
	}

	public void initialize() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < gridView_name.length; i++) {
			isSelected.put(i, false);
		}
	}
	@Override
	public int getCount() {
		return gridView_img.length;
	}

	@Override
	public Object getItem(int position) {
		return gridView_img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when none is recycled. The holder stored as the tag saves the
		// three lookups on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_gridView);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_gridView);
			holder.img_point = (ImageView) convertView.findViewById(R.id.img_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(context.getResources().getString(gridView_name[position]));
		holder.img.setBackgroundDrawable(context.getResources().getDrawable(gridView_img[position]));
		if (position == 4) {
			// Unboxing a missing entry throws, so the name array needs at least five entries.
			if (isSelected.get(position)) {
				holder.img_point.setVisibility(View.VISIBLE);
			} else {
				holder.img_point.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	public static class ViewHolder {
		public ImageView img;
		public TextView tv_title;
		public ImageView img_point;
	}
}
