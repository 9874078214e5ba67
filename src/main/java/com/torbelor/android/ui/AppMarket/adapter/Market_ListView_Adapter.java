/*
 * Shows one row per app theme, each with a title, a link text and a GridView of that theme's apps
 * sized to a single horizontal row. list_listView and list_gridView are read at the same position,
 * so they must have the same length and order. Tapping an app posts its ThemeAppInfo on
 * EventCache.eventAppInfo. Tapping the link opens a listing activity chosen by the theme code.
 */
package com.torbelor.android.ui.AppMarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.android.Query.Market.response.ThemeAppInfo;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.AppMarket.AppMarketMessageActivity;
import com.torbelor.android.ui.AppMarket.AppMarketNewActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.EventCache;

import java.util.HashMap;
import java.util.List;

public class Market_ListView_Adapter extends BaseAdapter{
	private Context mContext;
	private List<HashMap<String, Object>> list_listView;
	private List<List<ThemeAppInfo>> list_gridView;
	
	public  Market_ListView_Adapter(Context context,List<HashMap<String, Object>> list_listView,List<List<ThemeAppInfo>> list_gridView){
		this.mContext=context;
		this.list_gridView=list_gridView;
		this.list_listView=list_listView;
	}
	
	
	public int getCount() {
		return list_listView.size();
	}

	public Object getItem(int position) {
		return list_listView.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Standard recycling: the holder is stored as the view's tag. All content and listeners
		// are bound again on every call because a recycled view may have shown another position.
		if(convertView==null){
			holder =new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_market_list_item, parent,false);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_notif=(TextView)convertView.findViewById(R.id.tv_notif);
			holder.gridView=(GridView)convertView.findViewById(R.id.gridview_market);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.tv_name.setText((String)list_listView.get(position).get("appThemeName"));
		// A new grid adapter is built on every call, from this position's app list.
		Market_GridView_Adapter adapter=new Market_GridView_Adapter(mContext,list_gridView.get(position));
		
		// 设置gridview的宽度
		LinearLayout.LayoutParams params_h = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
		// The width fits every item in one row, e.g. 4 apps with WIDTH 100 and SPACING 10 give 4 ×
		// 110 = 440. With the column count equal to the item count and no stretch, the grid never
		// wraps.
		params_h.width = list_gridView.get(position).size()* (MyApplication.WIDTH + MyApplication.SPACING);
		holder.gridView.setLayoutParams(params_h);
		// 设置列宽
		holder.gridView.setColumnWidth(MyApplication.WIDTH);
		// 设置gridview中item之间的水平间距
		holder.gridView.setHorizontalSpacing(MyApplication.SPACING);
		// 设置gridview的拉伸模式 无
		holder.gridView.setStretchMode(GridView.NO_STRETCH);
		// 设置gridview中列的个数
		holder.gridView.setNumColumns(list_gridView.get(position).size()); 
		
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position_gridview, long id) {
				// position is the outer theme row and position_gridview the cell inside it.
				EventCache.eventAppInfo.post(list_gridView.get(position).get(position_gridview));
			}
		});
		
		holder.tv_notif.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code=(String)list_listView.get(position).get("appThemeCode");
				Intent intent=new Intent();
				// 10001 and 10002 open AppMarketMessageActivity with different ids, and 10003
				// opens AppMarketNewActivity. Any other code does nothing, and a missing code
				// throws NullPointerException on equals.
				if(code.equals("10001")){
					intent.setClass(mContext, AppMarketMessageActivity.class);
					intent.putExtra("id", "nt:gcontent:appGame");
					mContext.startActivity(intent);
				}else if(code.equals("10002")){
					intent.setClass(mContext, AppMarketMessageActivity.class);
					intent.putExtra("id", "nt:gcontent:appSoftWare");
					mContext.startActivity(intent);
				}else if(code.equals("10003")){
					intent.setClass(mContext, AppMarketNewActivity.class);
					intent.putExtra("id", "nt:gcontent:appSoftWare");
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	public static class ViewHolder{
		TextView tv_name,tv_notif;
		GridView gridView;
	}

}
