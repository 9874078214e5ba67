package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;

import com.torbelor.android.privateuserapp.R;

/**
 * The server's prize message with one button (custom_dialog_wxshare_win).
 */
public class SXAlertWXShareDialog_Double11Win {

	public static class Builder extends SXDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		public Dialog create(String winMessage) {
			Dialog dialog = dialog(R.layout.custom_dialog_wxshare_win, false);
			text(dialog, R.id.tv_winMsg, winMessage);
			positiveButton(dialog);
			return dialog;
		}
	}
}
