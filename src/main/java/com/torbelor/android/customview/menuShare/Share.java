package com.torbelor.android.customview.menuShare;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.privateuserapp.wxapi.WXShare;
import com.torbelor.android.ui.base.MyApplication;
import com.torbelor.android.util.Utils;

/**
 * Share dialog (sharedialog) at the bottom of the screen: WeChat friend (ll_share1), WeChat
 * moments (ll_share2), or any other app through the system's share (ll_share_more). The share is
 * written into MyApplication.wxcb, which WXEntryActivity reports once WeChat confirms it.
 */
public class Share {

	public static void showShareDialog(final Context context, final String content, final String url,
			final String title) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.sharedialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.ll_share_more) {
					Utils.shareApp(context, content);
				} else {
					int flag = v.getId() == R.id.ll_share1 ? 0 : 1;
					keep(flag == 0 ? Utils.WEIXIN : Utils.FRIEND_CIRCLE, content, url, title);
					WXShare.getInstance(context).shareWX(flag, context, content, url, title);
				}
			}
		};
		dialog.findViewById(R.id.ll_share1).setOnClickListener(onClick);
		dialog.findViewById(R.id.ll_share2).setOnClickListener(onClick);
		dialog.findViewById(R.id.ll_share_more).setOnClickListener(onClick);
		dialog.show();
	}

	private static void keep(String type, String content, String url, String title) {
		MyApplication.wxcb.setSh_share_type(type);
		MyApplication.wxcb.setSh_share_shape(Utils.NEWS);
		MyApplication.wxcb.setSh_share_content(content);
		MyApplication.wxcb.setSh_share_url(url);
		MyApplication.wxcb.setSh_share_title(title);
	}
}
