/*
 * Shows the car management menu and routes each tap to another screen. Each public method takes a
 * View so that the layout can bind it as a click handler. Each one opens a sub-screen, opens a web
 * page or shows a short notice, and none of them keeps any state.
 */
package com.torronex.wxdj.carmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torronex.wxdj.R;

public class CarManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmanager);
	}

	public void goBack(View view) {
		finish();
	}

	public void goCar(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CarManagerCarActivity.class);
		startActivity(intent);
	}

	public void goLicense(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CarManagerLicenseActivity.class);
		startActivity(intent);
	}

	public void goInsurance(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CarManagerInsurance_Activity.class);
		startActivity(intent);
	}

	/**
	 * Opens the page in an activity named by a string rather than a class. The URL is built from
	 * the serverPath resource, and the extra is set to 1.
	 */
	public void goViewDaiJia(View view) {
		Intent intent = new Intent();
		intent.putExtra("url", getString(R.string.serverPath)
				+ "/pages/carmanager/daijia/Index.html");
		intent.putExtra("extra", 1);
		intent.setClassName(this, "com.torronex.wxdj.news.News_Activity_Horizontal");
		startActivity(intent);		
	}
	/**
	 * This method and goCheck only show a long toast and open nothing.
	 */
	public void goProtect(View v){
		Toast.makeText(this,"近期推出",Toast.LENGTH_LONG).show();
	}
	
	public void goCheck(View v){
		Toast.makeText(this,"近期推出",Toast.LENGTH_LONG).show();		
	}
}
