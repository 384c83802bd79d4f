/*
 * Confirms an order built from the "items" and "shanghu" extras sent by WaimaiGoodsActivity.
 * onCreate recomputes the count and goods total from the rows and takes the delivery fee from the
 * shop's localed tier. It also fills the spinner with saved addresses from AddressDAO. sumMoney
 * keeps the totals as counts change, and showSum displays goods plus fee. submitOrder requires a
 * login and at least one address, then runs OrderTask on the thread pool. OrderTask posts the rows
 * and form fields to addWaimaiOrder.action, and on success opens MyOrdersActivity and closes this
 * screen.
 */
package com.torronex.wxdj.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.db.dao.AddressDAO;
import com.torronex.wxdj.db.domain.Address;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.person.MyOrdersActivity;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.waimai.adapter.OrderDetailAdapter;
import com.torronex.wxdj.waimai.model.GoodsResult;
import com.torronex.wxdj.waimai.model.ShanghuResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单：调整份数，选送餐地址、填备注，提交订单
 */
@SuppressLint("NewApi")
public class WaimaiOrderDetailActivity extends Activity {
	public List<GoodsResult> items;
	public OrderDetailAdapter oda;
	public int sum_count = 0;
	private double sum_money = 0;
	/**
	 * A flat fee per order. It is added only in the displayed total and sent to the server
	 * separately, never folded into sum_money.
	 */
	private double dispath_money;
	private ShanghuResult shanghu;
	private TextView sum;
	private Spinner address;
	private List<Address> addresses;
	private ProgressDialogWxdj mProgress;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_order_detail);
		items = (List<GoodsResult>) getIntent().getSerializableExtra("items");
		shanghu = (ShanghuResult) getIntent().getSerializableExtra("shanghu");
		// 配送费按距离所在的配送阶梯
		dispath_money = shanghu.getLocaled().getMoney_dispatch();
		((TextView) findViewById(R.id.waimai_order_title)).setText(shanghu.getName());
		((TextView) findViewById(R.id.waimai_order_fee)).setText("配送费 ￥" + dispath_money);
		sum = (TextView) findViewById(R.id.waimai_order_sum);
		// For example, rows priced 15.5 ×2 and 8 ×1 give sum_count 3 and sum_money 39.0.
		for (GoodsResult g : items) {
			sum_count += g.getNumber();
			sum_money += g.getPrice() * g.getNumber();
		}
		showSum();
		oda = new OrderDetailAdapter(this, items);
		((ListView) findViewById(R.id.waimai_order_list)).setAdapter(oda);

		address = (Spinner) findViewById(R.id.waimai_order_address);
		// The spinner entries follow this list's order. Its size decides whether submitOrder may
		// go on.
		addresses = new AddressDAO(this).findAllByCondition(null);
		List<String> names = new ArrayList<String>();
		for (Address a : addresses) {
			// This combined "name content" text is the exact address string sent to the server.
			names.add(a.getName() + " " + a.getContent());
		}
		address.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * 合计加减一份
	 */
	public void sumMoney(double price, boolean add) {
		sum_count += add ? 1 : -1;
		// Uses the same cent rounding as the menu screen, e.g. 39.0 - 15.5 gives 23.5.
		sum_money = Math.round((add ? sum_money + price : sum_money - price) * 100) / 100.0;
		showSum();
	}

	private void showSum() {
		// The fee is added only for display. For example, goods of 39.0 plus a fee of 5.0 show
		// "共3份  合计 ￥44.0".
		sum.setText("共" + sum_count + "份  合计 ￥" + (Math.round((sum_money + dispath_money) * 100) / 100.0));
	}

	/**
	 * 提交订单
	 */
	public void submitOrder(View view) {
		MyApp myApp = (MyApp) getApplication();
		// Without a login the user is sent to LoginActivity and must tap submit again afterwards.
		if (myApp.getLogin() == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// With no saved address, the spinner has no selection to send.
		if (addresses.isEmpty()) {
			Toast.makeText(this, "请先在个人中心添加送餐地址", Toast.LENGTH_SHORT).show();
			return;
		}
		String bak = ((EditText) findViewById(R.id.waimai_order_bak)).getText().toString();
		// The argument order must match doInBackground, where params[0] is the phone, [1] the
		// address text and [2] the remark.
		new OrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myApp.getLogin().getMobile(),
				(String) address.getSelectedItem(), bak);
		// onPostExecute is posted to the main thread and runs after this method returns, so
		// mProgress is set before it is dismissed.
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}

	private class OrderTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				JSONArray details = new JSONArray();
				for (GoodsResult g : items) {
					// Only the first chosen spec name is sent. Rows without a spec send an empty
					// string.
					String prop = g.getProps_selected() != null ? g.getProps_selected().get(0).getName() : "";
					details.put(new JSONObject().put("id", g.getId()).put("name", g.getName())
							.put("price", g.getPrice()).put("prop", prop).put("count", g.getNumber()));
				}
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The shop id and fee are sent as their string forms, e.g. a fee of 5.0 becomes
				// "5.0".
				nameValuePairs.add(new BasicNameValuePair("sid", shanghu.getId() + ""));
				nameValuePairs.add(new BasicNameValuePair("phone", params[0]));
				nameValuePairs.add(new BasicNameValuePair("address", params[1]));
				nameValuePairs.add(new BasicNameValuePair("bak", params[2]));
				nameValuePairs.add(new BasicNameValuePair("dispath_money", dispath_money + ""));
				nameValuePairs.add(new BasicNameValuePair("details", details.toString()));
				return NetUtil.getResponseForPost(getString(R.string.serverPath) + "/addWaimaiOrder.action",
						nameValuePairs, WaimaiOrderDetailActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			mProgress.dismiss();
			if (result == null) {
				Toast.makeText(WaimaiOrderDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else if (result.optInt("error.code", 1) != 0) {
				Toast.makeText(WaimaiOrderDetailActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WaimaiOrderDetailActivity.this, "下单成功!", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(WaimaiOrderDetailActivity.this, MyOrdersActivity.class));
				finish();
			}
		}
	}
}
