/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns the broadcasts sent by the
 * stand-in MiPushClient into calls on the overridable callbacks below.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	static final String EXTRA_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
		// Only these two actions reach a callback, and an intent without a MiPushMessage extra is
		// dropped; the Xiaomi SDK's receiver also reports registration and command results and
		// notification clicks, which this stub never calls.
		if (!(extra instanceof MiPushMessage)) {
			return;
		}
		MiPushMessage message = (MiPushMessage) extra;
		if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			onReceivePassThroughMessage(context, message);
		} else if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
			onNotificationMessageArrived(context, message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}
}
