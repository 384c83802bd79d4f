/*
 * Robolectric tests of pushed notices. A message built by notice() is handed to
 * MiPushClient.deliver, and settle() drains queued work. The first test then checks the toast and
 * the last notice NoticeDAO returns. The second test clicks the push switch on SettingActivity and
 * checks that the "mipushOpen" flag in the "phone" preferences makes deliver refuse a message,
 * then accept one again.
 */
package com.torronex.wxdj.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torronex.wxdj.R;
import com.torronex.wxdj.SettingActivity;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.db.dao.NoticeDAO;
import com.torronex.wxdj.db.domain.Notice;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends WxdjTest {

	/**
	 * The subtitle and topic are fixed, so only title and content vary; the stored notice's
	 * subtitle is expected to equal this description.
	 */
	private static MiPushMessage notice(String title, String content) {
		MiPushMessage message = new MiPushMessage();
		message.setTitle(title);
		message.setDescription("交通提示");
		message.setContent(content);
		message.setTopic("新闻资讯");
		return message;
	}

	@Test
	public void pushedNoticeIsStoredAndShown() {
		Context app = RuntimeEnvironment.getApplication();
		// deliver returns true when it accepts the message; settle() then runs queued work before
		// the toast and the store are read.
		assertTrue(MiPushClient.deliver(app, notice("道路施工", "太平路今晚封闭施工")));
		settle();
		assertEquals("道路施工：太平路今晚封闭施工", ShadowToast.getTextOfLatestToast());
		List<Notice> stored = new NoticeDAO(app).findAllByCondition(null);
		// Takes the last stored notice, so notices already in the table don't affect the check; an
		// empty list would throw here.
		Notice last = stored.get(stored.size() - 1);
		assertEquals("道路施工", last.getTitle());
		assertEquals("交通提示", last.getSubtitle());
		assertEquals("太平路今晚封闭施工", last.getContent());
	}

	@Test
	public void pushSwitchPausesAndResumes() {
		Context app = RuntimeEnvironment.getApplication();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.sb_push_split).performClick();
		// The default of true means this passes only if the click really stored false.
		assertFalse(app.getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("mipushOpen", true));
		// With the switch off, deliver refuses the message, so no toast or store check follows.
		assertFalse(MiPushClient.deliver(app, notice("停推", "不应到达")));

		setting.findViewById(R.id.sb_push_split).performClick();
		// The default of false means this passes only if the second click really stored true.
		assertTrue(app.getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("mipushOpen", false));
		assertTrue(MiPushClient.deliver(app, notice("恢复", "推送已恢复")));
		settle();
		assertEquals("恢复：推送已恢复", ShadowToast.getTextOfLatestToast());
	}
}
