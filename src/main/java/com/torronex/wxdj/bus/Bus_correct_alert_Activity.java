/*
 * Presents a three-option picker and reports the choice to the activity that started it through
 * the result code: 1 for camera, 2 for gallery, 3 for cancel. onCreate binds the three option
 * views to onClick, which sets the code and finishes. goBack, or a touch that no child view
 * consumes, finishes without setting a code.
 */
package com.torronex.wxdj.bus;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torronex.wxdj.R;

public class Bus_correct_alert_Activity extends Activity implements View.OnClickListener {
	 private LinearLayout bus_takepic_alert_layout;
	 private LinearLayout persinal_data_pop_camera;
     private LinearLayout persinal_data_pop_gallery;
     private RelativeLayout persinal_data_pop_cancel;
     
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.bus_takepic_pop);
		bus_takepic_alert_layout=(LinearLayout)findViewById(R.id.bus_takepic_alert_layout);
		persinal_data_pop_camera=(LinearLayout)findViewById(R.id.persinal_data_pop_camera);
		persinal_data_pop_gallery=(LinearLayout)findViewById(R.id.persinal_data_pop_gallery);
		persinal_data_pop_cancel=(RelativeLayout)findViewById(R.id.persinal_data_pop_cancel);
		setListener();
	}
	  private void setListener() {
		  persinal_data_pop_camera.setOnClickListener(this);
		  persinal_data_pop_gallery.setOnClickListener(this);
		  persinal_data_pop_cancel.setOnClickListener(this);
		  
	}
	public void takePic(View view){
	
		
	}  
	
	public void goBack(View view){
		finish();
	}
	public void submitData(View view){
	}
	@Override
	public void onClick(View v) {
		// The result code is the only data returned; no Intent is attached, so the caller can tell
		// the options apart only by 1, 2 or 3.
		switch (v.getId()) {
		case R.id.persinal_data_pop_camera:
			setResult(1);
			break;
		case R.id.persinal_data_pop_gallery:
			setResult(2);
			break;
		case R.id.persinal_data_pop_cancel:
			setResult(3);
			break;
		}
		finish();
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only touches that no child view consumes reach this method, so tapping an option never
    	// lands here; closing this way sends back the default canceled result.
    	finish();
		return true;
     }
}
