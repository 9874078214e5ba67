package com.torbelor.android.db.message;

import android.content.Context;

import com.torbelor.android.db.procee.TableProcess;

/**
 * DAO of table message.
 */
public class MessageProcess extends TableProcess<Message> {

	public MessageProcess(Context context) {
		super(context, "message", null, Message.class);
	}
}
