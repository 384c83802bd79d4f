/*
 * Shows the about screen with the installed version name, read from the package manager, and
 * closes when the back button is pressed.
 */
package com.torronex.wxdj;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		TextView version = (TextView) findViewById(R.id.setting_about_version);
		try {
			// The lookup is for this app's own package; if it throws, the stack trace is logged
			// and the version text keeps its layout default.
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void goBack(View v) {
		finish();
	}
}
