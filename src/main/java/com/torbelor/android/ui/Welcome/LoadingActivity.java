package com.torbelor.android.ui.Welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbelor.android.customview.OnViewChangeListener;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.adapter.Login_ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页：左右滑动浏览引导图，最后一页点击开始进入主界面
 */
public class LoadingActivity extends Activity implements OnViewChangeListener, View.OnClickListener {
	private static final int[] PAGES = { R.drawable.yindao1, R.drawable.yindao2, R.drawable.yindao3,
			R.drawable.yindao4 };
	private ViewPager viewPager;
	private LinearLayout llayout;
	private Button startBtn;
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guideview);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		llayout = (LinearLayout) findViewById(R.id.llayout);
		startBtn = (Button) findViewById(R.id.startBtn);
		List<View> pages = new ArrayList<View>();
		dots = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[i]);
			pages.add(page);
			dots[i] = (ImageView) llayout.getChildAt(i);
		}
		viewPager.setAdapter(new Login_ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				OnViewChange(position);
			}
		});
		startBtn.setOnClickListener(this);
		OnViewChange(0);
	}

	/**
	 * 当前页的圆点高亮，最后一页显示开始按钮
	 */
	@Override
	public void OnViewChange(int select) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == select ? R.drawable.dot2 : R.drawable.dot1);
		}
		startBtn.setVisibility(select == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.startBtn) {
			Intent intent = new Intent(this, DesktopActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
