/*
 * Base for the account screen tests. It reaches the running MyApp and the phone preferences that
 * hold the login, and offers short helpers to type, click, read text, take the next started Intent
 * and press a dialog button by its label. logIn puts the same account on AccountApi and in the
 * app, so a test can open screens that need a login without going through LoginActivity.
 */
package com.torronex.wxdj.person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.person.model.Person;

import standin.server.AccountApi;

/**
 * The account screens' tests: the app, its saved login, typing and clicking.
 */
public abstract class PersonTest extends WxdjTest {

	protected MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	/** The preferences LoginActivity saves the login in, and MyApp reads it back from. */
	protected SharedPreferences prefs() {
		return app().getSharedPreferences("phone", Context.MODE_PRIVATE);
	}

	/** A new account on the server, logged in and saved as LoginActivity leaves it. */
	protected Person logIn(String mobile, String name, String career, String area) {
		AccountApi.Account a = new AccountApi.Account();
		a.mobile = mobile;
		// The password is built from the mobile, so 13900000201 gives pw13900000201 and each
		// seeded account has its own.
		a.pwd = "pw" + mobile;
		a.name = name;
		// This fixed birthday is the value PersonalDataActivityTest expects the form to show.
		a.birthday = "1992-03-04";
		a.career = career;
		a.area = area;
		AccountApi.ACCOUNTS.put(mobile, a);
		Person p = new Person();
		p.setMobile(mobile);
		p.setPwd(a.pwd);
		p.setName(name);
		p.setBirthday(a.birthday);
		p.setCareer(career);
		p.setArea(area);
		// Both the in-memory login and the saved mobile and password are set; commit writes
		// synchronously, so a screen started next reads them.
		app().setLogin(p);
		prefs().edit().putString("person.mobile", mobile).putString("person.pwd", a.pwd).commit();
		return p;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Intent next(Activity activity) {
		// Returns and removes the next Intent the activity started, or null if there is none, so
		// calling it twice skips one.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the button with this text in the dialog shown last. */
	protected static void clickInDialog(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searches the dialog's whole view tree, so the label must equal a TextView's text
		// exactly.
		View button = find(dialog.getWindow().getDecorView(), label);
		// Fails naming the label instead of throwing a NullPointerException when the dialog has no
		// such view.
		if (button == null)
			throw new AssertionError("no \"" + label + "\" in the dialog");
		button.performClick();
	}

	/**
	 * Depth-first search over children in index order. The first TextView whose text equals label
	 * wins, and a Button qualifies because it is a TextView.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}
}
