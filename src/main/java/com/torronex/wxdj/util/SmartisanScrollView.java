/*
 * A LinearLayout that slides its content vertically with a Scroller, using an overshoot
 * interpolator and a 578 ms duration by default. startUpScroll animates the scroll from 0 up to
 * the summed heights of every child except the first and last. startDownScroll animates from that
 * distance back to 0. computeScroll steps each frame and calls the end listener once when an
 * animation finishes.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 仿手机锤子菜单
 * 请尽量在XML中设置height 和padding
 * */
public class SmartisanScrollView extends LinearLayout {

	/**
	 * Replaced by setInterpolator, which drops any animation still running on the old scroller.
	 */
	Scroller mScroller = null;
	private Context mContext;
	/**
	 * Duration of each animation in milliseconds.
	 */
	private int duringTime;// 拉长时间
	/**
	 * Marks that frames were being stepped, so onScrollEnd fires once per animation rather than on
	 * every idle computeScroll.
	 */
	private boolean scrolling;

	public interface ScrollEndListener {
		public void onScrollEnd();
	}

	private ScrollEndListener listener;

	public SmartisanScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new OvershootInterpolator());
		mContext = context;
		duringTime = 578;
	}

	public void setInterpolator(Interpolator interpolator) {
		mScroller = new Scroller(mContext, interpolator);
	}

	public void setDuringTime(int duringTime) {
		this.duringTime = duringTime;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrolling = true;
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame, so computeScroll keeps running until the scroller finishes.
			postInvalidate();
		} else {
			if (scrolling) {
				if (listener != null) {
					listener.onScrollEnd();
				}
				scrolling = false;
			}
		}
	}

	public void reset() {
		// Jumps straight back to the origin without animation.
		scrollTo(0, 0);
		invalidate();
	}

	/**
	 * 伸长出来
	 * */
	public void startUpScroll() {
		int childCount = getChildCount();
		int distance = 0;
		// Skips the first and last children. With heights 50, 60, 70 and 80, distance is 60 + 70 =
		// 130. With fewer than three children, distance stays 0.
		for (int i = 1; i < childCount - 1; i++) {
			distance += getChildAt(i).getHeight();
		}
		mScroller.startScroll(0, 0, 0, distance, duringTime);
		invalidate();
	}

	/**
	 * 卷回去
	 * */
	public void startDownScroll() {
		int childCount = getChildCount();
		int distance = 0;
		for (int i = 1; i < childCount - 1; i++) {
			distance += getChildAt(i).getHeight();
		}
		scrollBy(0, distance);
		// Runs from y = distance by -distance, so the animation ends at 0.
		mScroller.startScroll(0, distance, 0, -distance, duringTime);
	}

	public void setScrollEndListener(ScrollEndListener listener) {
		this.listener = listener;
	}

}
