package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;

import com.torbelor.android.privateuserapp.R;

/**
 * Confirmation of a traffic package order: the order text and two buttons (custom_dialog_gprs).
 */
public class SXAlertGPRSDialog {

	public static class Builder extends SXDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		public Dialog create(String orderMessage) {
			setMessage(orderMessage);
			Dialog dialog = dialog(R.layout.custom_dialog_gprs, true);
			positiveButton(dialog);
			negativeButton(dialog);
			return dialog;
		}
	}
}
