/*
 * Lets the logged-in user rate a merchant order and post the rating with a comment. onCreate reads
 * the "sid" and "oid" extras. submit packs them into a WaimaiScore with the star rating, the
 * comment text and the login's name and mobile. It then runs ScoreTask to post this to
 * addWaimaiScore.action and shows a progress dialog. ScoreTask's onPostExecute closes the dialog,
 * shows a success or failure toast and finishes with result code 1 either way.
 */
package com.torronex.wxdj.waimai;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.waimai.model.WaimaiScore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShanghuScoreActivity extends Activity {
	private RatingBar movie_comment_grade;
	private EditText ed_comment;
	private ProgressDialogWxdj mProgress;
	private String sid;
	private String oid;
	private MyApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_score_comment);
		movie_comment_grade = (RatingBar) findViewById(R.id.movie_comment_grade);
		ed_comment = (EditText) findViewById(R.id.ed_comment);
		 myApp = (MyApp)getApplication();
		 Intent intent = getIntent();
		 sid  =intent.getStringExtra("sid");
		 oid  =intent.getStringExtra("oid");
	}
	
	public void submit(View view){
		double rating = movie_comment_grade.getRating();
		WaimaiScore ws=new WaimaiScore();
		ws.setSid(sid);
		ws.setOid(oid);
		// myApp.getLogin() is read twice here, so a user must be logged in before submit is
		// called.
		ws.setAuthor(myApp.getLogin().getName());
		ws.setPhone(myApp.getLogin().getMobile());
		ws.setText(ed_comment.getText().toString());
		// The float rating is widened to a double and sent with +"": 3.5 goes as "3.5", and 4 goes
		// as "4.0".
		ws.setStars(rating);
		ScoreTask ltsk = new ScoreTask();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			ltsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ws);
		} else {
			ltsk.execute(ws);
		}
		// The dialog is assigned after the task starts, but onPostExecute runs on the main thread
		// only after submit returns, so mProgress is set by then.
		mProgress = ProgressDialogWxdj.showWithShutdown(this,null);
		
	}
	public void reWrite(View view){
		// Clears only the comment text; the rating bar keeps its value.
		ed_comment.setText("");
	}
	public void goBack(View view) {
		finish();
	}
	
	private class ScoreTask extends AsyncTask<WaimaiScore, Void, String> {
		
		@Override
		protected String doInBackground(WaimaiScore... params) {
			WaimaiScore ws = params[0];
			String ret = null;
			try {
				
				String url = new StringBuilder(
						ShanghuScoreActivity.this.getString(R.string.serverPath))
						.append("/addWaimaiScore.action").toString();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sid", ws.getSid()));
				nameValuePairs.add(new BasicNameValuePair("oid", ws.getOid()));
				nameValuePairs.add(new BasicNameValuePair("s_text", ws.getText()));
				nameValuePairs.add(new BasicNameValuePair("s_stars", ws.getStars()+""));
				nameValuePairs.add(new BasicNameValuePair("s_author", ws.getAuthor()));
				nameValuePairs.add(new BasicNameValuePair("s_phone", ws.getPhone()));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, ShanghuScoreActivity.this);
				// Success requires the response key "error.code" to equal "success", and that
				// value is returned. Any other reply, a null response or a JSONException leaves
				// ret null.
				if (jb != null && "success".equals(jb.getString("error.code"))) {
					ret = jb.getString("error.code");
			}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(String result) {
			mProgress.dismiss();
			// Both branches set result code 1 and finish, so the caller cannot tell success from
			// failure by the result code; only the toast differs.
			if(result != null){
				Toast.makeText(ShanghuScoreActivity.this, "评分成功!", Toast.LENGTH_SHORT).show();
				setResult(1, null);
				finish();
				
			}else {
				Toast.makeText(ShanghuScoreActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();
				setResult(1, null);
				finish();
			}
			super.onPostExecute(result);
		}
	}

}
