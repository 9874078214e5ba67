package com.calbelix.netvista.speed.utils;

import android.content.Context;

public class Res {

	/**
	 * Resource id by type and name in the application's package, 0 when there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
