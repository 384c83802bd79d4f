/*
 * Opens the address screen from personal home with a seeded login, adds two addresses, deletes the
 * newer one, and checks both the list and what AddressDAO reads back.
 */
package com.torronex.wxdj.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.db.dao.AddressDAO;
import com.torronex.wxdj.db.domain.Address;

import java.util.List;

public class PersonalAddressActivityTest extends PersonTest {

	private PersonalAddressActivity addresses;

	private void add(String name, String content) {
		type(addresses, R.id.person_address_name, name);
		type(addresses, R.id.person_address_content, content);
		click(addresses, R.id.person_address_add);
	}

	@Test
	public void addressAddedAndDeleted() {
		logIn("13900000401", "孙七", "工人", "阳明区");
		PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class).setup().get();
		click(home, R.id.person_home_address);
		addresses = Robolectric.buildActivity(PersonalAddressActivity.class, next(home)).setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.person_address_list);
		assertEquals(View.VISIBLE, addresses.findViewById(R.id.person_address_empty).getVisibility());

		// Content that is a single space is refused, so nothing is stored.
		add("家", " ");
		assertEquals("地址不能为空!", ShadowToast.getTextOfLatestToast());
		add("家", "东安区太平路1号");
		add("公司", "西安区西三条路8号");
		// Two valid adds give two rows, and each add clears the content field.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("", text(addresses, R.id.person_address_content));
		// Idling the main looper lets the list lay out its rows, so that getChildAt returns a
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		View newest = list.getChildAt(0);
		// The address added last appears at the top.
		assertEquals("公司", ((TextView) newest.findViewById(R.id.person_address_item_name)).getText().toString());

		newest.findViewById(R.id.person_address_item_delete).performClick();
		// The delete takes effect only after it is confirmed in the dialog; the stored table must
		// then hold just the first address.
		clickInDialog("确定");
		assertEquals(1, list.getAdapter().getCount());
		List<Address> stored = new AddressDAO(addresses).findAllByCondition(null);
		assertEquals(1, stored.size());
		assertEquals("东安区太平路1号", stored.get(0).getContent());
	}
}
