package com.torbelor.android.ui.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑布局：第一个子View为菜单(垫在下面)，第二个子View为内容，打开时内容向右滑开露出菜单
 */
public class FlipperLayout extends ViewGroup {
	/** 菜单关闭 */
	public static final int SCREEN_STATE_CLOSE = 0;
	/** 菜单打开 */
	public static final int SCREEN_STATE_OPEN = 1;
	/** 打开时内容仍露出的宽度(dp) */
	private static final int CONTENT_VISIBLE_DP = 60;

	private Scroller mScroller;
	private int mScreenState = SCREEN_STATE_CLOSE;
	/** 内容View当前的左边距 */
	private int mOffset;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public FlipperLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mScreenState == SCREEN_STATE_OPEN && mScroller.isFinished() && !mDragging) {
			mOffset = getMenuWidth();
		}
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i == 1) ? mOffset : 0;
			getChildAt(i).layout(left, 0, left + width, height);
		}
	}

	private int getMenuWidth() {
		int visible = (int) (CONTENT_VISIBLE_DP * getResources().getDisplayMetrics().density);
		return Math.max(0, getWidth() - visible);
	}

	private View getContent() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private void moveContent(int offset) {
		mOffset = offset;
		View content = getContent();
		if (content != null) {
			content.layout(offset, 0, offset + getWidth(), getHeight());
		}
		invalidate();
	}

	private void smoothTo(int target) {
		mScroller.abortAnimation();
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, 300);
		removeCallbacks(mAnimation);
		post(mAnimation);
	}

	/** 滑动动画：每帧按Scroller的位置移动内容View */
	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				moveContent(mScroller.getCurrX());
				postDelayed(this, 16);
			}
		}
	};

	/** 打开菜单 */
	public void open() {
		mScreenState = SCREEN_STATE_OPEN;
		smoothTo(getMenuWidth());
	}

	/** 关闭菜单，回到内容View */
	public void close(View view) {
		mScreenState = SCREEN_STATE_CLOSE;
		smoothTo(0);
	}

	public int getScreenState() {
		return mScreenState;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时，点在露出的内容上由本布局处理(点击关闭或拖动)
			return mScreenState == SCREEN_STATE_OPEN && ev.getX() >= mOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
					&& (mScreenState == SCREEN_STATE_OPEN || dx > 0)) {
				mDragging = true;
				mLastX = ev.getX();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return mScreenState == SCREEN_STATE_OPEN && ev.getX() >= mOffset;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mScroller.abortAnimation();
				int offset = (int) (mOffset + ev.getX() - mLastX);
				moveContent(Math.max(0, Math.min(getMenuWidth(), offset)));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 拖过一半则打开，否则关闭
				if (mOffset > getMenuWidth() / 2) {
					open();
				} else {
					close(getContent());
				}
			} else if (mScreenState == SCREEN_STATE_OPEN) {
				close(getContent());
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 菜单打开监听，内容页的菜单按钮通过它请求打开菜单
	 */
	public interface OnOpenListener {
		public void open();
	}
}
