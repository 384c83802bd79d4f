/*
 * Collects a feedback text and phone number, checks that neither is blank, and posts them with
 * device identifiers from MyApp to the server's sendFeedBack action. A progress dialog opened
 * while the upload loads is closed by the success or failure callback, and on success both fields
 * are cleared.
 */
package com.torronex.wxdj.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity_Main extends Activity {

	private ProgressDialogWxdj mProgress;
	private MyApp myApp;
	private TextView text;
	private TextView phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback_main); 
        // Kept for the device identifiers added to the request in send.
        myApp = (MyApp)this.getApplication();
    }

	public void goBack(View view) {
		this.finish();
    }
	
	public void send(View view) {
		
		// Views are looked up on each send and kept in fields so the callbacks can clear them.
		text = (TextView) findViewById(R.id.setting_feedback_text);
		phone = (TextView) findViewById(R.id.setting_feedback_phone);
		// The blank check uses the trimmed text, but the untrimmed text is what gets sent; only
		// one toast shows, with text checked before phone.
		if (("").equals(text.getText().toString().trim())) {
			Toast text_toast = Toast.makeText(this, "请输入反馈意见...", Toast.LENGTH_LONG);
			// A vertical margin of 0.6 of the screen height shifts the toast away from its default
			// spot.
			text_toast.setMargin(0, (float) 0.6);
			text_toast.show();
		}
		else if (("").equals(phone.getText().toString().trim())) {
			Toast text_toast = Toast.makeText(this, "请输入电话号码...", Toast.LENGTH_LONG);
			text_toast.setMargin(0, (float) 0.6);
			text_toast.show();
		}
		else {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("text", text.getText().toString());
			params.put("phone", phone.getText().toString());
			params.put("MIEI", myApp.getMIEI());
			params.put("IMSI", myApp.getIMSI());
			params.put("realPhoneNumber", myApp.getRealPhoneNumber());
			// Fixed type value sent with every feedback post.
			params.put("type", "1");
			
			fh.post(this.getString(R.string.serverPath)+"/sendFeedBack.action",params,new AjaxCallBack() {
			    @Override
				public void onLoading(long count, long current) {
			    	// May be called more than once during the upload; a dialog is opened only when
			    	// none is showing, so the one kept is the one dismissed.
			    	if (mProgress == null || !mProgress.isShowing())
			    		mProgress = ProgressDialogWxdj.showWithShutdown(FeedBackActivity_Main.this, null);
			    }
			  	
			    @Override
			    public void onSuccess(Object t) {
			    	mProgress.dismiss();
			    	text.setText(null);
			    	phone.setText(null);
			    	Toast success_toast = Toast.makeText(FeedBackActivity_Main.this, "我们已经收到您的意见，谢谢！", Toast.LENGTH_LONG);
					success_toast.setMargin(0, (float) 0.6);
					success_toast.show();
			    }

			    @Override
			    public void onFailure(Throwable t, String strMsg) {
			    	// Failure can come before onLoading ever ran, so the dialog may not exist.
			    	if (mProgress != null)
			    		mProgress.dismiss();
			    	Toast fail_toast = Toast.makeText(FeedBackActivity_Main.this, "网络连接失败", Toast.LENGTH_LONG);
					fail_toast.setMargin(0, (float) 0.6);
					fail_toast.show();
			    }
			});
		}
	}

}
