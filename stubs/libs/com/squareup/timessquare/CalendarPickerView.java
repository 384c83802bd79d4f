/**
 * Stand-in for square's times-square CalendarPickerView (the app calls a modified copy with
 * setInspections and a public validateAndUpdate): a scrolling month-by-month calendar built in
 * code. Days from init's minDate (inclusive) to maxDate (exclusive) can be picked, one at a time
 * (SINGLE); displayOnly() ignores taps. Each day cell shows the booking count set through
 * setInspections (keys are local midnights) and carries its Date as its tag.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarPickerView extends ScrollView {

	public enum SelectionMode {
		SINGLE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	/** Returned by init: sets the mode and the display-only flag. */
	public class FluentInitializer {
		/**
		 * The mode argument is ignored in this stub, whereas the real inMode stores the selection
		 * mode and redraws.
		 */
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		public FluentInitializer displayOnly() {
			displayOnly = true;
			validateAndUpdate();
			return this;
		}
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECTED = Color.rgb(0x33, 0x99, 0xFF);
	private static final int BOOKED = Color.rgb(0xFF, 0xE0, 0xB2);

	private final LinearLayout months;
	private final List<TextView> cells = new ArrayList<TextView>();
	private Date minDate, maxDate, selectedDate;
	private boolean displayOnly;
	private Map<Date, Integer> inspections = new HashMap<Date, Integer>();
	private OnDateSelectedListener listener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		months = new LinearLayout(context);
		months.setOrientation(LinearLayout.VERTICAL);
		addView(months, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Unlike the real view, which throws IllegalArgumentException when either date is null or
	 * minDate is not before maxDate, this stub makes no such check. It also moves only minDate to
	 * midnight, so a maxDate later in a day leaves that day pickable.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		this.minDate = midnight(minDate);
		this.maxDate = maxDate;
		selectedDate = null;
		displayOnly = false;
		build();
		return new FluentInitializer();
	}

	public void setInspections(Map<Date, Integer> inspections) {
		this.inspections = inspections != null ? inspections : new HashMap<Date, Integer>();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	/** Redraws every day cell from the current selection and counts. */
	public void validateAndUpdate() {
		for (TextView cell : cells) {
			Date day = (Date) cell.getTag();
			boolean selectable = !day.before(minDate) && day.before(maxDate);
			Integer count = inspections.get(day);
			Calendar c = Calendar.getInstance();
			c.setTime(day);
			cell.setText(c.get(Calendar.DAY_OF_MONTH) + (count != null && count > 0 ? "\n" + count + "人" : "\n"));
			cell.setTextColor(day.equals(selectedDate) ? Color.WHITE : selectable ? Color.BLACK : Color.LTGRAY);
			cell.setBackgroundColor(day.equals(selectedDate) ? SELECTED
					: count != null && count > 0 && selectable ? BOOKED : Color.TRANSPARENT);
		}
	}

	/** Keeps the current size, so a calendar in a dialog keeps its size while months change. */
	public void fixDialogDimens() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = getMeasuredWidth();
		lp.height = getMeasuredHeight();
		setLayoutParams(lp);
	}

	/** Lets the calendar be measured again. */
	public void unfixDialogDimens() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		setLayoutParams(lp);
	}

	private void build() {
		months.removeAllViews();
		cells.clear();
		Context context = getContext();
		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (month.getTime().before(maxDate)) {
			TextView title = new TextView(context);
			title.setText(new SimpleDateFormat("yyyy年M月").format(month.getTime()));
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 12, 0, 4);
			title.setTextColor(Color.DKGRAY);
			months.addView(title);
			LinearLayout row = week(context);
			for (String w : WEEK) {
				TextView head = cell(context, row);
				head.setText(w);
				head.setTextColor(Color.GRAY);
			}
			Calendar day = (Calendar) month.clone();
			row = week(context);
			// Weeks always start on Sunday here, whereas the real view starts them on the locale's
			// first day of the week.
			for (int i = 1; i < day.get(Calendar.DAY_OF_WEEK); i++) {
				cell(context, row);
			}
			int thisMonth = day.get(Calendar.MONTH);
			while (day.get(Calendar.MONTH) == thisMonth) {
				if (row.getChildCount() == 7) {
					row = week(context);
				}
				final TextView cell = cell(context, row);
				cell.setTag(day.getTime());
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pick((Date) cell.getTag());
					}
				});
				cells.add(cell);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			while (row.getChildCount() < 7) {
				cell(context, row);
			}
			month.add(Calendar.MONTH, 1);
		}
		validateAndUpdate();
	}

	private void pick(Date day) {
		// Out-of-range taps are dropped silently here, whereas the real view passes them to an
		// invalid-date listener, which by default shows a toast.
		if (displayOnly || day.before(minDate) || !day.before(maxDate)) {
			return;
		}
		Date old = selectedDate;
		selectedDate = day;
		validateAndUpdate();
		if (listener != null) {
			if (old != null && !old.equals(day)) {
				listener.onDateUnselected(old);
			}
			listener.onDateSelected(day);
		}
	}

	private LinearLayout week(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		months.addView(row);
		return row;
	}

	private TextView cell(Context context, LinearLayout row) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 6, 0, 6);
		row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	private static Date midnight(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
