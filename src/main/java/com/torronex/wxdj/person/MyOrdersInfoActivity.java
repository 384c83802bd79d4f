/*
 * Shows one order passed in the init_data extra: header fields, an item list with the delivery fee
 * as a footer, and a rating button for completed, unrated orders. Rating opens
 * ShanghuScoreActivity with the merchant and order ids. When that screen returns, this one passes
 * the result code up and closes.
 */
package com.torronex.wxdj.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.adapter.MyOrdersInfoAdapter;
import com.torronex.wxdj.person.model.MyOrders;
import com.torronex.wxdj.waimai.ShanghuScoreActivity;

/**
 * 订单详情：菜品、配送费、合计和状态；已完成未评价的订单可以评价商户
 */
public class MyOrdersInfoActivity extends Activity {
	/**
	 * Indexed by the order's state code: 0 waiting, 1 accepted, 2 done, 3 cancelled, 4 awaiting
	 * payment. Codes outside 0 to 4 show blank.
	 */
	private static final String[] STATES = { "等待商家接单", "已接单", "完成", "已取消", "等待付款" };
	private MyOrders order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_info);
		order = (MyOrders) getIntent().getSerializableExtra("init_data");
		((TextView) findViewById(R.id.orders_info_shop)).setText(order.getShanghuName());
		((TextView) findViewById(R.id.orders_info_state)).setText(
				order.getState() >= 0 && order.getState() < STATES.length ? STATES[order.getState()] : "");
		((TextView) findViewById(R.id.orders_info_time)).setText(order.getTime());
		((TextView) findViewById(R.id.orders_info_total)).setText("共" + order.getSum_num() + "份  总价 ￥" + order.getSum_money());
		((TextView) findViewById(R.id.orders_info_address)).setText(order.getAddress());
		((TextView) findViewById(R.id.orders_info_bak)).setText(order.getBak());
		ListView list = (ListView) findViewById(R.id.orders_info_list);
		MyOrdersInfoAdapter adapter = new MyOrdersInfoAdapter(this, order.getInfos());
		// Added before setAdapter, which older platform versions require for footers. The false
		// flag keeps the fee row from being selectable.
		list.addFooterView(adapter.getDispathMoneyView("¥" + order.getDispath_money()), null, false);
		list.setAdapter(adapter);
		// 已完成且未评价
		if (order.getState() == 2 && order.getCommented() == 0) {
			findViewById(R.id.orders_info_score).setVisibility(View.VISIBLE);
		}
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * 评价商户
	 */
	public void goScore(View view) {
		Intent intent = new Intent(this, ShanghuScoreActivity.class);
		intent.putExtra("sid", order.getShanghuId());
		intent.putExtra("oid", order.getId());
		startActivityForResult(intent, 1);
	}

	/**
	 * Runs for any request and any result, so even backing out of the rating screen closes this
	 * one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 评价后回到订单列表，列表重新加载
		setResult(resultCode);
		finish();
	}
}
