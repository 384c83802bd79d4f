/*
 * Enabling static transformations makes the Gallery ask getChildStaticTransformation for a matrix
 * per child on each draw. That matrix comes from a Camera rotation and depth shift scaled by how
 * far the child sits from the centre.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D画廊：偏离中心的子项绕Y轴转开并后退
 */
public class GalleryFlow extends Gallery {
	// 最大旋转角度
	private static final int MAX_ROTATION = 50;
	// 最大后退距离
	private static final int MAX_ZOOM = -120;
	private final Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// 子项中心离画廊中心的比例，-1到1
		float offset = child.getWidth() == 0 ? 0 : Math.max(-1f, Math.min(1f, (center - childCenter) / (float) child.getWidth()));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		// MAX_ZOOM is negative, so this pushes the child away by up to 120 as the absolute offset
		// grows.
		mCamera.translate(0, 0, -MAX_ZOOM * Math.abs(offset));
		mCamera.rotateY(MAX_ROTATION * offset);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Shifting to the child's centre before and back after makes the rotation pivot on its
		// centre rather than its top-left corner.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
