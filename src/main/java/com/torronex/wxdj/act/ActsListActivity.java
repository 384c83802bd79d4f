/*
 * Loads the activities list from the server in one GET of at most 100 rows and shows it through
 * ListViewAdapter. The fetch runs in an AsyncTask that parses each row into an Information object,
 * while a progress dialog covers the wait. Tapping a row opens News_Activity_Horizontal with that
 * row's id, renum and extra values. The first row's id is also saved as "actsUNRead" in the shared
 * "phone" preferences.
 */
package com.torronex.wxdj.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.act.adapter.ListViewAdapter;
import com.torronex.wxdj.news.model.Information;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActsListActivity extends Activity {
	private ListView lv;

	private ListViewAdapter ldapt;

	private ProgressDialogWxdj mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acts_activity_main);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				Information info = (Information) l.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("id", info.getId());
				intent.putExtra("renum", info.getRenum());
				intent.putExtra("extra", info.getExtra());
				System.out.println("newsid:"+info.getId());
				// The target activity is given as a class-name string, so a rename there is not
				// caught at compile time.
				intent.setClassName(ActsListActivity.this, "com.torronex.wxdj.news.News_Activity_Horizontal");
		        startActivity(intent);
			}

		});
		// Above Honeycomb the task uses the thread-pool executor, so it runs alongside other
		// AsyncTasks rather than queuing behind them on the serial default.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new GetData_Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetData_Task().execute();
		}
		// This runs after the task starts, but onPostExecute is queued on the main thread and
		// cannot run before onCreate returns, so mProgress is set before dismiss is called.
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}

	public void goBack(View v) {
		finish();
	}

	private class GetData_Task extends AsyncTask<Void, Void, List<Information>> {
		@Override
		protected List<Information> doInBackground(Void... arg0) {
			// Stays null when the response is null or an exception happens before the list exists.
			// If a row fails to parse, the rows already added are still returned.
			List<Information> ret = null;
			try {
				String url = getString(R.string.serverPath)
						+ "/actsList.action?rows=100&page=1";
				System.out.println("<<<<<<<<<<<<<<<<<<<<<<:"+url);
				JSONObject jb = NetUtil.getResponseForGet(url,
						ActsListActivity.this);
				if (jb != null) {
					ret = new ArrayList<Information>();
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						Information info = new Information();
						JSONObject jo = jb.getJSONArray("rows")
								.getJSONObject(i);
						// getString, getLong and getInt throw when a key is missing, which ends
						// the loop at that row.
						info.setTitle(jo.getString("title"));
						info.setDesc(jo.getString("subtitle"));
						info.setImageUrl(jo.getString("imageUrl"));
						info.setTime(jo.getString("time"));
						info.setAuthor(jo.getString("author"));
						info.setId(jo.getLong("id"));
						info.setRenum(jo.getInt("reNum"));
						info.setExtra(jo.getInt("extra"));
						
						ret.add(info);
						// Only the first row's id is stored.
						if(i == 0){
							saveReadId(info.getId());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(List<Information> result) {
			mProgress.dismiss();
			if (result == null) {
				Toast.makeText(ActsListActivity.this, "网络连接错误!",
						Toast.LENGTH_LONG).show();
			} else {
				ldapt = new ListViewAdapter(ActsListActivity.this, result);
				lv.setAdapter(ldapt);
			}

		}
	}
	
	private void saveReadId(Long id){
		SharedPreferences preferences = getSharedPreferences("phone",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The id is saved as a string. A null id would be stored as the text "null".
		editor.putString("actsUNRead", "" + id);
		editor.commit();
	}
}
