/*
 * Edits every personal data field starting from a seeded login. It then checks that the same
 * values land on the AccountApi account and on MyApp's login. The form first shows the seeded
 * values, and the save sends the edited ones. After settle, the new area must also appear among
 * the push client's topics.
 */
package com.torronex.wxdj.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.model.Person;
import com.xiaomi.mipush.sdk.MiPushClient;

import standin.server.AccountApi;

public class PersonalDataActivityTest extends PersonTest {

	private static Spinner spinner(PersonalDataActivity data, int id) {
		return (Spinner) data.findViewById(id);
	}

	@Test
	public void personalDataSavedOnServerAndInApp() {
		logIn("13900000201", "王五", "教师", "东安区");
		PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class).setup().get();
		click(home, R.id.personal_main_pic);
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, next(home)).setup().get();
		assertEquals("13900000201", text(data, R.id.personal_data_phone));
		assertEquals("王五", text(data, R.id.personal_data_name));
		assertEquals("1992-03-04", text(data, R.id.personal_detail_data_birth));
		// The spinners show the career and the area as their selected items.
		assertEquals("教师", spinner(data, R.id.personal_data_spinner).getSelectedItem());
		assertEquals("东安区", spinner(data, R.id.personal_data_area).getSelectedItem());

		type(data, R.id.personal_data_name, "王小五");
		// Clicking the nsex option must give sex 1, as checked after the save.
		click(data, R.id.personal_detail_data_content_nsex);
		click(data, R.id.personal_detail_data_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 6 is July and the field shows 1993-07-15.
		picker.updateDate(1993, 6, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("1993-07-15", text(data, R.id.personal_detail_data_birth));
		// Career position 4 and area position 5 must be the values checked after the save.
		spinner(data, R.id.personal_data_spinner).setSelection(4);
		spinner(data, R.id.personal_data_area).setSelection(5);
		click(data, R.id.person_data_save);
		settle();

		AccountApi.Account saved = AccountApi.ACCOUNTS.get("13900000201");
		Person login = app().getLogin();
		// Each row holds the expected value, the account value and the app value, so the server
		// and the app must both agree with the expectation.
		for (Object[] field : new Object[][] { { "王小五", saved.name, login.getName() }, { 1, saved.sex, login.getSex() },
				{ "1993-07-15", saved.birthday, login.getBirthday() }, { "企业职员", saved.career, login.getCareer() },
				{ "海林市", saved.area, login.getArea() } }) {
			assertEquals(field[0], field[1]);
			assertEquals(field[0], field[2]);
		}
		// Saving subscribes the push client to the new area as a topic.
		assertTrue(MiPushClient.getAllTopic(app()).contains("海林市"));
		assertTrue(data.isFinishing());
	}
}
