/*
 * Hosts the main screen as a FlipperLayout holding two panels, the Desktop menu and the Main
 * content view, and exposes itself through the static activity field. On creation it requests the
 * data version, tries an automatic login with the stored phone number unless the user just logged
 * out, and subscribes to EventCache.userMsg. Login results arrive through onEvent(HttpServiceRes)
 * with code 2 or -2, while onEvent(String) updates both panels and the bound service when the user
 * state changes. The back key opens the menu before asking for confirmation to exit.
 */
package com.torbelor.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.FlipperLayout;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.ui.login.LoginActivity;
import com.torbelor.android.ui.main.Main;
import com.torbelor.android.ui.menu.Desktop;
import com.torbelor.android.util.EventCache;
import com.torbelor.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桌面菜单，LinearLayout 布局
 */
public class DesktopActivity extends BaseActivity implements FlipperLayout.OnOpenListener {
	private Desktop mDesktop;
	private FlipperLayout mRoot;
	private Main share;
	private Context mContext;

	public static DesktopActivity activity;
	public static boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here and set to y only when autoLogin actually sends a request.
		Utils.fromWelcome = "";
		activity = this;
		mContext = this;
		mRoot = new FlipperLayout(this);
		// 1. 主布局
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(params);
		// 2. 右侧菜单
		mDesktop = new Desktop(this, activity);
		// 4. 左侧菜单
		share = new Main(this, activity);

		mRoot.addView(mDesktop.getView(), params);
		mRoot.addView(share.getView(), params);
		setContentView(mRoot);
		setListener();
		httpService.getDateVer(this, false);
		// 判断是是否从登陆界面返回的
		if (Utils.logout != null) {
			// A value of y means the user came back from logging out: the flag is consumed and no
			// automatic login happens. Any other value, or null, triggers autoLogin when the
			// network is available.
			if (Utils.logout.equals("y")) {
				Utils.logout = "";
			} else {
				EventCache.userMsg.unregister(this);
				if (Utils.CheckNetworkState(this)) {
					autoLogin();
				}
			}
		} else {
			EventCache.userMsg.unregister(this);
			// 连带登陆
			if (Utils.CheckNetworkState(this)) {
				autoLogin();
			}
		}
		// Registration happens on every path, after the possible unregister calls, and is undone
		// in onDestroy.
		EventCache.userMsg.register(this);
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// 首先判断本机是否有账号信息
		userProcess = new UserProcess(this);
		List<User> l = userProcess.select();
		// Only the first stored user is used, and a blank phone number skips the login entirely.
		if (l != null && l.size() > 0) {
			if (!l.get(0).getPhone().equals("")) {
				String tel_login = l.get(0).getPhone();
				String pwd = Utils.getNotificationPassword(this);
				Utils.fromWelcome = "y";
				Utils.showProgressDialogNotCancel(mContext, mContext
						.getResources().getString(R.string.toast_loading),
						false, 2);
				// The reply comes back to onEvent(HttpServiceRes) with code 2 on success or -2 on
				// failure, and both remove the non-cancellable dialog.
				httpService.welcomeToLogin(this, tel_login, pwd, 2);
			}
		}
	}

	// 登录链接
	public void onEvent(HttpServiceRes event) {
		super.onEvent(event);
		if (event.getCode() == 2) {
			Utils.removeProgressDialog();
			String jsonObject = event.getJson().toString();
			try {
				JSONObject js = new JSONObject(jsonObject);
				// js.get throws JSONException when resultObject is absent, which is caught below;
				// an empty string result sends the user to LoginActivity with islogin set to 1.
				if (js.get("resultObject") != null) {
					if (js.get("resultObject").equals("")) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								LoginActivity.class);
						intent.putExtra("islogin", "1");
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (event.getCode() == -2) {
			Utils.removeProgressDialog();
		}
	}

	public void onEvent(String state) {
		// State 0 closes the content panel, asks the bound service to refresh and shows the
		// current user in both panels; any other state clears both panels and the service's data.
		if (state.equals("0")) {
			mRoot.close(share.getView());
			try {
				if (aidl != null) {
					aidl.serviceUpdate();
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			share.setUserMsg(DesktopActivity.activity.getUser_2());
			mDesktop.setUserMsg(DesktopActivity.activity.getUser_2());
		} else {
			share.setUserMsg(null);
			mDesktop.setUserMsg(null);
			try {
				if (aidl != null) {
					aidl.serviceClear();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		share.setOnOpenListener(this);
		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {

			@Override
			public void onChangeView(int position) {
				// Position 1 closes the content panel; position 0 and every other position leave
				// the layout unchanged.
				switch (position) {
				case 1:
					mRoot.close(share.getView());
					break;
				case 0:

					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In screen state 0 back calls mRoot.open(); in any other state it shows the exit
			// confirmation. The key is always consumed.
			if (mRoot.getScreenState() == 0) {
				mRoot.open();
			} else {
				dialog();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 询问是否退出应用
	 */
	private void dialog() {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("您确定要退出吗?");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// The negative button labelled 确定 performs the exit: after closing all tracked activities
		// and finishing, System.exit(0) ends the process.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.getInstance().exit();
				finish();
				System.exit(0);
			}
		});
		builder.create().show();
	}

	@Override
	public void open() {
		if (mRoot.getScreenState() == 0) {
			mRoot.open();
		}
	}

	/**
	 * 界面销毁方法
	 */
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		Utils.removeProgressDialog();
		EventCache.userMsg.unregister(this);
		super.onDestroy();
	}

}
