/*
 * Checks the login screen against AccountApi. login() builds a fresh LoginActivity, fills both
 * fields and presses the button. Each test then settles and checks the toast, MyApp's login, the
 * saved phone preferences and whether the screen finished.
 */
package com.torronex.wxdj.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.model.Person;

import standin.server.AccountApi;

public class LoginActivityTest extends PersonTest {

	private LoginActivity login(String mobile, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, pwd);
		click(login, R.id.person_login_button);
		return login;
	}

	@Test
	public void emptyFieldStopsBeforeAnyRequest() {
		// A blank user name is refused; then a password that is only a space is refused too, so
		// whitespace counts as empty.
		login("", "123456");
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		login("13800000002", " ");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		// runAll returning 0 shows that neither refused attempt queued a background request.
		assertEquals(0, background.runAll());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = login("13800000002", "000000");
		settle();
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no login in the app, nothing saved, and the screen still open.
		assertNull(app().getLogin());
		assertNull(prefs().getString("person.mobile", null));
		assertFalse(login.isFinishing());
	}

	@Test
	public void rightPasswordLogsInSavesAndOpensHome() {
		LoginActivity login = login("13800000002", "654321");
		settle();
		Person person = app().getLogin();
		// The Person built from the reply must match the server account field by field.
		AccountApi.Account account = AccountApi.ACCOUNTS.get("13800000002");
		assertEquals(account.name, person.getName());
		assertEquals(account.sex, person.getSex());
		assertEquals(account.career, person.getCareer());
		assertEquals(account.area, person.getArea());
		assertEquals("13800000002", prefs().getString("person.mobile", null));
		assertEquals("654321", prefs().getString("person.pwd", null));
		// Success finishes the login screen and starts personal home.
		assertTrue(login.isFinishing());
		assertEquals(PersonalHomeActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void replyWithoutNameStaysLoggedOut() {
		AccountApi.Account a = new AccountApi.Account();
		a.mobile = "13900000201";
		a.pwd = "123456";
		AccountApi.ACCOUNTS.put(a.mobile, a); // no name: the reply lacks "person.name"
		LoginActivity login = login(a.mobile, a.pwd);
		settle();
		// A reply that lacks the name is reported as a network error, and nothing is logged in or
		// saved.
		assertEquals("网络连接错误!", ShadowToast.getTextOfLatestToast());
		assertNull(app().getLogin());
		assertNull(prefs().getString("person.mobile", null));
		assertFalse(login.isFinishing());
	}
}
