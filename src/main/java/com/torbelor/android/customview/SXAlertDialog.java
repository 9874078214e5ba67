package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;

import com.torbelor.android.privateuserapp.R;

/**
 * Message with two buttons (custom_dialog).
 */
public class SXAlertDialog {

	public static class Builder extends SXDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		/** isCloseable: a touch outside the dialog closes it. */
		public Dialog create(boolean isCloseable) {
			Dialog dialog = dialog(R.layout.custom_dialog, true);
			positiveButton(dialog);
			negativeButton(dialog);
			dialog.setCanceledOnTouchOutside(isCloseable);
			return dialog;
		}
	}
}
