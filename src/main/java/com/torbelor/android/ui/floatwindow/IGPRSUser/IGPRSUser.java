/*
 * Single entry point for starting a data-usage query keyed by a mobile number.
 */
package com.torbelor.android.ui.floatwindow.IGPRSUser;

public interface IGPRSUser {
	public void getGPRS(String mobile);
}
