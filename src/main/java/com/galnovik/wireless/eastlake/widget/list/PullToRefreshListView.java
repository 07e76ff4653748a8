/*
 * Gives PullToRefreshBase its ListView and pull checks: the list gets a hidden loading text in a
 * header and in a footer, one of which showRefreshing reveals, and the checks report when the list
 * is scrolled to its top or bottom. setAdapter and setOnItemClickListener forward to the inner
 * list.
 */
package com.galnovik.wireless.eastlake.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;

/**
 * A ListView that loads more when pulled. The list has one header row (the "loading" row of a
 * pull from the start), so item click positions are one more than adapter indexes; a footer row
 * shows "loading" while a pull from the end is being answered.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderText, mFooterText;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// The inner list is built from the same attributes as this wrapper, so clearing its id
		// keeps one layout id from naming two views.
		lv.setId(View.NO_ID);
		FrameLayout header = new FrameLayout(context), footer = new FrameLayout(context);
		mHeaderText = loadingText(context, header);
		mFooterText = loadingText(context, footer);
		// Both rows are added as not selectable, so clicks on them are ignored; they stay in the
		// list with their text gone until a refresh shows one.
		lv.addHeaderView(header, null, false);
		lv.addFooterView(footer, null, false);
		return lv;
	}

	private static TextView loadingText(Context context, FrameLayout parent) {
		TextView tv = new TextView(context);
		tv.setText(R.string.widgets_loading);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setVisibility(View.GONE);
		parent.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	protected void showRefreshing(boolean fromEnd, boolean show) {
		(fromEnd ? mFooterText : mHeaderText).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		if (lv.getChildCount() == 0) {
			return true;
		}
		// At the top when the header row is showing and its top is not cut off by the top padding;
		// an empty list counts as at the top.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int count = lv.getCount();
		if (lv.getChildCount() == 0 || count == 0) {
			return true;
		}
		int last = lv.getLastVisiblePosition();
		// getCount includes header and footer, so the end is reached when the footer is visible,
		// or when the last data row, count-2, ends within the bottom padding.
		return last >= count - 1
				|| (last == count - 2 && lv.getChildAt(lv.getChildCount() - 1).getBottom()
						<= lv.getHeight() - lv.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
