/**
 * Stand-in for the ShowTipsView library's ShowTipsView: an overlay over the whole window that dims
 * the screen, rings a point of the target view (its x,y offset inside the target, with the given
 * radius) and shows a title and a description; a tap anywhere removes it. Built in code.
 */
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowTipsView extends LinearLayout {
	final TextView title;
	final TextView description;
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View target;
	private int x, y, radius;

	ShowTipsView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
		setPadding(40, 40, 40, 40);
		setWillNotDraw(false);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		description = new TextView(context);
		description.setTextColor(Color.WHITE);
		description.setPadding(0, 16, 0, 0);
		addView(title);
		addView(description);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(4);
		ring.setColor(Color.WHITE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(ShowTipsView.this);
			}
		});
	}

	public void setTarget(View target, int x, int y, int radius) {
		this.target = target;
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	public void show(Activity activity) {
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (target != null) {
			int[] at = new int[2];
			int[] self = new int[2];
			target.getLocationInWindow(at);
			getLocationInWindow(self);
			canvas.drawCircle(at[0] - self[0] + x, at[1] - self[1] + y, radius, ring);
		}
	}
}
