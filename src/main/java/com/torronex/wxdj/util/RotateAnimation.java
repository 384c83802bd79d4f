/*
 * Animation that turns a view about a vertical axis through a given centre, pushing it back in
 * depth midway, and reports each interpolated time to an optional listener. The Camera is created
 * in initialize, which the animation framework calls before applyTransformation, and each frame
 * builds the matrix from the angle and depth for that time.
 */
package com.torronex.wxdj.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D翻转动画：绕中心的Y轴翻转半圈，过半时内容翻正，并把插值时间报告给监听者
 */
public class RotateAnimation extends Animation {
	/** 翻转时长 */
	public static final long DURATION = 800;
	/** 翻转中途后退的深度 */
	private static final float DEPTH_Z = 300f;

	private final float centerX;
	private final float centerY;
	// true为向左翻，false为向右翻
	private final boolean reverse;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here rather than in the constructor; applyTransformation relies on it already
		// being set.
		camera = new Camera();
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			// Called every frame before the matrix is built, so a listener can, for example, swap
			// the view's content at 0.5.
			listener.interpolatedTime(interpolatedTime);
		}
		// 前半程0到90度，后半程-90到0度，内容始终正面朝外
		float degree = 180 * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			// E.g. time 0.75 gives 135, shifted to -45, so the view comes back from edge-on to
			// flat instead of showing its mirrored back.
			degree -= 180;
		}
		if (reverse) {
			degree = -degree;
		}
		// Depth peaks at the midpoint: time 0.5 gives 300, times 0 and 1 give 0, and time 0.25
		// gives 150.
		float depth = DEPTH_Z * (1 - Math.abs(1 - 2 * interpolatedTime));
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, depth);
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/** 动画进行中的插值时间监听 */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
