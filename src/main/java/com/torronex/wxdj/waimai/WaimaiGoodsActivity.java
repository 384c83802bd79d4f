/*
 * Shows one shop's menu from the "init_data" pack and keeps a running order count and total. Menu
 * rows and the spec rows that showGoodsProps inserts live together in goodResults, which
 * GoodsAdapter is given along with this activity. Every added serving goes through sumMoney, which
 * updates sum_count, sum_money and the label in step. goOrder then checks the shop's localed tier,
 * first for presence and then for its minimum, and passes only rows that are selected and have a
 * count to WaimaiOrderDetailActivity.
 */
package com.torronex.wxdj.waimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.waimai.adapter.GoodsAdapter;
import com.torronex.wxdj.waimai.model.GoodsProps;
import com.torronex.wxdj.waimai.model.GoodsResult;
import com.torronex.wxdj.waimai.model.GoodsResultPack;
import com.torronex.wxdj.waimai.model.ShanghuResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户菜单：点菜、选规格，底部显示已点份数和金额，选好后去确认订单
 */
public class WaimaiGoodsActivity extends Activity {
	/**
	 * The same list object is handed to GoodsAdapter, so rows inserted here appear after
	 * notifyDataSetChanged. Each inserted spec row shifts later positions down by one.
	 */
	public List<GoodsResult> goodResults;
	public GoodsAdapter gadpter;
	/** 底部合计栏，份数为0时隐藏 */
	public View bottom;
	private TextView sum;
	private ShanghuResult shanghu;
	/**
	 * Servings and money summed over all rows. They change only through sumMoney, which rounds the
	 * money to cents.
	 */
	private int sum_count = 0;
	private double sum_money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_goods);
		// The extra must be present. A missing pack makes the next line throw.
		GoodsResultPack pack = (GoodsResultPack) getIntent().getSerializableExtra("init_data");
		goodResults = pack.getGoods();
		shanghu = pack.getShanghu();
		((TextView) findViewById(R.id.waimai_goods_title)).setText(getIntent().getStringExtra("shanghuName"));
		bottom = findViewById(R.id.waimai_goods_bottom);
		sum = (TextView) findViewById(R.id.waimai_goods_sum);
		gadpter = new GoodsAdapter(this, goodResults);
		((ListView) findViewById(R.id.waimai_goods_list)).setAdapter(gadpter);
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * 商户信息
	 */
	public void goShanghuInfo(View view) {
		Intent intent = new Intent(this, ShanghuInfoActivity.class);
		intent.putExtra("shanghu_info", shanghu);
		startActivity(intent);
	}

	/**
	 * 选规格：选中的规格作为一行加在该商品之后（已有同规格的行则加一份）
	 */
	public void showGoodsProps(final GoodsResult gr, final int position) {
		final List<GoodsProps> props = gr.getProps();
		String[] names = new String[props.size()];
		for (int i = 0; i < names.length; i++) {
			// A spec with a markup of 3 reads "name +￥3.0". A spec with a zero or negative markup
			// shows its name only.
			names[i] = props.get(i).getName() + (props.get(i).getPrice() > 0 ? " +￥" + props.get(i).getPrice() : "");
		}
		new AlertDialog.Builder(this).setTitle(gr.getName())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GoodsProps gp = props.get(which);
						GoodsResult line = null;
						// Looks for an existing spec row, skipping the menu row itself. A match is
						// a selected row with the same goods id whose first chosen spec has the
						// tapped spec's id. If several rows match, the last one wins.
						for (GoodsResult g : goodResults) {
							if (g != gr && g.isSelected() && gr.getId().equals(g.getId())
									&& gp.getId().equals(g.getProps_selected().get(0).getId())) {
								line = g;
							}
						}
						if (line == null) {
							line = new GoodsResult();
							line.setId(gr.getId());
							line.setName(gr.getName());
							line.setPic_url(gr.getPic_url());
							line.setHasProp(1);
							// The spec row carries its own unit price. For example, a base of 12.5
							// plus a markup of 3 gives 15.5, and sumMoney and the order screen
							// both use that.
							line.setPrice(gr.getPrice() + gp.getPrice());
							List<GoodsProps> selected = new ArrayList<GoodsProps>();
							selected.add(gp);
							line.setProps_selected(selected);
							line.setSelected(true);
							// Inserted directly below the menu row at position, so a spec row sits
							// under its goods.
							goodResults.add(position + 1, line);
						}
						// A new row starts at 0, so this gives it its first serving. An existing
						// row gains one more.
						line.setNumber(line.getNumber() + 1);
						sumMoney(line.getPrice(), true);
						bottom.setVisibility(View.VISIBLE);
						gadpter.notifyDataSetChanged();
					}
				}).show();
	}

	/**
	 * 合计加减一份
	 */
	public void sumMoney(double price, boolean add) {
		sum_count += add ? 1 : -1;
		// Rounding to cents stops double drift. For example, 0.1 + 0.2 gives 0.30000000000000004,
		// which is multiplied by 100, rounded to 30, and divided back to 0.3.
		sum_money = Math.round((add ? sum_money + price : sum_money - price) * 100) / 100.0;
		sum.setText("共" + sum_count + "份  ￥" + sum_money);
	}

	public int getSum_count() {
		return sum_count;
	}

	/**
	 * 选好了：去确认订单
	 */
	public void goOrder(View view) {
		// A null localed means no delivery tier was chosen for this shop, so ordering stops with
		// an out-of-range toast.
		if (shanghu.getLocaled() == null) {
			Toast.makeText(this, "超出配送范围", Toast.LENGTH_SHORT).show();
			return;
		}
		// The goods total must reach the tier's minimum start amount. The delivery fee is not part
		// of sum_money here.
		if (sum_money < shanghu.getLocaled().getMoney_start()) {
			Toast.makeText(this, "未达到起送价" + shanghu.getLocaled().getMoney_start() + "元", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<GoodsResult> items = new ArrayList<GoodsResult>();
		for (GoodsResult g : goodResults) {
			// Rows with a zero count and unselected menu rows are left out of the order.
			if (g.isSelected() && g.getNumber() > 0) {
				items.add(g);
			}
		}
		Intent intent = new Intent(this, WaimaiOrderDetailActivity.class);
		intent.putExtra("items", items);
		intent.putExtra("shanghu", shanghu);
		startActivity(intent);
	}
}
