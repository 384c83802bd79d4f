/**
 * Stand-in for ActionBar-PullToRefresh's setup builder (uk.co.senab.actionbarpulltorefresh):
 * from(activity).allChildrenArePullable().listener(l).setup(layout) hands the listener to the
 * PullToRefreshLayout. Written from the app's callers.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// The activity is ignored here, whereas the library uses it to show its header over the
		// action bar.
		return new SetupWizard();
	}

	public static class SetupWizard {
		private OnRefreshListener listener;

		/** Every child of the layout can be pulled (the only mode here). */
		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setOnRefreshListener(listener);
		}
	}
}
