/*
 * Registers a new account by mobile number with an SMS code. Both buttons first validate the
 * number with checkPhone. YzmTask requests a code and, on success, starts MyCount. MyCount is a
 * countdown whose remaining time and running flag live in MyApp, so a reopened screen resumes it.
 * RegistTask posts mobile, password and code. On success it stores the Person as the app login,
 * saves mobile and password in the "phone" preferences, resets the countdown state and opens the
 * personal home screen.
 */
package com.torronex.wxdj.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.person.model.Person;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.SmsContentReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity extends Activity {

	private EditText account;
	private EditText yzm;
	private EditText pwd;
	private EditText pwd2;
	private TextView bt_yzm;
	private Button register;
	private Animation shake;
	private CheckBox mCheckBox;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	MyApp myApp; 
	/**
	 * Countdown before another code can be requested. It is built from the milliseconds stored in
	 * MyApp so it continues where an earlier screen stopped.
	 */
	private MyCount mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		preferences = getSharedPreferences("phone", MODE_PRIVATE);		
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		account = (EditText) findViewById(R.id.register_account);
		yzm = (EditText) findViewById(R.id.register_yzm);
		pwd = (EditText) findViewById(R.id.register_password);
		pwd2 = (EditText) findViewById(R.id.register_sure_password);
		register = (Button) findViewById(R.id.register_button);
		mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
		bt_yzm = (TextView) findViewById(R.id.person_get_code_button);
		
		myApp = (MyApp)getApplication();
		// Gives the code field to SmsContentReader; the unregist call in onDestroy must stay
		// paired with this.
		SmsContentReader.regist(RegisterActivity.this,yzm);
		
		// The timer starts here only if MyApp says a countdown was running. For example, 42000 ms
		// left resumes at 42 seconds.
		mc = new MyCount(myApp.getMillis(), 1000);
		if(myApp.isMillis_flag()){
			mc.start();
		}
		
		bt_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same two checks as the register button: an empty number, then one failing
				// checkPhone. Each failure shows a toast, focuses the field and shakes it.
				String str_account = account.getText().toString().trim();
				if ("".equals(str_account)) {
					Toast.makeText(RegisterActivity.this, "用户名不能为空!",
							Toast.LENGTH_SHORT).show();
					account.requestFocus();
					account.startAnimation(shake);
				} else if (!checkPhone(str_account)) {
					Toast.makeText(RegisterActivity.this, "请使用手机号码!",
							Toast.LENGTH_SHORT).show();
					account.requestFocus();
					account.startAnimation(shake);
				} else {
					
					String number = str_account;
					
					//获取验证码
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						new YzmTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, number);
		            } else {
		            	new YzmTask().execute(number);
		            }
				}

			}
		});
		

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_account = account.getText().toString().trim();
				if ("".equals(str_account)) {
					Toast.makeText(RegisterActivity.this, "用户名不能为空!",
							Toast.LENGTH_SHORT).show();
					account.requestFocus();
					account.startAnimation(shake);
				} else if (!checkPhone(str_account)) {
					Toast.makeText(RegisterActivity.this, "请使用手机号码!",
							Toast.LENGTH_SHORT).show();
					account.requestFocus();
					account.startAnimation(shake);
				} else {
					// Checks run in order: code present, password present, password at least 6
					// characters after trim, confirmation equal, terms box checked. The first
					// failure stops the chain.
					String str_yzm = yzm.getText().toString().trim();
					if ("".equals(str_yzm)) {
						Toast.makeText(RegisterActivity.this, "请填入手机获取的验证码!",
								Toast.LENGTH_SHORT).show();
						yzm.requestFocus();
						yzm.startAnimation(shake);
					} else{
						String str_pwd = pwd.getText().toString().trim();
						String str_pwd2 = pwd2.getText().toString().trim();
						if ("".equals(str_pwd)) {
							Toast.makeText(RegisterActivity.this, "密码不能为空!",
									Toast.LENGTH_SHORT).show();
							pwd.requestFocus();
							pwd.startAnimation(shake);
						}else if(str_pwd.length()<6){
							Toast.makeText(RegisterActivity.this, "密码长度少于6位!",
									Toast.LENGTH_SHORT).show();
							pwd.requestFocus();
							pwd.startAnimation(shake);
						}else if(!str_pwd2.equals(str_pwd)){
							Toast.makeText(RegisterActivity.this, "密码不一致、请重新输入!",
									Toast.LENGTH_SHORT).show();
							pwd2.requestFocus();
							pwd2.startAnimation(shake);
						}else if(!mCheckBox.isChecked()){
							Toast.makeText(RegisterActivity.this, "请先同意服务条款再进行注册!",
									Toast.LENGTH_SHORT).show();
						}else{
							// Only mobile, password and code are set, and this Person becomes the
							// app login on success.
							Person person = new Person();
							person.setMobile(str_account);
							person.setPwd(str_pwd);
							person.setYzm(str_yzm);
							
							RegistTask registTask = new RegistTask();
							if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
								registTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, person);
				            } else {
				            	registTask.execute(person);
				            }
						}
					}

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		SmsContentReader.unregist(RegisterActivity.this);
		super.onDestroy();
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * Matches exactly 11 digits starting with 1. "13800000000" passes; "1380000000" (10 digits)
	 * and "23800000000" fail.
	 */
	private boolean checkPhone(String str_phone) {
		String reg = "^[1][\\d]{10}$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(str_phone);
		return matcher.matches();
	}

	

	// 把倒计时定义为内部类
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick saves the remaining milliseconds to MyApp and shows whole seconds by
			// integer division, e.g. 65400 shows 65. Disabling the button on each tick keeps it
			// unclickable until onFinish.
			Integer ms = new Long(millisUntilFinished).intValue();
			bt_yzm.setClickable(false);
			myApp.setMillis(ms);
			bt_yzm.setText(ms / 1000 + "秒后重试");
		}

		@Override
		public void onFinish() {
			// Resets the shared state to a full 70000 ms, so the next countdown starts at 70
			// seconds, and clears the running flag.
			bt_yzm.setClickable(true);
			bt_yzm.setText("获取验证码");
			myApp.setMillis(70000);
			myApp.setMillis_flag(false);
		}
	}
	
	private class YzmTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			String str_account = params[0];
			String ret = null;
			try {
				String url = getString(R.string.serverPath)+"/generateSMSYZM.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mobile", str_account));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, RegisterActivity.this);
				if(jb != null){
					if(jb.getInt("error.code") != 0){
						ret = jb.getString("msg");
					}
				}else{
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
			if(result != null){
				Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
			}else{
				// The flag is set before the timer starts so a recreated screen knows to resume
				// the countdown in onCreate.
				myApp.setMillis_flag(true);
				mc.start();
			}
			super.onPostExecute(result);
		}
	}
	
	private class RegistTask extends AsyncTask<Person, Void, String>{

		@Override
		protected String doInBackground(Person... params) {
			String ret = null;
			Person ps = params[0];
			try {
				String url = getString(R.string.serverPath)+"/regist.action";				
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("person.mobile", ps.getMobile()));
				nameValuePairs.add(new BasicNameValuePair("person.pwd", ps.getPwd()));
				nameValuePairs.add(new BasicNameValuePair("person.yzm", ps.getYzm()));
				
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, RegisterActivity.this);
				
				if(jb != null){
					if(jb.getInt("error.code") != 0){
						ret = jb.getString("msg");
					}else{
						// The submitted Person becomes the login, and the credentials are saved
						// under the keys PersonalHomeActivity removes on logout.
						myApp.setLogin(ps);
						editor = preferences.edit();
						editor.putString("person.mobile", ps.getMobile());
						editor.putString("person.pwd", ps.getPwd());
						editor.commit();
					}
				}else{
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
			if(result != null){
				Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
			}else{		
				// A cancelled CountDownTimer never calls onFinish, so the button and shared timer
				// state are reset here in the same way.
				mc.cancel();
				bt_yzm.setClickable(true);
				bt_yzm.setText("获取验证码");
				myApp.setMillis(70000);
				myApp.setMillis_flag(false);
				
				// Closes the login screen through its static instance and this screen before
				// opening personal home, so Back returns to neither.
				LoginActivity.instance.finish();
				RegisterActivity.this.finish();
				Intent it = new Intent(RegisterActivity.this,PersonalHomeActivity.class);
				startActivity(it);
			}
			super.onPostExecute(result);
		}
	}

}
