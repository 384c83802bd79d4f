/**
 * Stand-in for the ShowTipsView library's ShowTipsBuilder: collects the title and description of
 * a ShowTipsView.
 */
package net.frederico.showtipsview;

import android.app.Activity;

public class ShowTipsBuilder {
	private final ShowTipsView view;

	public ShowTipsBuilder(Activity activity) {
		view = new ShowTipsView(activity);
	}

	public ShowTipsBuilder setTitle(String title) {
		view.title.setText(title);
		return this;
	}

	public ShowTipsBuilder setDescription(String description) {
		view.description.setText(description);
		return this;
	}

	public ShowTipsView build() {
		return view;
	}
}
