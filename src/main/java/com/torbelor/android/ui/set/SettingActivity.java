/*
 * Shows two switches backed by the flags read with Utils.getNotificationFlow and
 * Utils.getNotificationPush, and keeps each feature in step with its flag. findViewById reads both
 * saved flags, restarts the notification when its flag is set, sets the switches and applies the
 * push flag. The change listeners store each new value and start or stop the matching feature.
 * Tapping either row only flips its switch, and the switch's listener then does the work.
 */
package com.torbelor.android.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.floatwindow.FloatWindowService;
import com.torbelor.android.util.Utils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Same object as this, typed as BaseActivity so the listeners can reach its aidl and
	 * connection fields.
	 */
	private BaseActivity 		activity;
	
	private ImageView			message_flip,img_icon1;
	private RelativeLayout		rl_push,rl_notif;
	private ToggleButton		notif_toggleButton,push_toggleButton;
	
	private Context				mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		activity =this;
		mContext = this;
		findViewById();
		setListener();
	}
	
	private void findViewById(){
		message_flip = (ImageView) findViewById(R.id.message_flip);
		img_icon1 = (ImageView) findViewById(R.id.img_icon1);
		rl_push = (RelativeLayout) findViewById(R.id.rl_push);
		rl_notif = (RelativeLayout) findViewById(R.id.rl_notif);
		
		notif_toggleButton = (ToggleButton) findViewById(R.id.notif_toggleButton);
		push_toggleButton = (ToggleButton) findViewById(R.id.push_toggleButton);
		boolean notif = Utils.getNotificationFlow(mContext);
		boolean push = Utils.getNotificationPush(mContext);
		// When isWorked is true, startNotif first runs with false; if notif is also true, the next
		// call runs it again with true, in that order.
		if (Utils.isWorked(mContext)) {
			Utils.startNotif(mContext, false, activity);
		}
		if (notif) {//true 流量监控打开 false 流量监控关闭
			Utils.startNotif(mContext, notif, activity);
		}
		// The switches are set before setListener attaches the change listeners, so restoring the
		// saved state here fires no listener.
		notif_toggleButton.setChecked(notif);
		push_toggleButton.setChecked(push);
		// startPush is applied with the saved flag each time this screen opens, whether or not the
		// flag changed.
		Utils.startPush(mContext, push);
	}
	
	private void setListener(){
		message_flip.setOnClickListener(this);
		rl_notif.setOnClickListener(this);
		rl_push.setOnClickListener(this);
		notif_toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					Utils.setNotificationFlow(mContext, true);
					Utils.startNotif(mContext, isChecked,activity);
					Animation animationLeft = AnimationUtils.loadAnimation(mContext, R.anim.left_to_middle);
					img_icon1.startAnimation(animationLeft);
				}else{
					// Switching off stops FloatWindowService, asks aidl to stop if it is set,
					// unbinds activity.connection, and only after that stores false.
					Intent intent = new Intent(mContext, FloatWindowService.class);
					mContext.stopService(intent);
					 try {
						 // A null aidl skips the remote call, and a RemoteException is only
						 // printed; in both cases the unbind and the flag write below still run.
						 if(activity.aidl != null){
							 activity.aidl.serviceStop();
						 }
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					 activity.unbindService(activity.connection);
					 Utils.setNotificationFlow(mContext, false);
				}
			}
			
		});
		push_toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					Utils.showTextToast(mContext, "推送通知已启用");
					Utils.setNotificationPush(mContext, true);
					Utils.startPush(mContext,true);
				}else{
					// Disabling push also calls cancelNotificationPush before startPush runs with
					// false.
					Utils.showTextToast(mContext, "推送通知已关闭");
					Utils.setNotificationPush(mContext, false);
					Utils.cancelNotificationPush(mContext);
					Utils.startPush(mContext,false);
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_flip:
			finish();
			break;
		case R.id.rl_notif:
			// The row goes through setChecked, so the switch's change listener handles taps on the
			// row and on the switch alike.
			if(notif_toggleButton.isChecked()){
				notif_toggleButton.setChecked(false);
			}else{
				notif_toggleButton.setChecked(true);
			}
			break;
		case R.id.rl_push:
			if(push_toggleButton.isChecked()){
				push_toggleButton.setChecked(false);
			}else{
				push_toggleButton.setChecked(true);
			}
			break;
		default:
			break;
		}
	}
}
