package com.torbelor.android.ui.menu.item;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

/**
 * 关于：应用介绍与当前版本号
 */
public class AboutUs extends BaseActivity implements View.OnClickListener {
	private ImageView about_flip;
	private TextView tv_about;
	private TextView tv_ver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		MyApplication.getInstance().addActivity(this);
		about_flip = (ImageView) findViewById(R.id.about_flip);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_ver = (TextView) findViewById(R.id.tv_ver);
		tv_about.setText(getString(R.string.about));
		tv_ver.setText(getString(R.string.app_name_about) + " V" + Utils.getAppVersionName(this));
		about_flip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_flip) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
