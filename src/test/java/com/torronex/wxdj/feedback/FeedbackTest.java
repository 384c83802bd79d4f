package com.torronex.wxdj.feedback;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.server.MiscApi;

public class FeedbackTest extends WxdjTest {

	@Test
	public void feedbackIsStoredAndEmptyFieldsAreRefused() {
		FeedBackActivity_Main feedback = Robolectric.buildActivity(FeedBackActivity_Main.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.setting_feedback_text);
		EditText phone = (EditText) feedback.findViewById(R.id.setting_feedback_phone);
		int before = MiscApi.FEEDBACKS.size();

		text.setText("   ");
		feedback.findViewById(R.id.feedback_send).performClick();
		settle();
		assertEquals("请输入反馈意见...", ShadowToast.getTextOfLatestToast());
		text.setText("公交站牌信息过时");
		feedback.findViewById(R.id.feedback_send).performClick();
		settle();
		assertEquals("请输入电话号码...", ShadowToast.getTextOfLatestToast());
		assertEquals(before, MiscApi.FEEDBACKS.size());

		phone.setText("13800000009");
		feedback.findViewById(R.id.feedback_send).performClick();
		settle();
		assertEquals("我们已经收到您的意见，谢谢！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, MiscApi.FEEDBACKS.size());
		Map<String, String> sent = MiscApi.FEEDBACKS.get(before);
		assertEquals("公交站牌信息过时", sent.get("text"));
		assertEquals("13800000009", sent.get("phone"));
		assertEquals("1", sent.get("type"));
		assertEquals("", text.getText().toString());
		assertEquals("", phone.getText().toString());
	}
}
