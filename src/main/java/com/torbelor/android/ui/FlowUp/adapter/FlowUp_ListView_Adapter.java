/*
 * Adapter for the outer category list, pairing each row header from list_listView with a
 * horizontal GridView built from list_gridView at the same position. The grid's width and column
 * count come from its product count, so all products sit in a single scrollable row. A tap posts
 * the tapped product on the EventCache bus, where FlowUpActivity.onEvent receives it and opens the
 * order screen.
 */
package com.torbelor.android.ui.FlowUp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.EventCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FlowUp_ListView_Adapter extends BaseAdapter
{
	public static class ViewHolder
	{
		ImageView img_icon;
		TextView tv_name;
		TextView tv_title;
		TextView tv_message;
		GridView gridView;
	}

	/**
	 * Indexed by row position alongside list_listView; since getCount uses list_listView, this
	 * list needs at least as many entries.
	 */
	private List<LinkedList<GprsUseProduct_Response>> list_gridView;
	private List<HashMap<String, Object>> list_listView;
	private Context mContext;

	public FlowUp_ListView_Adapter(Context context,
			List<HashMap<String, Object>> list_listView, List<LinkedList<GprsUseProduct_Response>> list_gridView)
	{
		super();
		this.mContext = context;
		this.list_gridView = list_gridView;
		this.list_listView = list_listView;
	}

	@Override
	public int getCount()
	{
		return list_listView.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list_listView.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_flowup_list_item, parent, false);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gridview_flowup);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置背景色
		if ((position % 4) == 0)
		{
			// The icon background cycles through four colors by position; for example, row 5 gives
			// 5 % 4 = 1 and so flow_left2.
			holder.img_icon.setBackgroundColor(mContext.getResources()
					.getColor(R.color.flow_left1));
		} else if ((position % 4) == 1)
		{
			holder.img_icon.setBackgroundColor(mContext.getResources()
					.getColor(R.color.flow_left2));
		} else if ((position % 4) == 2)
		{
			holder.img_icon.setBackgroundColor(mContext.getResources()
					.getColor(R.color.flow_left3));
		} else if ((position % 4) == 3)
		{
			holder.img_icon.setBackgroundColor(mContext.getResources()
					.getColor(R.color.flow_left4));
		}

		holder.tv_name.setText((String) list_listView.get(position).get("name"));
		holder.tv_title.setText((String) list_listView.get(position).get(
				"title"));
		
		holder.tv_message.setText((String)list_listView.get(position).get("message"));
		
		 // A fresh grid adapter is built on every bind over this row's own product list.
		 FlowUp_GridView_Adapter adapter=new FlowUp_GridView_Adapter(mContext, list_gridView.get(position));

		// 设置GridView的宽度
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.gridView
				.getLayoutParams();
		// The width fits every product in one row: 3 products give 3 × (WIDTH + SPACING). The cast
		// requires the GridView's parent to be a LinearLayout.
		params.width = (list_gridView.get(position).size())
				* (MyApplication.WIDTH + MyApplication.SPACING);
		holder.gridView.setLayoutParams(params);
		// 设置列宽度
		holder.gridView.setColumnWidth(MyApplication.WIDTH);
		// 设置列间距
		holder.gridView.setHorizontalSpacing(MyApplication.SPACING);
		// 设置不拉伸
		holder.gridView.setStretchMode(GridView.NO_STRETCH);
		// 设置列数量
		holder.gridView.setNumColumns(list_gridView.get(position).size());
		holder.gridView.setAdapter(adapter);
		// The final row position is captured, so a tap resolves to the product at that row and
		// grid index before it is posted.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position_gridview, long id)
			{
				// 点击跳转到订单页面
				EventCache.command.post(list_gridView.get(position).get(position_gridview));
			}
		});
		return convertView;
	}
}
