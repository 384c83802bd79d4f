/*
 * Small label with white text laid over another view to show a count or a mark. The constructor
 * wraps the target in a new FrameLayout at the target's old place in its parent, so the badge
 * draws on top of it, and the badge starts hidden. setBadgePosition only records a corner; show
 * turns it into FrameLayout gravity and makes the badge visible.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 附着在目标控件上的数字角标
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// Padding is in raw pixels, not density-independent units.
		setPadding(8, 0, 8, 0);
		setVisibility(View.GONE);
		// 用一个FrameLayout替换目标控件，角标叠在目标之上
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		// The container takes the target's index and layout params so the surrounding layout is
		// unchanged; the target was removed first because a view can have only one parent.
		parent.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void show() {
		int gravity;
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			gravity = Gravity.CENTER;
			break;
		// Any value not matched above, including POSITION_TOP_RIGHT, gives the top-right corner.
		default:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
