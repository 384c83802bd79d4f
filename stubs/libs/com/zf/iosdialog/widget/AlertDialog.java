/**
 * Stand-in for the iOS-style dialog library's AlertDialog: a rounded white card with title,
 * message, an optional EditText and up to two buttons, built in code on an android.app.Dialog.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {
	private static final int BLUE = Color.rgb(0x00, 0x7A, 0xFF);

	private final Context context;
	private final float density;
	private final Dialog dialog;
	private final TextView title;
	private final TextView msg;
	private final EditText edit;
	private final View buttonDivider;
	private final TextView negative;
	private final TextView positive;
	private boolean editMode;

	public AlertDialog(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(12));
		root.setBackground(bg);

		title = text(18, Color.BLACK);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(dp(16), dp(16), dp(16), dp(4));
		msg = text(15, Color.DKGRAY);
		msg.setPadding(dp(16), dp(4), dp(16), dp(12));
		edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setVisibility(View.GONE);
		LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		editLp.setMargins(dp(16), 0, dp(16), dp(12));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negative = button();
		buttonDivider = new View(context);
		buttonDivider.setBackgroundColor(Color.LTGRAY);
		buttonDivider.setVisibility(View.GONE);
		positive = button();
		positive.setTypeface(Typeface.DEFAULT_BOLD);
		buttons.addView(negative, new LinearLayout.LayoutParams(0, dp(44), 1));
		buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(positive, new LinearLayout.LayoutParams(0, dp(44), 1));

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		root.addView(title);
		root.addView(msg);
		root.addView(edit, editLp);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		root.addView(buttons);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * The constructor already builds the whole view, so builder() only switches edit mode off; in
	 * the iOS dialog library, builder() inflates the layout and must come before the setters.
	 */
	public AlertDialog builder() {
		editMode = false;
		edit.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog builder_edit() {
		editMode = true;
		edit.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * An empty or null title hides the title here; the library puts placeholder text in its place
	 * instead.
	 */
	public AlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String text) {
		msg.setText(text);
		msg.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(positive, text, listener, true);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(negative, text, listener, false);
		return this;
	}

	/**
	 * With no title, message or button set, this shows an empty card; the library fills in a
	 * default title and a default positive button at show time.
	 */
	public void show() {
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			int width = context.getResources().getDisplayMetrics().widthPixels;
			window.setLayout((int) (width * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public EditText getEdit() {
		return edit;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener,
			final boolean isPositive) {
		button.setText(text);
		button.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// In edit mode the positive button leaves the dialog open, so the listener must
				// dismiss it; every other button closes it after its listener runs.
				if (!(isPositive && editMode)) {
					dialog.dismiss();
				}
			}
		});
		boolean both = negative.getVisibility() == View.VISIBLE && positive.getVisibility() == View.VISIBLE;
		buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	private TextView text(int sp, int color) {
		TextView t = new TextView(context);
		t.setTextSize(sp);
		t.setTextColor(color);
		t.setGravity(Gravity.CENTER);
		t.setVisibility(View.GONE);
		return t;
	}

	private TextView button() {
		TextView b = text(17, BLUE);
		b.setClickable(true);
		return b;
	}

	private int dp(float value) {
		return Math.round(value * density);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
