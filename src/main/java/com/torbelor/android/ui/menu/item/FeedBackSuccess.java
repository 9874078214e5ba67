/*
 * Shows a fixed confirmation screen whose back image and button both just close it with finish.
 */
package com.torbelor.android.ui.menu.item;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

public class FeedBackSuccess extends BaseActivity implements View.OnClickListener {
	private ImageView message_flip;
	private TextView et_content;
	private Button bt_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbacksuccess);
		// Registered here and removed again in onDestroy, so these two calls must stay paired.
		MyApplication.getInstance().addActivity(this);
		findViewById();
		setListener();
	}

	private void findViewById() {
		message_flip = (ImageView) findViewById(R.id.message_flip);
		// et_content is a TextView on this screen, so it is only displayed and never edited.
		et_content = (TextView) findViewById(R.id.et_content);
		bt_feedback = (Button) findViewById(R.id.bt_feedback);
	}

	private void setListener() {
		message_flip.setOnClickListener(this);
		bt_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both clickable views end the activity the same way; clicks from any other id are
		// ignored.
		case R.id.message_flip:
			finish();
			break;
		case R.id.bt_feedback:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		Utils.removeProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
