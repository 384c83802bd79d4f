/*
 * Signs a user in from the account and password fields, checking that neither is empty before
 * anything is sent. A valid pair goes to LoginTask, which posts it to the server's login action on
 * a background thread. On success the task fills the Person with the returned profile, stores it
 * in MyApp and saves mobile and password to the "phone" preferences. onPostExecute then either
 * shows the error text or closes this screen and opens PersonalHomeActivity.
 */
package com.torronex.wxdj.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.person.model.Person;
import com.torronex.wxdj.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends Activity {
	private EditText account, pwd;
	private SharedPreferences preferences;
	/**
	 * Holds the most recently created LoginActivity; it is set in onCreate and never cleared in
	 * this class.
	 */
	public static LoginActivity instance;
	private Animation shake;
	private MyApp myApp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Private preferences file that a successful login writes the mobile number and password
		// into.
		preferences = this.getSharedPreferences("phone", MODE_PRIVATE);

		myApp = (MyApp) getApplication();

		instance = this;

		// Loaded once and played on whichever input field is found empty.
		shake =AnimationUtils.loadAnimation(this, R.anim.shake);

		account = (EditText) findViewById(R.id.login_username);
		pwd = (EditText) findViewById(R.id.login_password);
	}

	public void goRegister(View view) {
		Intent it = new Intent(this, RegisterActivity.class);
		startActivity(it);
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * The account is checked before the password, so only the first empty field gets the toast,
	 * focus and shake. Both values are trimmed first, so an entry of only spaces counts as empty.
	 */
	public void login(View view) {
		String str_account = account.getText().toString().trim();
		String str_pwd = pwd.getText().toString().trim();
		if ("".equals(str_account)) {
			Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
			account.requestFocus();
			account.startAnimation(shake);
		} else if ("".equals(str_pwd)) {
			Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			pwd.requestFocus();
			pwd.startAnimation(shake);
		} else {
			final Person ps = new Person();
			ps.setMobile(str_account);
			ps.setPwd(str_pwd);
			LoginTask ltsk = new LoginTask();
			// Above HONEYCOMB the task runs on the shared thread pool rather than the serial
			// default. At HONEYCOMB itself or below, plain execute is used.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				ltsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ps);
			} else {
				ltsk.execute(ps);
			}
		}
	}

	/**
	 * Returns null on success and an error message otherwise; onPostExecute relies on this null
	 * check to choose its branch.
	 */
	private class LoginTask extends AsyncTask<Person, Void, String> {

		@Override
		protected String doInBackground(Person... params) {
			Person ps = params[0];
			String ret = null;
			try {
				String url = getString(R.string.serverPath) + "/login.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("person.mobile", ps
						.getMobile()));
				nameValuePairs.add(new BasicNameValuePair("person.pwd", ps
						.getPwd()));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, LoginActivity.this);
				if (jb != null) {
					// Keys such as "error.code" and "person.name" are read as literal top-level
					// keys containing a dot, not as nested objects. Any non-zero code returns the
					// server's "msg" as the error.
					if (jb.getInt("error.code") != 0) {
						ret = jb.getString("msg");
					} else {
						ps.setName(jb.getString("person.name"));
						ps.setSex(jb.getInt("person.sex"));
						ps.setBirthday(jb.getString("person.birthday"));
						ps.setCareer(jb.getString("person.career"));
						ps.setArea(jb.getString("person.area"));
						// The profile is stored in the application only after every field has
						// parsed, so a missing key leaves the old login untouched.
						myApp.setLogin(ps);
						editor = preferences.edit();
						editor.putString("person.mobile", ps.getMobile());
						editor.putString("person.pwd", ps.getPwd());
						editor.commit();
					}
				} else {
					ret = "网络连接错误!";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret = "网络连接错误!";
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Success path: this screen closes before the home screen starts, so Back from
				// home does not return here.
				LoginActivity.this.finish();
				Intent it = new Intent(LoginActivity.this, PersonalHomeActivity.class);
				startActivity(it);
			}
			super.onPostExecute(result);
		}
	}

}
