/*
 * Checks that logging out from personal home asks first. Cancel keeps everything, while confirm
 * clears the app login and both saved preferences and closes the screen.
 */
package com.torronex.wxdj.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.torronex.wxdj.R;

public class PersonalHomeActivityTest extends PersonTest {

	@Test
	public void logoutClearsSavedLogin() {
		logIn("13900000301", "赵六", "教师", "东安区");
		PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class).setup().get();
		assertEquals("13900000301", text(home, R.id.personal_main_name));

		click(home, R.id.person_logout_button);
		clickInDialog("取消");
		// Cancel leaves the login, the saved mobile and the screen untouched.
		assertNotNull(app().getLogin());
		assertEquals("13900000301", prefs().getString("person.mobile", null));
		assertFalse(home.isFinishing());

		click(home, R.id.person_logout_button);
		clickInDialog("确定");
		assertNull(app().getLogin());
		assertNull(prefs().getString("person.mobile", null));
		assertNull(prefs().getString("person.pwd", null));
		assertTrue(home.isFinishing());
	}
}
