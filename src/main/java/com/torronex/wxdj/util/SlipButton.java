/*
 * Two-state switch drawn as a rounded track with a white knob. Lifting a finger triggers
 * performClick, which flips the state, redraws and calls the listener; setCheck changes the state
 * and redraws without calling it. Its default size is 52 by 30 density-independent pixels.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点击在开、关之间切换，并通知监听者
 */
public class SlipButton extends View {
	private boolean nowChoose = false;
	private OnChangedListener changedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps this default unless the parent's spec fixes or caps the size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		// 开为绿色，关为灰色
		paint.setColor(nowChoose ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xC8, 0xC8, 0xC8));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when on and at the left when off, with a radius 2 pixels
		// under half the height so a rim of track colour shows around it.
		canvas.drawCircle(nowChoose ? w - r : r, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles; returning true for every event keeps the rest of the gesture
		// coming to this view, so a lift after dragging also toggles.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		nowChoose = !nowChoose;
		invalidate();
		if (changedListener != null) {
			changedListener.OnChanged(nowChoose);
		}
		// The super call plays the click sound and runs any OnClickListener.
		return super.performClick();
	}

	/** 设置开关状态，不通知监听者 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		changedListener = l;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
