package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;

/**
 * Waiting dialog: a spinner and a message (custom_progressdialog). When closeable it shows a close
 * button that dismisses it. Style 0 writes the message in blue (page loading with its percentage),
 * any other style in dark grey.
 */
public class SXProgressDialog extends Dialog {

	private SXProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progressdialog);
		findViewById(R.id.progress_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static SXProgressDialog createDialog(Context context) {
		return new SXProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}

	public void setCloseable(boolean closeable) {
		findViewById(R.id.progress_close_layout).setVisibility(closeable ? View.VISIBLE : View.GONE);
	}

	public void setDialogStyle(int style) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setTextColor(getContext().getResources().getColor(
				style == 0 ? R.color.progress_msg_text_color_blue : R.color.progress_msg_text_dark_grey));
	}
}
