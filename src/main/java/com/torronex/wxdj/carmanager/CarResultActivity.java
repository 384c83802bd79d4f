/*
 * Fills the result fields from the CarResult extra on create, and returns result code 1 through
 * its back button.
 */
package com.torronex.wxdj.carmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.carmanager.model.CarResult;

/**
 * 机动车查询结果：显示"init_data"中的CarResult，服务器有错误信息时一并显示
 */
public class CarResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmanager_car_result);
		// The extra must be present, since the setText calls below dereference cr directly.
		CarResult cr = (CarResult) getIntent().getSerializableExtra("init_data");
		((TextView) findViewById(R.id.carmanager_result_hphm)).setText(cr.getHphm());
		((TextView) findViewById(R.id.carmanager_result_hpzl)).setText(cr.getHpzl());
		((TextView) findViewById(R.id.carmanager_result_checkdate)).setText(cr.getCheckdate());
		((TextView) findViewById(R.id.carmanager_result_baoxiandate)).setText(cr.getBaoxiandate());
		((TextView) findViewById(R.id.carmanager_result_state)).setText(cr.getState());
		// 没有错误时服务器返回的是空对象"{}"
		if (cr.getErrormsg() != null && !"{}".equals(cr.getErrormsg().trim())) {
			// The error view is made visible only in this branch, so with no error it keeps its
			// layout visibility. The trim lets "{}" padded with spaces count as no error.
			TextView errormsg = (TextView) findViewById(R.id.carmanager_result_errormsg);
			errormsg.setText(cr.getErrormsg());
			errormsg.setVisibility(View.VISIBLE);
		}
	}

	public void goBack(View view) {
		// Only this button sets code 1; leaving through the system back key keeps the default
		// cancelled result.
		setResult(1);
		finish();
	}
}
