/*
 * Lists the merchants handed over in the launching Intent and, when an open one is tapped, loads
 * its goods before opening the goods screen. onCreate builds the list from the ShanghuResultPack
 * under "init_data". A tap on a merchant whose state is 1 starts a Waimai_Goodses_Task that posts
 * the merchant id to the server and parses the reply into goods with their props. On success,
 * onPostExecute starts WaimaiGoodsActivity with the goods, the merchant, its name and its id; on a
 * null result it shows a network toast instead.
 */
package com.torronex.wxdj.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.waimai.adapter.ShanghusAdapter;
import com.torronex.wxdj.waimai.model.GoodsProps;
import com.torronex.wxdj.waimai.model.GoodsResult;
import com.torronex.wxdj.waimai.model.GoodsResultPack;
import com.torronex.wxdj.waimai.model.ShanghuResult;
import com.torronex.wxdj.waimai.model.ShanghuResultPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WaimaiShanghuActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView shanghus;
	private ShanghusAdapter sadpter;
	/**
	 * Set to the latest created instance on each onCreate; cleared when that instance is destroyed.
	 */
	public static WaimaiShanghuActivity instance;
	/**
	 * Holds the merchant last tapped; each goods task keeps the one it started with and packs that
	 * with its goods.
	 */
	private ShanghuResult shanghu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.waimai_shanghu);
		instance = this;
		shanghus = (ListView) findViewById(R.id.shanghus);
		// The adapter is built once, from the Intent data only.
		sadpter = new ShanghusAdapter(this, initList());
		shanghus.setAdapter(sadpter);
		shanghus.setOnItemClickListener(this);
	}

	// 从 Intent 中读取商户列表
	private List<ShanghuResult> initList() {
		ShanghuResultPack sp = (ShanghuResultPack) getIntent()
				.getSerializableExtra("init_data");
		// Requires a ShanghuResultPack under "init_data"; without it sp is null and this call
		// throws.
		return sp.getShanghus();
	}

	@Override
	protected void onDestroy() {
		// 释放静态引用,不让已关闭的界面留在内存中
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Takes a View so it can serve as a click handler; it only closes this screen.
	 */
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		Object obj = adapter.getItem(position);
		ShanghuResult sr = (ShanghuResult) obj;
		// The field must be set before the task is constructed, because the task's field
		// initializer copies it at that moment.
		shanghu = (ShanghuResult) obj;
		// Only state 1 counts as open; any other value shows the closed-shop toast and starts no
		// request.
		if (shanghu.getState() == 1) {
			// start task pull
			int currentapiVersion = Build.VERSION.SDK_INT;
			Waimai_Goodses_Task task = new Waimai_Goodses_Task();
			// Above API 11 the task runs on the shared thread pool instead of the default
			// executor; both branches pass the id as a string and then the name.
			if (currentapiVersion > 11) {
				task.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, sr.getId() + "", sr.getName());
			} else {
				task.execute(sr.getId() + "",sr.getName());
			}
			// The dialog is shown after the task starts; the task keeps it and onPostExecute
			// dismisses that one, so both paths must hand it over.
			task.mProgress = ProgressDialogWxdj
					.showWithShutdown(WaimaiShanghuActivity.this, null);
		} else {
			Toast.makeText(WaimaiShanghuActivity.this, "该商铺已停业,请选择其他时段!",
					Toast.LENGTH_LONG).show();
		}
	}

	private class Waimai_Goodses_Task extends
			AsyncTask<String, Void, List<GoodsResult>> {
		/**
		 * Filled from params in doInBackground and read again in onPostExecute as the Intent
		 * extras.
		 */
		private String sid;
		private String shanghuName;
		// the merchant tapped and the dialog shown for this request, not the latest tap's
		private ShanghuResult shanghu = WaimaiShanghuActivity.this.shanghu;
		private ProgressDialogWxdj mProgress;

		@Override
		protected List<GoodsResult> doInBackground(String... params) {
			sid = params[0];
			shanghuName = params[1];
			List<GoodsResult> rts = null;
			try {
				// The endpoint is the serverPath string resource plus "/goodses.action", and the
				// only POST field is sid.
				String url = new StringBuilder(
						WaimaiShanghuActivity.this.getString(R.string.serverPath))
						.append("/goodses.action").toString();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("sid", sid));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,WaimaiShanghuActivity.this);
				// A null response leaves rts null, so onPostExecute shows the failure toast; an
				// empty rows array yields an empty list, which still opens the goods screen.
				if (jb != null) {
					rts = new ArrayList<GoodsResult>();
					GoodsResult gr;
					GoodsProps gp;
					// Every row must have hasProp, id, name, price, pic_url and a props array; a
					// missing key throws, the catch logs it and rts comes back null.
					int length = jb.getJSONArray("rows").length();
					for (int i = 0; i < length; i++) {
						gr = new GoodsResult();
						JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
						gr.setHasProp(jo.getInt("hasProp"));
						gr.setId(jo.getLong("id"));
						gr.setName(jo.getString("name"));
						gr.setPrice(jo.getDouble("price"));
						gr.setPic_url(jo.getString("pic_url"));
						List<GoodsProps> props = new ArrayList<GoodsProps>();
						int length_prop = jo.getJSONArray("props").length();
						for(int j = 0; j< length_prop; j++){
							gp = new GoodsProps();
							JSONObject jp = jo.getJSONArray("props").getJSONObject(j);
							gp.setId(jp.getLong("id"));
							gp.setName(jp.getString("name"));
							gp.setPrice(jp.getDouble("price"));
							props.add(gp);
						}
						gr.setProps(props);
						rts.add(gr);
					}
					return rts;
				}
			} catch (Exception e) {
				e.printStackTrace();
				rts = null;
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<GoodsResult> result) {
			// Any non-null list, empty included, opens the goods screen.
			if (result != null) {
				GoodsResultPack pack = new GoodsResultPack();
				pack.setGoods(result);
				pack.setShanghu(shanghu);
				Bundle mBundle = new Bundle(); 
				// Goods and merchant travel together as one serializable pack, while name and id
				// go as separate string extras.
				mBundle.putSerializable("init_data", pack);
				Intent intent = new Intent();
				intent.setClass(WaimaiShanghuActivity.this, WaimaiGoodsActivity.class);
				intent.putExtras(mBundle);
				intent.putExtra("shanghuName", shanghuName);
				intent.putExtra("shanghuId", sid);
				WaimaiShanghuActivity.this.startActivity(intent);
			} else {
				Toast.makeText(WaimaiShanghuActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both paths, after the activity has been started or the toast shown.
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
}
