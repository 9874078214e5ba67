package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;

import com.torbelor.android.privateuserapp.R;

/**
 * Message with one button (custom_dialog_share).
 */
public class SXAlertShareDialog {

	public static class Builder extends SXDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		public Dialog create() {
			Dialog dialog = dialog(R.layout.custom_dialog_share, true);
			negativeButton(dialog);
			return dialog;
		}
	}
}
