/*
 * Tests registration reached from the login screen's link: fetching a code, form checks that stop
 * before any request, server refusals, and a reply the screen cannot use. The login field keeps
 * the screen opened by openRegister, so a test can check that a successful registration finishes
 * it too. The last test builds RegisterActivity directly and feeds it a fake SMS inbox cursor
 * through the shadow ContentResolver, checking that the code is filled in and that the observer is
 * gone after destroy.
 */
package com.torronex.wxdj.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import com.torronex.wxdj.R;

import standin.server.AccountApi;

public class RegisterActivityTest extends PersonTest {

	private LoginActivity login;

	/** The register screen as the login screen's link opens it. */
	private RegisterActivity openRegister() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.person_go_register);
		return Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
	}

	/**
	 * Fills all four fields and the terms box, then presses register; every field is typed even
	 * when a check stops the attempt early.
	 */
	private void register(RegisterActivity reg, String mobile, String yzm, String pwd, String pwd2, boolean terms) {
		type(reg, R.id.register_account, mobile);
		type(reg, R.id.register_yzm, yzm);
		type(reg, R.id.register_password, pwd);
		type(reg, R.id.register_sure_password, pwd2);
		((CheckBox) reg.findViewById(R.id.bind_checkbox)).setChecked(terms);
		click(reg, R.id.register_button);
	}

	@Test
	public void codeFetchedThenRegisteredAndLoggedIn() {
		RegisterActivity reg = openRegister();
		type(reg, R.id.register_account, "13900000101");
		click(reg, R.id.person_get_code_button);
		settle();
		// After a code request the button shows a 70-second countdown, and MyApp's millis flag is
		// set.
		assertEquals("70秒后重试", text(reg, R.id.person_get_code_button));
		assertTrue(app().isMillis_flag());
		// AccountApi keeps the code it sent under the mobile, so the test can type the right one.
		String code = AccountApi.CODES.get("13900000101");
		assertNotNull(code);

		register(reg, "13900000101", code, "abc123", "abc123", true);
		settle();
		assertEquals("abc123", AccountApi.ACCOUNTS.get("13900000101").pwd);
		assertEquals("13900000101", app().getLogin().getMobile());
		assertEquals("13900000101", prefs().getString("person.mobile", null));
		assertEquals("abc123", prefs().getString("person.pwd", null));
		// Registration resets the button and the flag, logs in, saves the credentials, and closes
		// both screens before opening personal home.
		assertEquals("获取验证码", text(reg, R.id.person_get_code_button));
		assertFalse(app().isMillis_flag());
		assertTrue(login.isFinishing());
		assertTrue(reg.isFinishing());
		assertEquals(PersonalHomeActivity.class.getName(), next(reg).getComponent().getClassName());
	}

	@Test
	public void serverRefusesWrongCodeAndRegisteredNumber() {
		RegisterActivity reg = openRegister();
		type(reg, R.id.register_account, "13900000102");
		click(reg, R.id.person_get_code_button);
		settle();
		// abcd is not the code that was sent, so the server refuses it and no account is created.
		register(reg, "13900000102", "abcd", "abc123", "abc123", true);
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AccountApi.ACCOUNTS.containsKey("13900000102"));

		// 13800000001 already exists with password 123456, which must stay unchanged.
		register(reg, "13800000001", "1234", "abc123", "abc123", true);
		settle();
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", AccountApi.ACCOUNTS.get("13800000001").pwd);
		assertNull(app().getLogin());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void formChecksStopBeforeAnyRequest() {
		RegisterActivity reg = openRegister();
		type(reg, R.id.register_account, "1390000010");
		// This number has only ten digits, so it is refused before any code request.
		click(reg, R.id.person_get_code_button);
		assertEquals("请使用手机号码!", ShadowToast.getTextOfLatestToast());
		// Each call trips one check: a 5-character password, then a mismatch, then the terms box
		// left unchecked. runAll returning 0 below shows that none of them reached the server.
		register(reg, "13900000103", "1234", "12345", "12345", true);
		assertEquals("密码长度少于6位!", ShadowToast.getTextOfLatestToast());
		register(reg, "13900000103", "1234", "123456", "123465", true);
		assertEquals("密码不一致、请重新输入!", ShadowToast.getTextOfLatestToast());
		register(reg, "13900000103", "1234", "123456", "123456", false);
		assertEquals("请先同意服务条款再进行注册!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, background.runAll());
	}

	@Test
	public void replyWithoutMessageIsNoRegistration() {
		RegisterActivity reg = openRegister();
		// The reply carries an error code but no message. registReply is set back to null after
		// settle, so later tests get the normal reply.
		AccountApi.registReply = "{\"error.code\":1}";
		register(reg, "13900000104", "1234", "abc123", "abc123", true);
		settle();
		AccountApi.registReply = null;
		assertEquals("网络连接错误!", ShadowToast.getTextOfLatestToast());
		assertNull(app().getLogin());
		assertFalse(login.isFinishing());
		assertFalse(reg.isFinishing());
		// No screen is started.
		assertNull(next(reg));
	}

	@Test
	public void smsCodeFilledInLeavesNoClosedManagedCursorAndIsNoLongerWatchedOnClose() {
		// Built directly rather than from the login screen, since only the SMS observer path is
		// under test.
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		ContentResolver resolver = c.get().getContentResolver();
		// The fake cursor has one row whose column 0 holds the SMS body, and it records close so
		// that isClosed can report it.
		shadowOf(resolver).setCursor(Uri.parse("content://sms/inbox"), new BaseCursor() {
			boolean closed;
			public int getCount() { return 1; }
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return "【无线丹江】您的注册验证码是 4821"; }
			public void close() { closed = true; }
			public boolean isClosed() { return closed; }
		});
		// Notifying the inbox URI wakes the activity's observer, which reads the cursor and fills
		// in the four-digit code.
		resolver.notifyChange(Uri.parse("content://sms/inbox"), null);
		settle();
		assertEquals("4821", text(c.get(), R.id.register_yzm));
		// the platform requeries an activity's managed cursors when it restarts; a closed one crashes it
		for (Cursor managed : shadowOf(c.get()).getManagedCursors())
			assertFalse(managed.isClosed());
		c.pause().stop().destroy();
		assertTrue(shadowOf(resolver).getContentObservers(Uri.parse("content://sms")).isEmpty());
	}
}
