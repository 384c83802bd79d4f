/*
 * Receives pass-through push messages, saves each as a Notice stamped with the local time of
 * receipt, then posts it to the Handler held by MyApp. DemoHandler is a Handler that shows such a
 * Notice as a long toast.
 */
package com.torronex.wxdj.util.mipush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.db.dao.NoticeDAO;
import com.torronex.wxdj.db.domain.Notice;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 小米推送消息接收
 */
public class DemoMessageReceiver extends PushMessageReceiver {

	/**
	 * 透传消息：保存为通知，并交给DemoHandler显示
	 */
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Notice notice = new Notice();
		notice.setTitle(message.getTitle());
		notice.setSubtitle(message.getDescription());
		notice.setContent(message.getContent());
		notice.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Saved before posting, so the notice is stored whatever happens on display.
		new NoticeDAO(context).add(notice);

		// obtain reuses a pooled Message; no what code is set, so the receiving handler must treat
		// obj as a Notice.
		Message msg = Message.obtain();
		msg.obj = notice;
		MyApp.getHandler().sendMessage(msg);
	}

	/**
	 * 在主线程显示推送消息
	 */
	public static class DemoHandler extends Handler {

		private Context context;

		public DemoHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// The cast holds only if every message sent to this handler carries a Notice in obj.
			Notice notice = (Notice) msg.obj;
			Toast.makeText(context, notice.getTitle() + "：" + notice.getContent(), Toast.LENGTH_LONG).show();
		}
	}
}
