/*
 * Feeds a ViewPager carousel from a prepared list of page views, with a parallel list of ImageUrl
 * entries so that a click on page i reads entry i. instantiateItem attaches the view to the pager,
 * wires its click handler and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the view by position. A click
 * opens the in-app detail page, an in-app web page or the external browser, chosen from the
 * entry's location type and open type.
 */
package com.torbelor.android.ui.AppMarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torbelor.android.db.img.ImageUrl;
import com.torbelor.android.ui.AppMarket.AppMarketAppInfoActivity;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.util.Utils;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	/** 存放轮播页面View的容器 */
	private List<View> mListViews;
	/**
	 * Indexed in step with mListViews, so it needs at least as many entries as there are pages,
	 * because each click looks up its own position here.
	 */
	private List<ImageUrl> list;
	private Context context;

	public MyPagerAdapter(List<View> mListViews, Context context, List<ImageUrl> list) {
		this.mListViews = mListViews;
		this.context = context;
		this.list = list;
	}

	/**
	 * 画面离开的时候被调用
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(mListViews.get(arg1));
	}

	/**
	 * 滑动结束被调用
	 */
	@Override
	public void finishUpdate(View arg0) {
	}

	/**
	 * 获得所有Items的个数
	 */
	@Override
	public int getCount() {
		return mListViews.size();
	}

	/**
	 * 初始化 返回一个对象
	 */
	@Override
	public Object instantiateItem(View arg0, final int position) {
		View view = mListViews.get(position);
		// 给轮播图添加监听
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (list.get(position).getApUrl() != null) {
					// 广告在应用内
					if (list.get(position).getLocationType().equals("1")) {
						// For location type "1" the URL field carries two values split on "|":
						// "123|Demo" gives contentid "123" and name "Demo", and any other number
						// of parts opens nothing.
						String[] str = list.get(position).getApUrl().split("\\|");
						if (str != null && str.length == 2) {
							Intent it = new Intent();
							it.setClass(context, AppMarketAppInfoActivity.class);
							it.putExtra("contentid", str[0]);
							it.putExtra("name", str[1]);
							it.putExtra("downState", false);
							context.startActivity(it);
						}
						// 广告在H5
					} else if (list.get(position).getLocationType().equals("2")) {
						// 应用内打开
						if (list.get(position).getActiveUrlOpenType().equals("1")) {
							Intent it = new Intent(context, AdvertActivity.class);
							it.putExtra("apUrl", list.get(position).getApUrl());
							it.putExtra("name", list.get(position).getName());
							context.startActivity(it);
							// 外部浏览器打开
						} else if (list.get(position).getActiveUrlOpenType().equals("2")) {
							Utils.openInternet(context, list.get(position).getApUrl());
						}
					}
				}
			}
		});
		((ViewPager) arg0).addView(mListViews.get(position), 0);
		// The returned key is the view itself, which isViewFromObject matches by identity.
		return mListViews.get(position);
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
