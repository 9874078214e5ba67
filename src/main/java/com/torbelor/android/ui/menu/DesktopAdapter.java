/*
 * Adapts the menu's group maps and child lists to an expandable list. Groups show an icon, a name
 * and an optional version, and the children of group 0 each show a toggle, one for flow
 * notification and one for push. Toggling saves the flag and starts or stops the related services.
 * Turning flow on also posts a message whose handler animates the first child's icon.
 */
package com.torbelor.android.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.floatwindow.FloatWindowService;
import com.torbelor.android.util.Utils;

import java.util.List;
import java.util.Map;

public class DesktopAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	private List<Map<String,Object>> mChild = null;
	private List<List<Map<String,Object>>> mGroup = null;
	private LayoutInflater mInflater = null;
	private ImageView image;
	private BaseActivity activity;
	
	/**
	 * The arguments are stored crosswise: the field mGroup receives the child lists and mChild
	 * receives the group maps. Every method below uses them with that swapped meaning.
	 */
	public DesktopAdapter(Context context, List<Map<String, Object>> group,
			List<List<Map<String, Object>>> child,BaseActivity ba) {
		activity=ba;
		mContext = context;
		mGroup = child;
		mChild = group;
		mInflater = LayoutInflater.from(mContext);
	}
	
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Returns the child's name text from the child lists held in mGroup.
		return mGroup.get(groupPosition).get(childPosition).get("name");
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Children use the desktop_list_group layout. The toggle's id is set to the child
			// position only when the row is first inflated.
			convertView =  mInflater.inflate(R.layout.desktop_list_group, null);
			holder = new ViewHolder();
			holder.mGroupName = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.mChildIcon = (ImageView)convertView.findViewById(R.id.img_icon1);
			holder.tb = (ToggleButton)convertView.findViewById(R.id.toggleButton);
			holder.tb.setId(childPosition);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mGroupName.setText(mGroup.get(groupPosition).get(childPosition).get("name").toString());
		holder.mChildIcon.setImageDrawable(mContext.getResources().getDrawable(
				Integer.parseInt(mGroup.get(groupPosition).get(childPosition).get("icon").toString())));
		
		
		// Detaching the listener first stops setChecked, which restores the saved flag, from
		// firing the old listener and starting or stopping services while a recycled row is bound.
		holder.tb.setOnCheckedChangeListener(null);
    	if(childPosition==0){
    		// Child 0 keeps its icon view for the handler's animation, so that row must be bound
    		// before the handler runs.
    		image = holder.mChildIcon;
    		boolean notif = Utils.getNotificationFlow(mContext);
    		holder.tb.setChecked(notif);
			holder.tb.setOnCheckedChangeListener(notificationFlowListener);
		}else if(childPosition==1){
    		boolean push = Utils.getNotificationPush(mContext); 
    		holder.tb.setChecked(push);
			holder.tb.setOnCheckedChangeListener(notificationPushListener);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups out of range report zero children; with a single child list, only group 0 can
		// expand.
		return mGroup.size() > groupPosition ? mGroup.get(groupPosition).size() : 0;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group map, or the boxed integer 0 past the end.
		return mChild.size() > groupPosition ? mChild.get(groupPosition) : 0 ;
	}

	@Override
	public int getGroupCount() {
		return mChild.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Groups use the desktop_list_child layout.
			convertView =  mInflater.inflate(R.layout.desktop_list_child, null);
			holder = new ViewHolder();
			holder.mChildIcon = (ImageView)convertView.findViewById(R.id.desktop_list_child_icon);
			holder.mChildName = (TextView) convertView
					.findViewById(R.id.desktop_list_child_name);
			holder.tv_version=(TextView) convertView
					.findViewById(R.id.tv_version);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mChildIcon.setImageDrawable(mContext.getResources().getDrawable(
				Integer.parseInt(mChild.get(groupPosition).get("icon").toString())));
		holder.mChildName.setText(mChild.get(groupPosition).get("name").toString());
		// The version text shows only for groups with a version key. Other groups hide it, which
		// also clears any version left by a recycled row.
		if(mChild.get(groupPosition).get("version")!=null){
			holder.tv_version.setText(mChild.get(groupPosition).get("version").toString());
			holder.tv_version.setVisibility(View.VISIBLE);
		}else{
			holder.tv_version.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Ids are positions, so they are not stable across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class ViewHolder {
		private ImageView mChildIcon;
		private TextView mChildName;
		private TextView tv_version;
		private TextView mGroupName;
		private ToggleButton tb;
	}
	/**
	 * Turning on saves the flag, starts the notification and posts message 0 to animate the icon.
	 * Turning off stops FloatWindowService, asks the aidl interface to stop when it is connected,
	 * unbinds the activity's connection and saves the flag last.
	 */
	private CompoundButton.OnCheckedChangeListener notificationFlowListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if (isChecked) {
            	Utils.setNotificationFlow(mContext, true);
            	Utils.startNotif(mContext, isChecked,activity);
            	handler.sendEmptyMessage(0); 
            } else {
            	
            	Intent stopIntent = new Intent(mContext,FloatWindowService.class); 
            	activity.stopService(stopIntent);
            	try {
					if(activity.aidl!=null){
						activity.aidl.serviceStop();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
            	activity.unbindService(activity.connection); 
                Utils.setNotificationFlow(mContext, false);
            }
        }
    };
    
    /**
     * Both directions show a toast, save the flag and call startPush with it. Turning off also
     * calls cancelNotificationPush before startPush.
     */
    private CompoundButton.OnCheckedChangeListener notificationPushListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if (isChecked) {
            	Utils.showTextToast(mContext, "推送通知已启用");
            	Utils.setNotificationPush(mContext, true);
                
            	Utils.startPush(mContext, true);
            } else {
            	Utils.showTextToast(mContext, "推送通知已关闭");
            	Utils.setNotificationPush(mContext, false);
            	Utils.cancelNotificationPush(mContext);
            	Utils.startPush(mContext, false);
            }
        }
    };
  /**
   * A no-argument Handler binds to the looper of the thread that builds the adapter, so the
   * animation runs there. The message content is ignored.
   */
  private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
                //采用AnimationUtils加载动画
                Animation animationLeft = AnimationUtils.loadAnimation(mContext, R.anim.left_to_middle);
                image.startAnimation(animationLeft);
        }
    };
}
