/** Stand-in for the Baidu map SDK's SDKInitializer: there is no native engine to start; it only remembers the app context. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}
}
