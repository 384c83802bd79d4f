/*
 * Lists the logged-in user's orders and opens MyOrdersInfoActivity for the one tapped.
 * Waimai_Orders_Task posts the user's phone to the orders action and parses each order, with its
 * shop and detail lines, into MyOrders objects. On the main thread these are appended to infos,
 * the list the adapter displays. A progress dialog is shown for each load and dismissed when the
 * task finishes. Returning from the detail screen clears the list and loads it again.
 */
package com.torronex.wxdj.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.person.adapter.MyOrdersAdapter;
import com.torronex.wxdj.person.model.MyOrders;
import com.torronex.wxdj.person.model.MyOrdersInfo;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyOrdersActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private ListView orders;
	private MyOrdersAdapter oadpter;
	/**
	 * Shared with the adapter: the task appends to it and onActivityResult clears it, so it must
	 * stay the same list object.
	 */
	private List<MyOrders> infos = new ArrayList<MyOrders>();
	private ProgressDialogWxdj mProgress;
	public static MyOrdersActivity instance;
	private MyApp myApp;
	
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_orders_activity);

		instance = this;
		
		orders = (ListView)findViewById(R.id.orders_list);
		oadpter = new MyOrdersAdapter(this, infos);
		
		orders.setAdapter(oadpter);
		orders.setOnItemClickListener(this);
		
		myApp = (MyApp) getApplication();
		// With nobody logged in, phone stays null and is still sent to the task.
		if (myApp.getLogin() != null) {
			// 已登录
			phone = myApp.getLogin().getMobile();
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new Waimai_Orders_Task().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, phone);
		} else {
			new Waimai_Orders_Task().execute(phone);
		}

		// The task starts before this line runs, but its onPostExecute runs on the main thread
		// only after onCreate returns, so mProgress is set before dismiss is called.
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		
	}
	
	
	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The chosen order is passed whole as the serializable "init_data" extra, with request
		// code 1.
		MyOrders myorder = (MyOrders)oadpter.getItem(position);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("init_data",myorder);
		Intent intent = new Intent();
		intent.setClass(this, MyOrdersInfoActivity.class);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 1);
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Runs for any request and result code. The list is emptied first, so the reload does not
		// add the same orders a second time.
		infos.clear();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new Waimai_Orders_Task().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, phone);
		} else {
			new Waimai_Orders_Task().execute(phone);
		}

		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class Waimai_Orders_Task extends
			AsyncTask<String, Void, List<MyOrders>> {
		/**
		 * Shadows the activity's phone field; it is set from the task argument.
		 */
		private String phone;

		@Override
		protected List<MyOrders> doInBackground(String... params) {
			phone = params[0];
			List<MyOrders> rts = null;
			try {
				String url = getString(R.string.serverPath) + "/waimaiOrders.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("phone", phone));
				// Requests only the first page with 60 rows, so orders beyond the first 60
				// returned are not shown.
				nameValuePairs.add(new BasicNameValuePair("page", "1"));
				nameValuePairs.add(new BasicNameValuePair("rows", "60"));

				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						MyOrdersActivity.this);

				if (jb != null) {
					// Created only when a response arrived. If parsing throws partway through, the
					// orders already added are still returned: a failure on the third order yields
					// a list of two.
					rts = new ArrayList<MyOrders>();
					int length = jb.getJSONArray("rows").length();
						for (int i = 0; i < length; i++) {
							MyOrders o = new MyOrders();
							JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
							JSONObject js = jo.getJSONObject("shanghu");
							o.setPayType(jo.getInt("payType"));
							o.setAddress(jo.getString("address"));
							o.setBak(jo.getString("bak"));
							o.setCancleMsg(jo.getString("cancleMsg"));
							o.setId(jo.getString("id"));
							o.setPhone(jo.getString("phone"));
							// The shop id is read as a number and stored as its decimal string.
							o.setShanghuId(String.valueOf(js.getLong("id")));
							o.setShanghuName(js.getString("name"));
							o.setShanghuNmuber(js.getString("phone"));
							o.setState(jo.getInt("state"));
							o.setSum_num(jo.getInt("count"));
							o.setSum_money(jo.getDouble("money"));
							o.setTime(jo.getString("time"));
							o.setCommented(jo.getInt("commented"));
							o.setDispath_money(jo.getDouble("dispath_money"));
							// This local list shadows the activity's infos field and holds only
							// the detail lines of the current order.
							List<MyOrdersInfo> infos = new ArrayList<MyOrdersInfo>();
							int length_jo = jo.getJSONArray("details")
									.length();
							for (int j = 0; j < length_jo; j++) {
								MyOrdersInfo mo = new MyOrdersInfo();
								JSONObject jm = jo.getJSONArray("details")
										.getJSONObject(j);
								mo.setId(jm.getLong("id"));
								mo.setName(jm.getString("name"));
								mo.setPrice(jm.getDouble("price"));
								mo.setProp(jm.getString("prop"));
								mo.setSum_num(jm.getInt("count"));
								infos.add(mo);
							}
							o.setInfos(infos);
							rts.add(o);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rts;
		}

		@Override
		protected void onPostExecute(List<MyOrders> result) {
			// Null means either no response or an exception before the result list was created;
			// both are reported as a connection failure.
			if (result != null) {
				infos.addAll(result);  
				oadpter.notifyDataSetChanged();
			} else {
				Toast.makeText(MyOrdersActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed in both branches, so a failed load does not leave the dialog on screen.
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}
}
