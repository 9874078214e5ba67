package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;

import com.torbelor.android.privateuserapp.R;

/**
 * The measured speed with an offer to share it (custom_dialog_wxshare).
 */
public class SXAlertWXShareDialog {

	public static class Builder extends SXDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		public Dialog create(String speed) {
			Dialog dialog = dialog(R.layout.custom_dialog_wxshare, false);
			text(dialog, R.id.custom_dialog_speed_textview, speed);
			positiveButton(dialog);
			negativeButton(dialog);
			return dialog;
		}
	}
}
