package com.torbelor.android.httpClient;

import android.content.Context;
import android.content.DialogInterface;

import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Constants;
import com.torbelor.android.util.Utils;

/**
 * Shared state of the HttpService calls: the reply bean posted on EventCache.eventHttpRes, the
 * application, and the update dialog's listeners.
 */
public abstract class HttpServiceBase {

	protected HttpServiceRes httpRes = new HttpServiceRes();

	protected MyApplication myApplication = MyApplication.getInstance();

	/** Button "取消" of the update dialog: closes it. */
	protected DialogInterface.OnClickListener UpdatepositiveButtonListener;

	/** Button "立即更新" of the update dialog: closes it and downloads Constants.DOWNPATH. */
	protected DialogInterface.OnClickListener UpdatenegativeButtonListener;

	protected void UpdateDialogInitialise(final Context context) {
		UpdatepositiveButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.removeSXAlertDialog();
			}
		};
		UpdatenegativeButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.removeSXAlertDialog();
				Utils.showUpdateDialog(context, Constants.DOWNPATH);
			}
		};
	}

	/**
	 * Speed text as shown by the speed test ("1.2 Gbps", "12.3 Mbps", "512Kbps", "800 bps") in kbps; 0 when
	 * it holds no number.
	 */
	protected double changToKbps(String speed) {
		if (speed == null) {
			return 0;
		}
		String s = speed.trim();
		double factor = 1;
		if (s.endsWith("Gbps")) {
			factor = 1000000;
		} else if (s.endsWith("Mbps")) {
			factor = 1000;
		} else if (!s.endsWith("Kbps") && s.endsWith("bps")) {
			factor = 0.001;
		}
		s = s.replaceAll("[GMK]?bps$", "").trim();
		try {
			return Double.parseDouble(s) * factor;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
