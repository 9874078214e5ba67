package com.torbelor.android.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * 应用市场分页(标签页)的ViewPager适配器，与登录页相同的固定页面适配
 */
public class MarketViewPagerAdapter extends Login_ViewPagerAdapter {

	public MarketViewPagerAdapter(List<View> mListViews) {
		super(mListViews);
	}
}
