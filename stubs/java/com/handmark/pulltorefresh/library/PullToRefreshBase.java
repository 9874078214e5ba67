/*
 * Stand-in for the PullToRefresh library's base view (com.handmark.pulltorefresh.library.
 * PullToRefreshBase): only the members the app calls. It holds the refreshable view; a downward
 * drag of more than PULL_DP while that view is scrolled to its top, released, starts a refresh:
 * the OnRefreshListener is called once and further pulls wait for onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** States shown by showState. */
	static final int STATE_IDLE = 0, STATE_RELEASE_TO_REFRESH = 1, STATE_REFRESHING = 2;
	private static final int PULL_DP = 60;

	private final T refreshableView;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** True while the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPull();

	protected abstract void showState(int state);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		showState(STATE_IDLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = mode != null && !refreshing && isReadyForPull();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				showState(pulledFarEnough(ev) ? STATE_RELEASE_TO_REFRESH : STATE_IDLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling && pulledFarEnough(ev)) {
				refreshing = true;
				showState(STATE_REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else if (pulling) {
				showState(STATE_IDLE);
			}
			pulling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				showState(STATE_IDLE);
			}
			pulling = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean pulledFarEnough(MotionEvent ev) {
		return ev.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density;
	}
}
