package com.galnovik.wireless.eastlake.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view (see PullToRefreshListView). Pulling down at its start or up at its end
 * by more than a threshold, as the Mode allows, calls the OnRefreshListener2 once; the view then
 * counts as refreshing until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private final float mThreshold;
	private float mDownY;
	private boolean mReadyStart, mReadyEnd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = 48 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its very beginning. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its very end. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the "loading" row at the start or end. */
	protected abstract void showRefreshing(boolean fromEnd, boolean show);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Refreshes as a finished pull would: from the end in PULL_FROM_END, else from the start. */
	public void setRefreshing() {
		if (mMode != Mode.DISABLED) {
			startRefresh(mMode == Mode.PULL_FROM_END);
		}
	}

	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			showRefreshing(true, false);
			showRefreshing(false, false);
		}
	}

	private void startRefresh(boolean fromEnd) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		showRefreshing(fromEnd, true);
		if (mListener != null) {
			if (fromEnd) {
				mListener.onPullUpToRefresh(this);
			} else {
				mListener.onPullDownToRefresh(this);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mReadyStart = mMode.fromStart() && isReadyForPullStart();
			mReadyEnd = mMode.fromEnd() && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (dy > mThreshold && mReadyStart && isReadyForPullStart()) {
				startRefresh(false);
			} else if (-dy > mThreshold && mMode.fromEnd() && (mReadyEnd || isReadyForPullEnd())) {
				startRefresh(true);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
