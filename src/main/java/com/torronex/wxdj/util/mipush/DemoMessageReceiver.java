package com.torronex.wxdj.util.mipush;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送消息接收
 */
public class DemoMessageReceiver extends PushMessageReceiver {

	/**
	 * 在主线程显示推送消息
	 */
	public static class DemoHandler extends Handler {

		private Context context;

		public DemoHandler(Context context) {
			this.context = context;
		}
	}
}
