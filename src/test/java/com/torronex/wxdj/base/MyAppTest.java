/*
 * Checks that restarting the application reads a mobile and password saved in the "phone"
 * preferences and logs in with them, and that a wrong saved password leaves no logged-in person.
 */
package com.torronex.wxdj.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.person.model.Person;

import org.junit.Test;

public class MyAppTest extends WxdjTest {

	/** Starts MyApp again with a saved mobile and password, as the app does at each start. */
	private MyApp startWithSavedLogin(String mobile, String pwd) {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so onCreate below already sees both keys.
		app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit()
				.putString("person.mobile", mobile).putString("person.pwd", pwd).commit();
		// onCreate is called by hand on the running application, so the saved-login path runs
		// again with the values just written.
		app.onCreate();
		settle();
		return app;
	}

	@Test
	public void savedLoginLogsInAtStart() {
		Person login = startWithSavedLogin("13800000001", "123456").getLogin();
		assertEquals("张三", login.getName());
		assertEquals(0, login.getSex());
		assertEquals("1990-05-01", login.getBirthday());
		assertEquals("公务员", login.getCareer());
		assertEquals("东安区", login.getArea());
	}

	@Test
	public void wrongSavedPasswordStaysLoggedOut() {
		assertNull(startWithSavedLogin("13800000001", "wrong").getLogin());
	}
}
