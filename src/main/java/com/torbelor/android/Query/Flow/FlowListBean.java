/*
 * Holds one row of a usage list, made of a name, a float usage amount, an icon drawable and an int
 * progress value, and orders rows by usage.
 */
package com.torbelor.android.Query.Flow;

import android.graphics.drawable.Drawable;

/**
 * Flow用量查询返回值类
 * */
public class FlowListBean implements Comparable<FlowListBean> {
	public String tv_name;
	public float tv_flow;
	public Drawable img_logo;
	public int progress;

	public Drawable getImg_logo() {
		return img_logo;
	}

	public void setImg_logo(Drawable img_logo) {
		this.img_logo = img_logo;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public float getTv_flow() {
		return tv_flow;
	}

	public void setTv_flow(float tv_flow) {
		this.tv_flow = tv_flow;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Orders rows by descending usage: for 5.0 against 2.0 the result is -1, so a natural-order
	 * sort puts the 5.0 row first; equal amounts give 0.
	 */
	@Override
	public int compareTo(FlowListBean another) {
		return this.tv_flow == another.getTv_flow() ? 0 : (this.tv_flow > another
				.getTv_flow() ? -1 : 1);
	}
}
