/*
 * Covers the inspection booking calendar: a logged-in booking with a plate, the booked state shown
 * when the screen is reopened, and the logged-out path to login. Dates are cut to midnight through
 * the yyyy-MM-dd format so they can equal the tags on the calendar's day cells. The WaimaiApi maps
 * checked here are keyed by mobile for bookings and plates and by formatted date for day counts.
 */
package com.torronex.wxdj.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.waimai.WaimaiTestBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.WaimaiApi;

public class InspectionTest extends WaimaiTestBase {

	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/** The inspection tile (3): inspectionView.action for the logged-in mobile, into the screen. */
	private InspectionActivity open() throws Exception {
		return start(InspectionActivity.class, tile(3));
	}

	/**
	 * Formatting and then parsing drops the time of day, so the Date can equal the midnight tag on
	 * a day cell.
	 */
	private Date tomorrow() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return sdf.parse(sdf.format(c.getTime()));
	}

	private TextView day(InspectionActivity a, Date date) {
		return (TextView) a.findViewById(R.id.calendar_view).findViewWithTag(date);
	}

	@Test
	public void loggedInBookingWithAPlateIsStoredAndTheCalendarShowsIt() throws Exception {
		login();
		InspectionActivity a = open();
		Button done = (Button) a.findViewById(R.id.done_button);
		Date day = tomorrow();
		// A cell's second line is that day's count from WaimaiApi followed by the unit.
		assertEquals(WaimaiApi.DAY_COUNTS.get(sdf.format(day)) + "人", day(a, day).getText().toString().split("\n")[1]);
		day(a, day).performClick();
		// With 2 bookings already on that day, the button shows the count; after this booking
		// DAY_COUNTS goes from 2 to 3.
		assertEquals("提交预约（该日已有2人预约）", done.getText().toString());
		done.performClick();
		Dialog plate = ShadowDialog.getLatestDialog();
		first(plate.getWindow().getDecorView(), EditText.class).setText("黑C12345");
		click(plate.getWindow().getDecorView(), "确定");
		settle();

		assertEquals("预约成功,请等待客服人员联系您!", ShadowToast.getTextOfLatestToast());
		assertEquals(sdf.format(day), WaimaiApi.BOOKINGS.get("13800000001"));
		assertEquals("黑C12345", WaimaiApi.PLATES.get("13800000001"));
		assertEquals(3, (int) WaimaiApi.DAY_COUNTS.get(sdf.format(day)));
		assertFalse(done.isEnabled());

		// Reopening shows the stored booking, and tapping the booked day leaves the button text
		// unchanged.
		a = open();
		done = (Button) a.findViewById(R.id.done_button);
		assertEquals("您已预约[" + sdf.format(day) + "]检车", done.getText().toString());
		assertFalse(done.isEnabled());
		assertEquals(day.getDate() + "\n3人", day(a, day).getText().toString());
		day(a, day).performClick();
		assertEquals("您已预约[" + sdf.format(day) + "]检车", done.getText().toString());
	}

	@Test
	public void loggedOutTapAsksForLogin() throws Exception {
		InspectionActivity a = open();
		Button done = (Button) a.findViewById(R.id.done_button);
		done.performClick();
		// Without a chosen day, the button only shows a toast.
		assertEquals("请先选择预约日期!", ShadowToast.getTextOfLatestToast());
		day(a, tomorrow()).performClick();
		done.performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Nothing was booked, so the button stays enabled.
		assertTrue(done.isEnabled());
	}
}
