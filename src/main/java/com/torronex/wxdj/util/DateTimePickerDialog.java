/*
 * Opens the platform date picker seeded from a TextView's yyyy-MM-dd text and writes the chosen
 * date back into that same view in that format.
 */
package com.torronex.wxdj.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：选定的日期以yyyy-MM-dd写入给定的TextView
 */
public class DateTimePickerDialog {
	private Activity activity;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出日期选择框，初始为inputDate中的日期，没有则为今天
	 * @param type 1：只选日期（本应用只用这一种）
	 */
	public DatePickerDialog dateTimePicKDialog(final TextView inputDate, int type) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		// A ParseException is swallowed, so for empty or malformed text the calendar keeps the
		// current date.
		try {
			calendar.setTime(format.parse(inputDate.getText().toString()));
		} catch (ParseException e) {
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar, so it passes straight through; the same
				// format object serves both parsing and output.
				picked.set(year, monthOfYear, dayOfMonth);
				inputDate.setText(format.format(picked.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
