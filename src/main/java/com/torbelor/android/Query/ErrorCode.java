/*
 * Turns a server error code into a user-facing alert: handlerErrorCode shows one dialog with a
 * single 知道了 button, using the server's own message only for code 9910 and the generic boss_msg
 * text otherwise.
 */
package com.torbelor.android.Query;

import android.content.Context;
import android.content.DialogInterface;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.util.Utils;

public class ErrorCode {
	public static final String ERROR_9910 = "9910";
	/** 已订购同一活动 **/
	public static final String ERROR_2003 = "2003";
	/** 已订购互斥活动 **/
	public static final String ERROR_2004 = "2004";


	public static void handlerErrorCode(Context context, String errorCode,
			String errorMsg, DialogInterface.OnClickListener doubleListener) {
		// errorCode must not be null, because equals is called on it.
		if (errorCode.equals(ERROR_9910)) {
			// A null or empty message falls back to boss_msg; for example, code "9910" with ""
			// shows the generic text.
			if (errorMsg == null || errorMsg.equals("")) {
				Utils.showSXAlertShareDialog(context, context
						.getString(R.string.boss_msg), "知道了", doubleListener,
						true);
			} else {
				Utils.showSXAlertShareDialog(context, errorMsg, "知道了",
						doubleListener, true);
			}
		} else {
			// Codes 2003, 2004 and any other code all land here, so 9910 is the only code whose
			// message is shown.
			Utils.showSXAlertShareDialog(context, context
					.getString(R.string.boss_msg), "知道了", doubleListener,
					true);

		}

	}
}
