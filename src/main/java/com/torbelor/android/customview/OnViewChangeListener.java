/*
 * Single-method callback interface handing one int, select, to implementers.
 */
package com.torbelor.android.customview;

public interface OnViewChangeListener {
	public void OnViewChange(int select);
}
