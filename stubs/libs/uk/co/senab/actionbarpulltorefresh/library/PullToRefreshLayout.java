/**
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (uk.co.senab.actionbarpulltorefresh):
 * a pull-down while its child is scrolled to the top starts a refresh (the listener's
 * onRefreshStarted) and shows a "refreshing" bar until setRefreshComplete(). Bar built in code.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	private OnRefreshListener listener;
	private TextView bar;
	private boolean refreshing;
	private float downY;
	private final int touchSlop;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends the refresh and hides the bar. */
	public void setRefreshComplete() {
		refreshing = false;
		if (bar != null)
			bar.setVisibility(GONE);
	}

	/** Takes a gesture that pulls down while the child is at its top. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		// Only the first child's scroll position is tested, though the library lets every child of
		// the layout start a pull.
		View child = getChildAt(0);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null && child != null
				&& !child.canScrollVertically(-1) && ev.getY() - downY > touchSlop;
	}

	/** Starts the refresh once the pull is long enough. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing || listener == null
				|| ev.getY() - downY < touchSlop * 4)
			return true;
		refreshing = true;
		if (bar == null) {
			bar = new TextView(getContext());
			bar.setText("正在刷新…");
			bar.setGravity(Gravity.CENTER);
			bar.setBackgroundColor(0xFF3F8FD2);
			bar.setTextColor(0xFFFFFFFF);
			bar.setPadding(0, 8, 0, 8);
			addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		bar.setVisibility(VISIBLE);
		listener.onRefreshStarted(getChildAt(0));
		return true;
	}
}
