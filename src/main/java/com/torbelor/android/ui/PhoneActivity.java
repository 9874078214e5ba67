/*
 * Shows the user's phone number and account balance. The balance comes either from the phone
 * intent extra or, when absent, from a request with code 10007 whose callbacks arrive through the
 * CommonRequest methods: RequestStart shows a progress dialog, RequestResult stores the reply and
 * displays it, RequestFinish removes the dialog, and failures show a toast. The balance string is
 * read as a count of hundredths and shown divided by 100. The recharge button opens
 * RayPhoneActivity.
 */
package com.torbelor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.httpClient.Interface.common.HttpCommonRequest;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.util.Utils;

/**
 * 话费
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener,
		CommonRequest {
	private ImageView back;
	private TextView tv_title_name;
	private TextView tv_phone;
	private TextView tv_money;
	private Button bt_full;
	private String phone;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		intent = getIntent();
		phone = intent.getStringExtra("phone");
		init();
		setListeners();
		if (phone == null) {
			request();
		} else {
			showUserPhone();
		}
	}

	/**
	 * 余额查询
	 */
	public void request() {
		// Both phone arguments fall back to an empty string when there is no current user.
		String requestJson = HttpUtils.getJson(
				this, "10007", getUser_2() == null ? "" : getUser_2().getPhone()
						+ "",
				getUser_2() == null ? "" : getUser_2()
						.getPhone() + "");
		HttpCommonRequest.requset(this, requestJson, 0, this, false);
	}

	/**
	 * 点击事件
	 */
	private void setListeners() {
		back.setOnClickListener(this);
		bt_full.setOnClickListener(this);
	}

	public void init() {
		back = (ImageView) findViewById(R.id.back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(getResources().getString(R.string.modeo6));
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_money = (TextView) findViewById(R.id.tv_money);
		bt_full = (Button) findViewById(R.id.bt_full);
		tv_phone.setText(getUser_2() == null ? "" : getUser_2().getPhone() + "");
	}

	public void setUI() {
		showUserPhone();
	}

	/**
	 * 显示数据
	 */
	public void showUserPhone() {
		// A minus sign is stripped and re-added in front, so -1234 becomes 1234 and is shown as
		// -12.34, while 500 is shown as 5.0. A string that is still not a number after stripping
		// makes parseFloat throw.
		if (phone.contains("-")) {
			phone = phone.replaceAll("-", "");
			tv_money.setText("-" + (Float.parseFloat(phone) / 100));
		} else {
			tv_money.setText((Float.parseFloat(phone) / 100) + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rollBack();
			break;
		case R.id.bt_full:
			Intent intent = new Intent();
			intent.setClass(this, RayPhoneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and then still passes the key on to the superclass
			// handler.
			rollBack(); 
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回上一主界面
	 */
	public void rollBack() {
		finish(); 
		onKeyBack();
	}

	@Override
	public void RequestStart(int page) {
		Utils.showProgressDialog(this, getString(R.string.phone_loading),
				false, 2);
	}

	@Override
	public void RequestResult(int page, String json, boolean isPage) {
		// The raw reply is taken as the balance string and shown through setUI.
		phone = json;
		setUI();
	}

	@Override
	public void RequestFinish(int page) {
		Utils.removeProgressDialog();
	}

	@Override
	public void RequestFaild(int page) {
		Utils.showTextToast(this,
				getString(R.string.service_timeout));
	}

	@Override
	public void RequestError(int page, String errorMsg, String errorInfo) {
		Utils.showTextToast(this, getString(R.string.service_error));
	}

	@Override
	public void RequestTotalCount(int page, String total) {
	}
}
