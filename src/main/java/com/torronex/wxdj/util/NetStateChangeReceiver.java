/*
 * Broadcast receiver whose onReceive looks up the ConnectivityManager system service from the
 * delivered context each time a broadcast arrives.
 */
package com.torronex.wxdj.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化检测
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
              ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
}
