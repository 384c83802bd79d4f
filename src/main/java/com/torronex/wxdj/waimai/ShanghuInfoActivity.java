/*
 * Shows one merchant's details from the ShanghuResult in the "shanghu_info" extra and loads its
 * customer comments from the server. onCreate fills the header text views, builds one row per
 * Dispatch directly into the ladder LinearLayout and starts Waimai_Comment_Task with the merchant
 * id. It also opens a progress dialog that the task's onPostExecute dismisses. Comments are parsed
 * in the background and handed to a CommentAdapter on the main thread. showPhoneDialog asks the
 * user to confirm before call() dials the displayed number.
 */
package com.torronex.wxdj.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.util.WxdjUtil;
import com.torronex.wxdj.waimai.adapter.CommentAdapter;
import com.torronex.wxdj.waimai.adapter.DispatchAdapter;
import com.torronex.wxdj.waimai.model.Dispatch;
import com.torronex.wxdj.waimai.model.ShanghuResult;
import com.torronex.wxdj.waimai.model.WaimaiScore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi") public class ShanghuInfoActivity extends Activity {
	private ListView comments;
	private LinearLayout ladder;
	private TextView info_phone;
	private TextView info_address;
	private TextView info_ad;
	private TextView info_fans;
	private TextView evaluate_t1;
	private TextView waimai_shanghu_info_title;
	private CommentAdapter cadpter;
	private ProgressDialogWxdj mProgress;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_shanghu_info);
		comments = (ListView) findViewById(R.id.comments);
		ladder = (LinearLayout) findViewById(R.id.ladder);
		info_phone = (TextView) findViewById(R.id.info_phone);
		info_address = (TextView) findViewById(R.id.info_address);
		waimai_shanghu_info_title = (TextView) findViewById(R.id.waimai_shanghu_info_title);
		info_ad = (TextView) findViewById(R.id.info_ad);
		info_fans = (TextView) findViewById(R.id.info_fans);
		evaluate_t1 = (TextView) findViewById(R.id.evaluate_t1);
		Intent intent = getIntent();
		ShanghuResult sr = (ShanghuResult) intent
				.getSerializableExtra("shanghu_info");
		waimai_shanghu_info_title.setText(sr.getName());
		info_address.setText(sr.getAddress());
		info_phone.setText(sr.getPhone());
		info_ad.setText(sr.getNotice());
		// Customer is shown only when non-null; ""+ turns it into text.
		if(sr.getCustomer()!=null){
			info_fans.setText(""+sr.getCustomer());
		}
		
		// A null or blank score leaves the layout's default text in evaluate_t1.
		if(sr.getScore()!=null && !"".equals(sr.getScore().trim())){
			evaluate_t1.setText(sr.getScore());
		}
		 List<Dispatch> dispatches = sr.getDispatchs();
		 DispatchAdapter disadpter= new DispatchAdapter(this, dispatches);
		 // ladder is a plain LinearLayout, so the adapter's getView is called by hand for every
		 // dispatch with no recycling, and all rows are created at once.
		 for (int i = 0; i < dispatches.size(); i++) {
			 View line = disadpter.getView(i, null, ladder);
			 ladder.addView(line);
		 }
		 // Above Honeycomb, the thread pool keeps this task from queuing behind other AsyncTasks
		 // on the serial executor; the merchant id is sent as a string.
		 if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
				new Waimai_Comment_Task().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, sr.getId() + "");
			} else {
				new Waimai_Comment_Task().execute(sr.getId() + "");
			}
		 // Assigning the dialog after starting the task works because onPostExecute is posted to
		 // the main thread. That thread is still inside onCreate, so mProgress is set before it
		 // runs.
		 mProgress = ProgressDialogWxdj.showWithShutdown(this,null);
	}

	public void goBack(View view) {
		finish();
	}
	
	public void showPhoneDialog(View view) {
		// The number is read from what info_phone shows, so the dialog and the call use the same
		// text that was set from the ShanghuResult.
		final String num = info_phone.getText().toString().trim();
		 final AlertDialog dlg = new AlertDialog.Builder(ShanghuInfoActivity.this).create();
		    // show() comes first so that the dialog's window content can then be replaced by
		    // waimai_dialog; btn2 places the call and btn1 cancels.
		    dlg.show();
		    Window window = dlg.getWindow();
		    window.setContentView(R.layout.waimai_dialog);
		    TextView title = (TextView) window.findViewById(R.id.title);
		    title.setText("电话联系");
		    TextView msg = (TextView) window.findViewById(R.id.msg);
		    msg.setText("拨打电话：" + num);
		    Button ok = (Button) window.findViewById(R.id.btn2);
		    ok.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		    	  call(num);
		    	  dlg.dismiss();
		      }
		    });
		    Button cancel = (Button) window.findViewById(R.id.btn1);
		    cancel.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		        dlg.cancel();
		      }
		    });
	}
	
	protected void call(String tel) {
		Uri uri = Uri.parse("tel:" + tel);
		// ACTION_CALL places the call directly without opening the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);  
		startActivity(intent);
	}

	

	private class Waimai_Comment_Task extends
			AsyncTask<String, Void, List<WaimaiScore>> {
		private String sid;

		@Override
		protected List<WaimaiScore> doInBackground(String... params) {
			sid = params[0];
			List<WaimaiScore> rts = null;
			try {
				String url = new StringBuilder(
						ShanghuInfoActivity.this.getString(R.string.serverPath))
						.append("/waimaiScores.action").toString();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The merchant id is posted as the form field "sid" to serverPath +
				// "/waimaiScores.action".
				nameValuePairs.add(new BasicNameValuePair("sid", sid));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						ShanghuInfoActivity.this);
				if (jb != null) {
					// The list exists before any row is parsed, so an exception mid-loop (caught
					// below) returns the rows parsed so far. Only a null response, or a failure
					// before this point, returns null.
					rts = new ArrayList<WaimaiScore>();
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						WaimaiScore o = new WaimaiScore();
						JSONObject jo = jb.getJSONArray("rows")
								.getJSONObject(i);
						// With no author, the phone is masked by position: characters 3 to 7 become
						// asterisks, e.g. "13812345678" gives "138*****678"; a shorter phone is
						// masked from character 3 to its end.
						if(jo.getString("author")!=null && !"".equals(jo.getString("author").trim()) ){
							o.setAuthor(jo.getString("author"));
						}else{
							String mobile=jo.getString("phone");
							// A phone shorter than 3 characters starts the replacement at its own
							// length, so "ab" becomes "ab*****".
							String target =new StringBuilder(mobile).replace(
									Math.min(3, mobile.length()), 8, "*****").toString();
							o.setAuthor(target);
						}
						
						o.setId(jo.getLong("id"));
						o.setPhone(jo.getString("phone"));
						o.setText(jo.getString("text"));
						o.setStars(jo.getDouble("stars"));
						o.setTime(jo.getString("time"));
						rts.add(o);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<WaimaiScore> result) {
			// Null means no usable response; an empty list still gets an adapter.
			if (result != null) {
				cadpter= new CommentAdapter(ShanghuInfoActivity.this,result);
				comments.setAdapter(cadpter);
				WxdjUtil.setListViewHeightBasedOnChildren(comments);
			}else{
				Toast.makeText(ShanghuInfoActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			
			// Dismissed on both paths, so the dialog opened in onCreate closes whatever the
			// outcome.
			mProgress.dismiss();
			super.onPostExecute(result);
		}

	}
	
	
}
