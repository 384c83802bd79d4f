/**
 * Stand-in for the Baidu location SDK's LocationClient: no location service here; the position
 * comes from the system property "wxdj.location" ("lat,lng"), read at each fix, and is delivered
 * on the main thread at start() and then every scanSpan ms (when scanSpan >= 1000) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static final String PROPERTY = "wxdj.location";
	private static final double DEFAULT_LAT = 44.5830;
	private static final double DEFAULT_LNG = 129.6100;
	private static final float RADIUS = 30f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			int span = option.scanSpan;
			if (started && span >= 1000) {
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private static BDLocation readLocation() {
		double lat = DEFAULT_LAT;
		double lng = DEFAULT_LNG;
		String value = System.getProperty(PROPERTY);
		if (value != null) {
			String[] parts = value.split(",");
			if (parts.length == 2) {
				try {
					double la = Double.parseDouble(parts[0].trim());
					double ln = Double.parseDouble(parts[1].trim());
					if (Math.abs(la) <= 90 && Math.abs(ln) <= 180) {
						lat = la;
						lng = ln;
					}
				} catch (NumberFormatException ignored) {
					// malformed setting: keep the default position
				}
			}
		}
		return new BDLocation(lat, lng, RADIUS);
	}
}
