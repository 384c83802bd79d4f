/**
 * Stand-in for the Xiaomi push SDK's MiPushClient: there is no push service here; it records
 * registration, pause state and topic subscriptions, and deliver() hands a message to the app's
 * receiver as an explicit broadcast when that state would let it through.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
	private static final Set<String> topics = new LinkedHashSet<>();
	private static String appId;
	private static String appKey;
	private static boolean paused;

	private MiPushClient() {
	}

	public static synchronized void registerPush(Context context, String id, String key) {
		appId = id;
		appKey = key;
	}

	public static synchronized void subscribe(Context context, String topic, String category) {
		if (topic != null && !topic.isEmpty()) {
			topics.add(topic);
		}
	}

	public static synchronized void unsubscribe(Context context, String topic, String category) {
		topics.remove(topic);
	}

	public static synchronized void pausePush(Context context, String category) {
		paused = true;
	}

	public static synchronized void resumePush(Context context, String category) {
		paused = false;
	}

	public static synchronized List<String> getAllTopic(Context context) {
		return new ArrayList<>(topics);
	}

	/** Stand-in hook: delivers a pass-through message to the app, as the push service would. */
	public static boolean deliver(Context context, MiPushMessage message) {
		synchronized (MiPushClient.class) {
			if (message == null || appId == null || appId.isEmpty() || paused) {
				return false;
			}
			String topic = message.getTopic();
			if (topic != null && !topic.isEmpty() && !topics.contains(topic)) {
				return false;
			}
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
		return true;
	}
}
