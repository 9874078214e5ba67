/*
 * Collects free-text feedback, submits it through the inherited httpService, and handles the reply
 * when it arrives in onEvent. onCreate registers the activity with MyApplication, wires the back
 * image and the submit button to onClick, and builds the listener used by the success dialog. A
 * submission needs a network connection and non-blank text. A reply with code 1 clears the field
 * and shows a dialog whose button closes the screen through rollBack.
 */
package com.torbelor.android.ui.menu.item;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torbelor.android.httpClient.HttpServiceRes;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.base.BaseActivity;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

public class FeedBack extends BaseActivity implements View.OnClickListener {
	private ImageView message_flip;
	private EditText et_content;
	private Button bt_feedback;
	/**
	 * Built once in onCreate and reused by every success dialog; it calls
	 * Utils.removeSXAlertDialog and then rollBack, so pressing the dialog button also leaves this
	 * screen.
	 */
	private DialogInterface.OnClickListener negativeButtonListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		MyApplication.getInstance().addActivity(this);
		findViewById();
		setListener();
		negativeButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.removeSXAlertDialog();
				rollBack();
			}
		};

	}

	private void findViewById() {
		message_flip = (ImageView) findViewById(R.id.message_flip);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_feedback = (Button) findViewById(R.id.bt_feedback);
	}

	private void setListener() {
		message_flip.setOnClickListener(this);
		bt_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_flip:
			rollBack();
			break;
		case R.id.bt_feedback:
			// Without a connection only a toast is shown and nothing is sent.
			if (Utils.CheckNetworkState(this)) {
				feedBack();
			} else {
				Utils.showTextToast(this, getResources().getString(
						R.string.toast_erorr));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(HttpServiceRes event) {
		// A reply with any other code leaves the typed text and the screen as they are.
		if (event.getCode() == 1){
			et_content.setText("");
			Utils.showSXAlertShareDialog(this, getResources().getString(R.string.feedback_succes), "知道了", negativeButtonListener, true);
		}
	}
	
	public void feedBack() {
		// Whitespace-only input counts as empty, but the text sent below is the untrimmed
		// original.
		if (et_content.getText().toString().trim().equals("")){
			Utils.showTextToast(this, "反馈内容不能为空");
		} else {
			httpService.feedBakc(this,et_content.getText().toString(),1);
		}
	}

	public void rollBack() {
		finish();
		onKeyBack();
	}

	@Override
	protected void onDestroy() {
		Utils.removeProgressDialog();
		// Paired with the addActivity call in onCreate.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
