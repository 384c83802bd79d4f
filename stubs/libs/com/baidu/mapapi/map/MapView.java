/**
 * Stand-in for the Baidu map SDK's MapView: no map tiles here; it draws a plain light background
 * and a dot for each marker and for the user's location, placed from the map's centre and zoom
 * (256 * 2^zoom pixels per 360 degrees, no projection).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint myLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotRadius = 6 * context.getResources().getDisplayMetrics().density;
		markerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		myLocationPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * This is empty here. Baidu's MapView.onPause pauses map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	public void onDestroy() {
		map.clear();
		map.setMyLocationEnabled(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		MapStatus status = map.getMapStatus();
		for (OverlayOptions o : map.getOverlays()) {
			if (o instanceof MarkerOptions && ((MarkerOptions) o).getPosition() != null) {
				drawDot(canvas, status, ((MarkerOptions) o).getPosition(), markerPaint);
			}
		}
		if (map.isMyLocationShown()) {
			MyLocationData d = map.getMyLocationData();
			drawDot(canvas, status, new LatLng(d.latitude, d.longitude), myLocationPaint);
		}
	}

	private void drawDot(Canvas canvas, MapStatus status, LatLng p, Paint paint) {
		double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360.0;
		float x = (float) (getWidth() / 2.0 + (p.longitude - status.target.longitude) * pixelsPerDegree);
		float y = (float) (getHeight() / 2.0 - (p.latitude - status.target.latitude) * pixelsPerDegree);
		canvas.drawCircle(x, y, dotRadius, paint);
	}
}
