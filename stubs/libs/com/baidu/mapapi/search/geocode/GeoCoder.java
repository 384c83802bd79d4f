/**
 * Stand-in for the Baidu map SDK's GeoCoder: no map data here, so a reverse geocode answers
 * asynchronously on the main thread with the given point and an address written from its
 * coordinates (e.g. "北纬44.5830°, 东经129.6100°").
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		final LatLng point = option.location;
		final String address = describe(point);
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (!destroyed && l != null) {
					l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, address));
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static String describe(LatLng p) {
		return String.format(Locale.US, "%s%.4f°, %s%.4f°",
				p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude),
				p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude));
	}
}
