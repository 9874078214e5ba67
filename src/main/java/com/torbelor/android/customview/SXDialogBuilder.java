package com.torbelor.android.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbelor.android.privateuserapp.R;

/**
 * What the SXAlert* builders share: the message and the two buttons. A button calls its listener
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; closing the dialog is the listener's
 * job. A button whose text was never set is hidden.
 */
class SXDialogBuilder {
	protected final Context context;
	private String message;
	private String positiveText;
	private String negativeText;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	SXDialogBuilder(Context context) {
		this.context = context;
	}

	public SXDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public SXDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public SXDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	/** A dialog on the layout, with the message in custom_dialog_content_textview when asked. */
	protected Dialog dialog(int layout, boolean withMessage) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layout);
		if (withMessage) {
			text(dialog, R.id.custom_dialog_content_textview, message);
		}
		return dialog;
	}

	protected static void text(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	protected void positiveButton(Dialog dialog) {
		button(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
	}

	protected void negativeButton(Dialog dialog) {
		button(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
	}

	private static void button(final Dialog dialog, int id, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) dialog.findViewById(id);
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		});
	}
}
