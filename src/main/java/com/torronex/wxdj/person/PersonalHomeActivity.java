/*
 * Personal home screen. It shows the logged-in mobile number, opens the profile editor when the
 * avatar is tapped, and links to orders and addresses. Logout asks for confirmation first. It then
 * removes the saved credentials from the "phone" preferences, clears the app's login and closes.
 */
package com.torronex.wxdj.person;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.util.CircularImage;
import com.zf.iosdialog.widget.AlertDialog;

public class PersonalHomeActivity extends Activity { 

	private CircularImage ci;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private TextView pname;
	private MyApp myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_main_home);
		
		preferences = getSharedPreferences("phone", MODE_PRIVATE);
		pname = (TextView)findViewById(R.id.personal_main_name);
		myApp = (MyApp)getApplication();
		// Without a login the name view keeps its layout text.
		if(myApp.getLogin()!=null){
			pname.setText(myApp.getLogin().getMobile());
		}
		
		ci = (CircularImage)findViewById(R.id.personal_main_pic);
		ci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PersonalHomeActivity.this,PersonalDataActivity.class);
				startActivity(it);
			}
		});
	}

	public void goBack(View view) {
		finish();
	}
	
	public void goMyOrders(View view){
		Intent intent=new Intent();
		intent.setClass(this,MyOrdersActivity.class);
		startActivity(intent);
	}
	public void goMyAddress(View view){		
		Intent it=new Intent();
		it.setClass(this,PersonalAddressActivity.class);
		startActivity(it);
	}
	
	
	public void logout(View view){
		new AlertDialog(PersonalHomeActivity.this).builder().setTitle("提示").setCancelable(false).setMsg("确定要退出登录?") 
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the same two keys RegisterActivity writes, and commit writes them
				// synchronously. Setting the login to null makes any getLogin check see a
				// logged-out state.
				editor = preferences.edit();
				editor.remove("person.mobile");
				editor.remove("person.pwd");
				editor.commit();
				myApp.setLogin(null);
				finish();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}).show();  
	}
}
