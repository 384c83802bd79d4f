/*
 * Renders the line items of one order as rows of the order_detail_food_list_item layout. Each row
 * shows a name with an optional prop in parentheses, a quantity and a price. getView reuses rows
 * and their cached ListViewHolder, and setContentView fills them. getDispathMoneyView builds one
 * extra row of the same layout for the fee; that row is outside getCount, so the caller places it
 * itself.
 */
package com.torronex.wxdj.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.model.MyOrdersInfo;

import java.util.List;

public class MyOrdersInfoAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private List<MyOrdersInfo> mInformationList;

	public MyOrdersInfoAdapter(Context context,
			List<MyOrdersInfo> InformationList) {
		mContext = context;
		mInformationList = InformationList;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return mInformationList != null ? mInformationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mInformationList != null ? mInformationList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		// A row is inflated only when none is offered for reuse, and its holder is stored in the
		// tag for later calls.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.order_detail_food_list_item, null);
			viewHolder = getListViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		setContentView(viewHolder, position);
		return convertView;
	}

	/**
	 * Inflates a new row on every call, with no reuse. The quantity is cleared, so only the label
	 * and the amount show.
	 */
	public View getDispathMoneyView(String dispathMoney) {
		View convertView = mLayoutInflater.inflate(
				R.layout.order_detail_food_list_item, null);
		ListViewHolder viewHolder = getListViewHolder(convertView);
		viewHolder.name.setText("配送费");
		viewHolder.sum_num.setText("");
		// The fee text is shown as given; the caller supplies the "¥" prefix.
		viewHolder.price.setText(dispathMoney);
		return convertView;
	}

	private void setContentView(ListViewHolder viewHolder, int position) {
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			MyOrdersInfo information = mInformationList.get(position);
			// A quantity of 3 shows as "X 3".
			viewHolder.sum_num.setText("X " + information.getSum_num());
			String name = information.getName();
			// prop is added only when it is non-null and non-empty: name "Noodles" with prop
			// "spicy" gives "Noodles(spicy)".
			if (information.getProp() != null
					&& !"".equals(information.getProp())) {
				name += "(" + information.getProp() + ")";
			}
			viewHolder.name.setText(name);
			// The price gets a "¥" prefix here, unlike the fee row, which shows its text
			// unchanged.
			viewHolder.price.setText("¥" + information.getPrice());
		}
	}

	/**
	 * The ids map onto fields: pieces to sum_num, dish_name to name, and unit to price.
	 */
	private ListViewHolder getListViewHolder(View convertView) {
		ListViewHolder holder = new ListViewHolder();
		holder.sum_num = (TextView) convertView.findViewById(R.id.pieces);
		holder.name = (TextView) convertView.findViewById(R.id.dish_name);
		holder.price = (TextView) convertView.findViewById(R.id.unit);
		return holder;
	}

	public class ListViewHolder {
		public TextView sum_num;
		public TextView name;
		public TextView price;
	}
}
