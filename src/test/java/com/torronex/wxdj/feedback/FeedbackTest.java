/*
 * Checks the feedback form: blank text and a missing phone number are refused with toasts, and a
 * full send is stored in MiscApi.FEEDBACKS and clears both fields. Two tests replace
 * FinalHttp.post with HeldPost, which only keeps the callback, so each test can play progress
 * reports and then success or failure in its own order and count the dialogs still showing.
 */
package com.torronex.wxdj.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MiscApi;

public class FeedbackTest extends WxdjTest {

	@Test
	public void feedbackIsStoredAndEmptyFieldsAreRefused() {
		FeedBackActivity_Main feedback = Robolectric.buildActivity(FeedBackActivity_Main.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.setting_feedback_text);
		EditText phone = (EditText) feedback.findViewById(R.id.setting_feedback_phone);
		int before = MiscApi.FEEDBACKS.size();

		// Whitespace-only text counts as empty.
		text.setText("   ");
		feedback.findViewById(R.id.feedback_send).performClick();
		settle();
		assertEquals("请输入反馈意见...", ShadowToast.getTextOfLatestToast());
		text.setText("公交站牌信息过时");
		feedback.findViewById(R.id.feedback_send).performClick();
		settle();
		assertEquals("请输入电话号码...", ShadowToast.getTextOfLatestToast());
		// Neither refused send reached MiscApi.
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

	@Test
	@Config(shadows = HeldPost.class)
	public void severalProgressReportsLeaveNoDialogOpen() {
		send();
		// Two progress reports in a row must not leave a dialog open once success arrives.
		HeldPost.callBack.onLoading(100, 10);
		HeldPost.callBack.onLoading(100, 60);
		// The success body carries error.code 0.
		HeldPost.callBack.onSuccess("{\"error.code\":0,\"msg\":\"ok\"}");
		assertEquals(0, openDialogs());
		assertEquals("我们已经收到您的意见，谢谢！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = HeldPost.class)
	public void failedSendClosesTheDialogAndSaysSo() {
		send();
		HeldPost.callBack.onLoading(100, 10);
		HeldPost.callBack.onFailure(new Exception("HTTP 500"), "HTTP 500");
		assertEquals(0, openDialogs());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	private void send() {
		FeedBackActivity_Main feedback = Robolectric.buildActivity(FeedBackActivity_Main.class).setup().get();
		((EditText) feedback.findViewById(R.id.setting_feedback_text)).setText("公交站牌信息过时");
		((EditText) feedback.findViewById(R.id.setting_feedback_phone)).setText("13800000009");
		feedback.findViewById(R.id.feedback_send).performClick();
	}

	/**
	 * getShownDialogs keeps every dialog that was shown, so only those still showing are counted.
	 */
	private static int openDialogs() {
		int open = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				open++;
		return open;
	}

	/** FinalHttp whose post only keeps the callback, for the test to answer. */
	@Implements(FinalHttp.class)
	public static class HeldPost {
		/**
		 * Static, so the test reads the callback from the most recent post; each post overwrites
		 * it.
		 */
		static AjaxCallBack callBack;

		@Implementation
		protected void post(String url, AjaxParams params, AjaxCallBack callBack) {
			HeldPost.callBack = callBack;
		}
	}
}
