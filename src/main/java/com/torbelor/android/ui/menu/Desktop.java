/*
 * Builds the side menu view. It inflates the layout, restores notification and push from saved
 * flags, fills an expandable list with group and child maps, and handles group clicks and the
 * login button. Constructor order matters: lookups must come before the adapter setup, which
 * assigns the login button that the listener and login-state code then use. A group click records
 * its position in a static selection index and then acts on that position.
 */
package com.torbelor.android.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.android.customview.menuShare.Share;
import com.torbelor.android.db.user.User;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.menu.item.AboutUs;
import com.torbelor.android.ui.menu.item.FeedBack;
import com.torbelor.android.ui.menu.item.Help;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Desktop implements View.OnClickListener{
	private Boolean[] checkedFlags;
	/**
	 * Holds the last clicked group position. It is static, so it outlives this instance, and it is
	 * -1 until the first click.
	 */
	public static int mChooesId=-1;
	private TextView mName;
	private Context mContext;
	private LinearLayout mInformation;
	private String[] mChildAction;
	private View mDesktop;
	private int[] mChildActionIcon;
	private String[] mChildFavorite;
	/**
	 * Set to 0 while group 0 is collapsed and 1 while it is expanded. The click handler toggles it
	 * by hand because the list's own expansion is consumed.
	 */
	private int isFirstGroupExpanded;
	private Button bt_login;
	private String[] mGroupName;
	private int[] mChildFavoriteIcon;
	private List<List<Map<String,Object>>> mChild = new ArrayList<List<Map<String,Object>>>();
	private List<Map<String,Object>> mGroup = new ArrayList<Map<String,Object>>();
	private ExpandableListView mDisplay;
	private RelativeLayout rl_notif;
	private RelativeLayout rl_push;
	private DesktopAdapter mAdapter;
	private ImageView img_icon1;
	private onChangeViewListener mOnChangeViewListener;
	private BaseActivity activity;
	
	/**
	 * The activity must be a BaseActivity or the cast throws. The exit branch also casts the
	 * context to Activity.
	 */
	public Desktop(Context context,Activity activity){
		this.mContext = context;
		this.activity=(BaseActivity) activity;
		mDesktop=LayoutInflater.from(context).inflate(R.layout.desktop, null);
		findViewById();
		init();
		setListener();
		loginState();
	}
	
	/**
	 * With a user, hides the login button and shows the phone number, but leaves the name view's
	 * visibility as the layout sets it. With no user, hides the name view.
	 */
	public void loginState() {
		if(activity.getUser_2()!=null){
			bt_login.setVisibility(View.GONE);
			mName.setText(activity.getUser_2().getPhone()+"");
		}else{
			bt_login.setVisibility(View.VISIBLE);
			mName.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Unlike loginState, sets both views' visibility explicitly, so it can switch either way after
	 * the screen is built.
	 */
	public void setUserMsg(User user){
		if(user==null){
			bt_login.setVisibility(View.VISIBLE);
			mName.setVisibility(View.GONE);
		}else{
			bt_login.setVisibility(View.GONE);
			mName.setVisibility(View.VISIBLE);
			mName.setText(user.getPhone()+"");
		}
	}
	
	private void findViewById() {
		mInformation = (LinearLayout)mDesktop.findViewById(R.id.desktop_top_layout);
		mName = (TextView)mDesktop.findViewById(R.id.desktop_top_name);
		mDisplay = (ExpandableListView) mDesktop.findViewById(R.id.desktop_list);
		img_icon1 = (ImageView)mDesktop.findViewById(R.id.img_icon1);
		
		// Restores background features from saved flags. If isWorked is true, notification is
		// first started with false, then started with true only when its flag is on. Push is
		// always started with its saved flag, on or off.
		boolean notif = Utils.getNotificationFlow(mContext); 
		boolean push = Utils.getNotificationPush(mContext); 
		if(Utils.isWorked(mContext)){
			Utils.startNotif(mContext, false,activity);
		}
		
		
		if(notif){
			Utils.startNotif(mContext, notif,activity);
		}
		
		Utils.startPush(mContext, push);
		
	}

	private void setListener() {
		bt_login.setOnClickListener(this);
		mDisplay.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}

		});
		
		// Replaces the listener set just above, since the list keeps only one group-click
		// listener. Returning true consumes the click, so the list never expands a group by
		// itself.
		mDisplay.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Records the selection and redraws the rows before acting. Nothing below runs
				// unless a change-view listener has been set.
				mChooesId = groupPosition;
				mAdapter.notifyDataSetChanged();
				
				if (mOnChangeViewListener != null) {

					switch (groupPosition) {
					case 0:// 设置

						// A first click expands group 0 and sets the flag to 1; the next click
						// collapses it and resets the flag to 0.
						if(isFirstGroupExpanded == 0){
							mDisplay.expandGroup(0);
							isFirstGroupExpanded = 1;
						}else{
							mDisplay.collapseGroup(0);
							isFirstGroupExpanded = 0;
						}
						
						break;

					case 3:// 检查更新
						
						// Shows the progress dialog and requests version data only when the
						// network is up; otherwise shows the error toast.
						if(Utils.CheckNetworkState(mContext)){
							Utils.showProgressDialog(mContext, "正在检测...", false, 2);
							((BaseActivity) activity).httpService.getDateVer(mContext, true);
						}else{
							Utils.showTextToast(mContext,mContext.getResources().getString(R.string.toast_erorr));
						}
						break;
						
					case 4:// 关于
						Intent tent1 = new Intent();
						tent1.setClass(mContext, AboutUs.class);
						mContext.startActivity(tent1);
						break;
					case 5:// 帮助
						Intent tent2 = new Intent();
						tent2.setClass(mContext, Help.class);
						mContext.startActivity(tent2);
						break;
					case 6:// 退出应用
						// The positive button only cancels the dialog. The negative one confirms:
						// it finishes the activity, calls the application's exit, then ends the
						// process.
						AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
						builder1.setMessage("您确定要退出吗?");
						builder1.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder1.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										((Activity) mContext).finish();
										MyApplication.getInstance().exit();
										System.exit(0);
									}
								});
						builder1.create().show();
						break;
						
					case 1:// 分享应用
						// Sets a share-level code on the application's wxcb object, then builds
						// the share text from the app link and opens the share dialog.
						MyApplication application1 = MyApplication.getInstance();
						application1.wxcb.setSh_share_level_one("1001");

						String desc1 = Utils.handlerString(Constants.shareApp,
								"http://apps.example/app/appInfo.do?appRid=100", "", "");
						String wx_des1 = "示例运营商官方软件“流量管家”提供查流量、办套餐、下软件、测网速等贴心服务，更准确、更快速。";
						Share.showShareDialog(mContext,desc1, "http://apps.example/app/appInfo.do?appRid=100",wx_des1);
						break;
					case 2:// 意见反馈
						Intent intent = new Intent();
						intent.setClass(mContext, FeedBack.class);
						mContext.startActivity(intent);
						break;
					}
				}
				
				return true;
			}
		});

		
	}
	
	private void init() {
		bt_login = (Button)mDesktop.findViewById(R.id.bt_login);
		init_Data();
		mAdapter = new DesktopAdapter(mContext, mGroup, mChild,activity);
		mDisplay.setAdapter(mAdapter);
	}

	private void init_Data(){
		mGroupName = mContext.getResources().getStringArray(R.array.desktop_list_item_favorite_strings);
		mChildFavorite = mContext.getResources().getStringArray(R.array.desktop_list_child_item_strings);
		isFirstGroupExpanded = 0;
		// getGroupList reads one slot per group name, so the group array can have at most eight
		// entries, and only the first seven have icons.
		mChildFavoriteIcon = new int[8];
		// getChildList reads these by child index, which limits the child name array to two
		// entries.
		mChildActionIcon = new int[2];
		mChildActionIcon[0]=R.drawable.list01;
		mChildActionIcon[1]=R.drawable.list02;
		mChildFavoriteIcon[0] = R.drawable.set;
		mChildFavoriteIcon[1] = R.drawable.share_new;
		mChildFavoriteIcon[2] = R.drawable.feedback;
		mChildFavoriteIcon[3] = R.drawable.aboutus_new;
		mChildFavoriteIcon[4] = R.drawable.list04;
		mChildFavoriteIcon[5] = R.drawable.feeback_new;
		mChildFavoriteIcon[6] = R.drawable.list05;
		getGroupList();
		getChildList();
	}
	
	/**
	 * Only group 0 gets a child list, so mChild holds one list and the adapter reports no children
	 * for any other group.
	 */
	private void getChildList() {
		for (int i = 0; i < mGroupName.length; i++) { 
            if (i == 0) { 
                List<Map<String,Object>> children = new ArrayList<Map<String,Object>>(); 
                for (int j = 0; j < mChildFavorite.length; j++) {
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("icon", mChildActionIcon[j]);   
                    map.put("name", mChildFavorite[j]);
                    map.put("click", false);
                    children.add(map);  
                }  
                mChild.add(children);  
            } 
        }
		
	}

	/**
	 * Each group map holds an icon, a name and a false click flag. The settings group also gets a
	 * set marker, and the version-check group gets a string such as V plus the version name, which
	 * the adapter shows only when present.
	 */
	private void getGroupList() {
		for (int j = 0; j < mGroupName.length; j++) {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("icon", mChildFavoriteIcon[j]);
			map.put("name", mGroupName[j]);
			if(mGroupName[j].equals("设置")){
				map.put("set", "1");
			}
			if(mGroupName[j].equals("版本检测")){
				map.put("version", "V"+Utils.getAppVersionName(mContext));
			}
			map.put("click", false);
			mGroup.add(map);
		}
	}
	
	/**
	 * Returns the inflated root for the host to place in its own layout.
	 */
	public View getView() {
		return mDesktop;
	}
	
	public void setOnChangeViewListener(onChangeViewListener mOnChangeViewListener) {
		this.mOnChangeViewListener = mOnChangeViewListener;
	}

	public interface onChangeViewListener{
		public void onChangeView(int viewIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
