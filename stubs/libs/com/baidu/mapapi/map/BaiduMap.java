/**
 * Stand-in for the Baidu map SDK's BaiduMap: no map engine here; it keeps the centre, zoom,
 * overlays and my-location layer in memory and asks its MapView to redraw when they change.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private MyLocationConfiguration myLocationConfiguration;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void clear() {
		overlays.clear();
		view.postInvalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		overlays.add(options);
		view.postInvalidate();
		return new Overlay(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			status = update.applyTo(status);
			view.postInvalidate();
		}
	}

	/** No animation here: the change is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.postInvalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.postInvalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<>(overlays));
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	boolean isMyLocationShown() {
		return myLocationEnabled && myLocationData != null;
	}
}
