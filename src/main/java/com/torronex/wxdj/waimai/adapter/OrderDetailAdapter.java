/*
 * Shows an order's goods in a ListView and lets the user change each item's count. getView reuses
 * rows through a holder stored in the view tag. setContentView fills each row with the name, price
 * per portion, count and selected props, then attaches new plus and reduce listeners for that
 * row's item. Both listeners cast the adapter's Context to WaimaiOrderDetailActivity, so the
 * adapter must be built with that activity. Each tap updates the count text and the GoodsResult
 * number, and calls the activity's sumMoney with the item's price.
 */
package com.torronex.wxdj.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.waimai.WaimaiOrderDetailActivity;
import com.torronex.wxdj.waimai.model.GoodsProps;
import com.torronex.wxdj.waimai.model.GoodsResult;

import java.util.Iterator;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

	private List<GoodsResult> mInformationList; // 列表数据
	private LayoutInflater mLayoutInflater; // 布局解析器
	private Context mContext = null;

	public OrderDetailAdapter(Context pContext,
			List<GoodsResult> pInformationList) {
		mContext = pContext;
		mInformationList = pInformationList;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return null != mInformationList ? mInformationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != mInformationList ? mInformationList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;

		// A fresh row is inflated and gets its holder only when there is no recycled view;
		// otherwise the holder saved by setTag is reused, so findViewById runs once per inflated
		// row.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.waimai_order_item,
					null);
			holder = getListViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}
		setContentView(holder, position);
		return convertView;
	}

	private void setContentView(ListViewHolder lvh, final int position) {
		if (null == mInformationList || mInformationList.size() <= 0
				|| position > mInformationList.size()) {
			return;
		}
		final GoodsResult information = mInformationList.get(position);
		
		lvh.name.setText(information.getName());
		lvh.unit.setText("￥" + information.getPrice() +"/份");
		// The listeners parse this text back with Integer.parseInt, so the shown count, not
		// gr.getNumber(), is what a tap starts from.
		lvh.num.setText(""+information.getNumber());
		
		List<GoodsProps> gps = information.getProps_selected();
		if(gps!=null&&gps.size()>0){
			// Builds the props label: names A, B, C give "(A/B/C)", and a single A gives "(A)",
			// because a slash is added only when another element follows.
			StringBuffer text = new StringBuffer();
			text.append("(");
			for (Iterator iterator = gps.iterator(); iterator
					.hasNext();) {
				GoodsProps gp = (GoodsProps) iterator
						.next();
				text.append(gp.getName());
				if(iterator.hasNext()){
					text.append("/");
				}
			}
			text.append(")");
			lvh.proplist.setText(text.toString());
			lvh.proplist.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides a recycled row's old props text but keeps its space in the layout.
			lvh.proplist.setVisibility(View.INVISIBLE);
		}

		// New listeners are set on every bind, so a recycled row acts on the item now shown in it,
		// not the one it showed before.
		lvh.plus.setOnClickListener(new PlusClickListener(lvh.num,
				information, position));
		lvh.reduce.setOnClickListener(new ReduceClickListener(lvh.num,
				information, position));
	}

	private class PlusClickListener implements View.OnClickListener {
		/**
		 * The cast runs when the listener is created, so a Context that is not
		 * WaimaiOrderDetailActivity throws ClassCastException during binding, before any tap.
		 */
		private final WaimaiOrderDetailActivity activity = (WaimaiOrderDetailActivity) mContext;
		private TextView count;
		private GoodsResult gr;

		public PlusClickListener(TextView num, GoodsResult gr, int position) {
			this.count = num;
			this.gr = gr;
		}

		@Override
		public void onClick(View v) {
			// Example: text "2" becomes "3", the item's number is set to 3, and sumMoney gets the
			// price with true.
			int current = Integer.parseInt(count.getText().toString());
			String next = (current + 1) + "";
			count.setText(next);
			gr.setNumber(current+1);
			activity.sumMoney(gr.getPrice(), true);
		}
	}

	private class ReduceClickListener implements View.OnClickListener {
		private final WaimaiOrderDetailActivity activity = (WaimaiOrderDetailActivity) mContext;
		private TextView count;
		private GoodsResult gr;

		public ReduceClickListener(TextView num, GoodsResult gr, int position) {
			this.count = num;
			this.gr = gr;
		}

		@Override
		public void onClick(View v) {
			int current = Integer.parseInt(count.getText().toString());
			// sumMoney with false runs before the branch, so it happens on every tap, including
			// the one that removes the item or closes the activity.
			activity.sumMoney(gr.getPrice(), false);
			if (current > 1) {
				// 数量 >1
				String next = (current - 1) + "";
				count.setText(next);
				gr.setNumber(current - 1);
				
			} else {
				// At a shown count of 1 or less, the activity is finished when its sum_count is
				// below 1, and the row and list are left unchanged.
				if (activity.sum_count < 1) {
					activity.finish();
					return;
				}
				// 数量 =1
				count.setText("0");
				// Removing from activity.items and refreshing activity.oda assumes they are this
				// adapter's list and this adapter.
				activity.items.remove(gr);
				activity.oda.notifyDataSetChanged();

			}
		}
	}

	/**
	 * 获取ListView的控件集合
	 * 
	 * @param convertView
	 *            View
	 * @return ListViewHolder
	 */
	private ListViewHolder getListViewHolder(View convertView) {
		// Looks up the six row views once, so later binds of a recycled row only read fields.
		ListViewHolder holder = new ListViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.unit = (TextView) convertView.findViewById(R.id.unit);
		holder.proplist = (TextView) convertView.findViewById(R.id.proplist);
		holder.plus = (TextView) convertView.findViewById(R.id.plus);
		holder.num = (TextView) convertView.findViewById(R.id.num);
		holder.reduce = (TextView) convertView.findViewById(R.id.reduce);
		return holder;
	}

	/**
	 * ListViewHolder 类
	 */
	public class ListViewHolder {
		/**
		 * The outer adapter can read these private fields because ListViewHolder is a nested
		 * class.
		 */
		private TextView name;
		private TextView unit;
		private TextView proplist;
		private TextView plus;
		private TextView num;
		private TextView reduce;
	}

}
