package com.torbelor.android.db.user;

import android.content.Context;

import com.torbelor.android.db.procee.TableProcess;

/**
 * DAO of table user.
 */
public class UserProcess extends TableProcess<User> {

	public UserProcess(Context context) {
		super(context, "user", "phone", User.class);
	}
}
