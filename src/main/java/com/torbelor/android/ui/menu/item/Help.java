package com.torbelor.android.ui.menu.item;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;

/**
 * 帮助：使用说明页面
 */
public class Help extends BaseActivity implements View.OnClickListener {
	private ImageView help_flip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		MyApplication.getInstance().addActivity(this);
		help_flip = (ImageView) findViewById(R.id.help_flip);
		help_flip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help_flip) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
