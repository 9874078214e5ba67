/*
 * Turns a list of BillDetail records into a two-level expandable list. Each record becomes a group
 * row showing its item name and total fee, and each entry in its detail list becomes a child row
 * showing the same two fields. Row views are inflated once and then reused through holder objects
 * kept in each view's tag. The expanded or collapsed state of a group sets its arrow icon and text
 * colour. After exit the data list is null, so getGroupCount reports zero groups.
 */
package com.torbelor.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.BillInquiry.BillDetail;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * May be null. Only getGroupCount guards against that. Every other method indexes into it
	 * directly, so those methods must be called only for positions below the count getGroupCount
	 * returned.
	 */
	public List<BillDetail> lb = null;
	TextView father_title_tv,son_title_tv;
	
	public ExpandableAdapter(Context context, List<BillDetail> billDetails) {
		this.mContext = context;
		this.lb = billDetails;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		// A null list gives 0 groups, so the list view asks for no group or child views.
		return lb != null ? lb.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lb.get(groupPosition).getItemName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		// The list view passes a non-null convertView when it recycles a row. That row already
		// carries its GroupHolder as its tag, so the view lookups run only for newly inflated
		// rows.
		if(convertView == null){
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.expandable_listview_item, null);
			holder.father_title_tv = (TextView) convertView.findViewById(R.id.father_title_tv);
			holder.father_title_value = (TextView) convertView.findViewById(R.id.father_title_value);
			holder.iv = (ImageView) convertView.findViewById(R.id.father_img);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		holder.father_title_tv.setText(lb.get(groupPosition).getItemName());
		holder.father_title_value.setText(lb.get(groupPosition).getTotalFee());
		// Both branches set the icon and both text colours. A recycled row that was expanded
		// before therefore never keeps its up_hide icon or colour when it is reused for a
		// collapsed group.
		if(isExpanded){
			holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_hide));
			holder.father_title_tv.setTextColor(mContext.getResources().getColor(R.color.group_item_txt_color));
			holder.father_title_value.setTextColor(mContext.getResources().getColor(R.color.group_item_txt_color));
		}else{
			holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_show));
			holder.father_title_tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
			holder.father_title_value.setTextColor(mContext.getResources().getColor(android.R.color.black));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's detail list must be non-null. Its size is the number of child rows that
		// group shows when expanded.
		return lb.get(groupPosition).getDetailList().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lb.get(groupPosition).getDetailList().get(childPosition).getItemName();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the child position, so it repeats across groups. For example, the
		// first child of group 0 and the first child of group 3 both have id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if(convertView == null){
			holder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.expandable_listview_child_item, null);
			holder.son_title_tv = (TextView) convertView.findViewById(R.id.son_title_tv);
			holder.son_title_value = (TextView) convertView.findViewById(R.id.son_title_value);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		holder.son_title_tv.setText(lb.get(groupPosition).getDetailList().get(childPosition).getItemName());
		holder.son_title_value.setText(lb.get(groupPosition).getDetailList().get(childPosition).getTotalFee());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions rather than record identities, so the list view is told not to treat
		// them as stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Drops the context, inflater and list. Any later getGroupView or getChildView call would then
	 * need these fields again.
	 */
	public void exit(){
		this.mContext = null;
		this.mInflater = null;
		this.lb = null;
	}
	
	class GroupHolder{
		TextView father_title_tv,father_title_value;
		ImageView iv;
		LinearLayout ll_bg;
	}
	
	class ChildHolder{
		TextView son_title_tv,son_title_value;
		RelativeLayout rl;
	}

}
