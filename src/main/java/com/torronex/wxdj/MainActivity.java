/*
 * Builds the home service grid once the unread counts for news and activities are known. onCreate
 * starts UnReadTask, which queries the server on a pool thread. The task then installs an
 * AppAdapter carrying the two counts as both the grid's adapter and its click listener. Returning
 * from request 8 stops the location updates.
 */
package com.torronex.wxdj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.torronex.wxdj.adapter.AppAdapter;
import com.torronex.wxdj.util.BaiduLocationUtil;
import com.torronex.wxdj.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户主页：服务宫格，资讯和活动的未读数角标
 */
public class MainActivity extends Activity {

	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		gridView = (GridView) findViewById(R.id.main_grid);
		// The grid has no adapter until this task finishes, so it stays empty while the requests
		// run. The thread-pool executor lets the task run in parallel instead of on the serial
		// default.
		new UnReadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void goSetting(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 8 外卖商户列表返回：停止为商户列表启动的定位；9 登录/个人主页返回：“我的”点击时才读取登录状态
		if (requestCode == 8) {
			BaiduLocationUtil.stopLocation();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 未读数：比上次阅读标记（newsUNRead、actsUNRead）新的资讯和活动条数；没有标记则不显示
	 */
	private class UnReadTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Slot 0 holds the news count and slot 1 the activity count. A slot stays null when
			// its read mark is missing, when its request returns null, or when an exception is
			// thrown before it is filled.
			String qipao[] = new String[2];
			SharedPreferences preferences = getSharedPreferences("phone", MODE_PRIVATE);
			String newsRead = preferences.getString("newsUNRead", null);
			String actsRead = preferences.getString("actsUNRead", null);
			try {
				if (newsRead != null) {
					JSONObject jb = NetUtil.getResponseForGet(getString(R.string.serverPath)
							+ "/newsListDown.action?maxId=" + newsRead, MainActivity.this);
					if (jb != null) {
						// The server is asked only for news newer than the stored id, so the size
						// of rows is the count itself.
						qipao[0] = jb.getJSONArray("rows").length() + "";
					}
				}
				if (actsRead != null) {
					JSONObject jb = NetUtil.getResponseForGet(getString(R.string.serverPath)
							+ "/actsList.action?rows=100&page=1", MainActivity.this);
					if (jb != null) {
						JSONArray rows = jb.getJSONArray("rows");
						int count = 0;
						for (int i = 0; i < rows.length(); i++) {
							// Activities come back as the first page of up to 100 and are counted
							// here. For example, with a mark of 40 and ids 42, 41, 40, 39, the
							// count is 2.
							if (rows.getJSONObject(i).getLong("id") > Long.parseLong(actsRead)) {
								count++;
							}
						}
						qipao[1] = count + "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qipao;
		}

		@Override
		protected void onPostExecute(String[] qipao) {
			AppAdapter adapter = new AppAdapter(MainActivity.this, qipao);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(adapter);
		}
	}
}
