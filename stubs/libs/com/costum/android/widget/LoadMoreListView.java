/**
 * Stand-in for the LoadMoreListView library (com.costum.android.widget): a ListView that calls
 * onLoadMore() when the user scrolls to its end, shows a "loading" footer until
 * onLoadMoreComplete(). Written from the app's callers; the footer is built in code.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the list is scrolled to its end. */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener listener;
	private TextView footer;
	private boolean loading;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText("正在加载…");
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setVisibility(GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	/** Hides the footer; the next scroll to the end loads again. */
	public void onLoadMoreComplete() {
		loading = false;
		footer.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// only a scroll by the user loads, not a layout pass
		if (listener == null || loading || scrollState == SCROLL_STATE_IDLE || totalCount == 0)
			return;
		if (firstVisible + visibleCount >= totalCount) {
			loading = true;
			footer.setVisibility(VISIBLE);
			listener.onLoadMore();
		}
	}
}
