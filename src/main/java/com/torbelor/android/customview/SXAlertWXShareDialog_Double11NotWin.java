package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;

import com.torbelor.android.privateuserapp.R;

/**
 * The measured speed, the server's note on the draw and an offer to share
 * (custom_dialog_wxshare_notwin).
 */
public class SXAlertWXShareDialog_Double11NotWin {

	public static class Builder extends SXDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		public Dialog create(String speed, String winMessage) {
			Dialog dialog = dialog(R.layout.custom_dialog_wxshare_notwin, false);
			text(dialog, R.id.custom_dialog_speed_textview, speed);
			text(dialog, R.id.tv_winMsg, winMessage);
			positiveButton(dialog);
			negativeButton(dialog);
			return dialog;
		}
	}
}
