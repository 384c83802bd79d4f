/**
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener (uk.co.senab.actionbarpulltorefresh).
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	/** A pull-down has started a refresh; view is the pulled child. */
	void onRefreshStarted(View view);
}
