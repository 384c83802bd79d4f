/*
 * Renders a list of MyOrders as rows of the waimai_myorder_history_list_item layout. getView
 * inflates a row or reuses one, caches the row's child views in a ListViewHolder stored as its
 * tag, and hands both to setContentView. setContentView fills the row from the order at that
 * position. Each row shows a count, a total, a date or a clock time, and a status label, icon and
 * detail line chosen by the order's numeric state. Minute counts are worked out from the device
 * clock against the order's time string.
 */
package com.torronex.wxdj.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.model.MyOrders;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	/**
	 * Kept as passed, not copied; a null list makes the adapter report zero rows.
	 */
	private List<MyOrders> mInformationList;

	public MyOrdersAdapter(Context context, List<MyOrders> InformationList) {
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
		// A row is inflated only when no recycled view is offered. Its holder is kept in the tag,
		// so later reuses skip the findViewById lookups.
		ListViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.waimai_myorder_history_list_item, null);
			viewHolder = getListViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		setContentView(viewHolder, position);
		return convertView;
	}

	private void setContentView(ListViewHolder viewHolder, int position) {
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			MyOrders information = mInformationList.get(position);
			// Hidden first because a recycled row may still show another order's detail; only the
			// branches below that have text to show make it visible again.
			viewHolder.state_detail.setVisibility(View.GONE);
			// For example, sum_num 3 and sum_money 25.5 give "已点3份" and "总价 ￥25.5".
			viewHolder.sum_num.setText("已点" + information.getSum_num() + "份");
			viewHolder.sum_money.setText("总价 ￥" + information.getSum_money());
			// Today's date in the same yyyy.MM.dd form as the first ten characters of the order
			// time, so getTime() must hold at least ten characters.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			String time_c = sdf.format(new Date());
			String time_o = information.getTime().substring(0, 10);
			// Orders from today show only the clock part. substring(10) keeps the leading space
			// before the hours. Older orders show only their date.
			if (time_c.equals(time_o)) {
				String time = information.getTime().substring(10);
				viewHolder.time.setText(time);
			} else {
				viewHolder.time.setText(time_o);
			}
			/**
			 * waiting_paied 4 ;//等待付款 waiting_accept 0;//等待接单 accepted 1;//已接单
			 * finshed 2;//已完成 canceld 3; //已取消
			 */
			switch (information.getState()) {
			case 0:
				viewHolder.state.setText("等待商家接单");
				viewHolder.personal_item_imageview_flag
						.setImageResource(R.drawable.bus_tickets_myorders_cell_orangesign);
				try {
					SimpleDateFormat sdf_ = new SimpleDateFormat(
							"yyyy.MM.dd HH:mm:ss");
					Date time_made = sdf_.parse(information.getTime());
					// Whole minutes since the order, from integer division of the millisecond gap.
					// For example, 125000 ms gives 2. A gap under a minute gives 0, so no detail
					// is shown. A time that fails to parse is caught below and leaves the detail
					// hidden.
					Long ableTime = (new Date().getTime() - time_made.getTime()) / 60000;
					if (ableTime > 0) {
						String msg = "下单后 " + ableTime.intValue() + "分钟.";
						viewHolder.state_detail.setText(msg);
						viewHolder.state_detail.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				viewHolder.state.setText("已接单");
				viewHolder.personal_item_imageview_flag
						.setImageResource(R.drawable.bus_tickets_myorders_cell_greensign);
				try {
					SimpleDateFormat sdf_ = new SimpleDateFormat(
							"yyyy.MM.dd HH:mm:ss");
					Date time_made = sdf_.parse(information.getTime());
					Long ableTime = (new Date().getTime() - time_made.getTime()) / 60000;
					if (ableTime > 0) {
						String msg = "下单后 " + ableTime.intValue() + "分钟.";
						viewHolder.state_detail.setText(msg);
						viewHolder.state_detail.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				viewHolder.state.setText("完成");
				viewHolder.personal_item_imageview_flag
						.setImageResource(R.drawable.bus_tickets_myorders_cell_bluesign);
				// Completed orders show cancleMsg as it is, while state 3 wraps it as "(msg.)".
				viewHolder.state_detail.setText(information.getCancleMsg());
				viewHolder.state_detail.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.state.setText("已取消");
				viewHolder.personal_item_imageview_flag
						.setImageResource(R.drawable.bus_tickets_myorders_cell_graysign);
				viewHolder.state_detail.setText("("
						+ information.getCancleMsg() + ".)");
				viewHolder.state_detail.setVisibility(View.VISIBLE);
				break;
			case 4:
				viewHolder.state.setText("等待付款");
				viewHolder.personal_item_imageview_flag
						.setImageResource(R.drawable.bus_tickets_myorders_cell_gray);
				try {
					SimpleDateFormat sdf_ = new SimpleDateFormat(
							"yyyy.MM.dd HH:mm:ss");
					Date time_made = sdf_.parse(information.getTime());
					// Minutes left in a 30-minute window. An order placed 12 minutes ago gives 30
					// - 12 = 18. At 30 minutes or later the value is 0 or below, and the detail
					// stays hidden.
					Long ableTime = 30 - (new Date().getTime() - time_made
							.getTime()) / 60000;
					if (ableTime > 0) {
						String msg = "(还剩" + ableTime.intValue()
								+ "分钟,超时则自动取消订单.)";
						viewHolder.state_detail.setText(msg);
						viewHolder.state_detail.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Other state values set neither label nor icon; the bill_shanghu text below is still
			// filled.
			default:
				break;
			}
			viewHolder.bill_shanghu.setText(information.getShanghuName());
		}
	}

	/**
	 * Runs once per inflated row. The ids differ from the field names: personal_item_name feeds
	 * sum_num, personal_item_money feeds sum_money, and personal_item_status feeds state.
	 */
	private ListViewHolder getListViewHolder(View convertView) {
		ListViewHolder holder = new ListViewHolder();
		holder.bill_shanghu = (TextView) convertView
				.findViewById(R.id.bill_shanghu);
		holder.sum_num = (TextView) convertView
				.findViewById(R.id.personal_item_name);
		holder.sum_money = (TextView) convertView
				.findViewById(R.id.personal_item_money);
		holder.time = (TextView) convertView
				.findViewById(R.id.personal_item_time);
		holder.state = (TextView) convertView
				.findViewById(R.id.personal_item_status);
		holder.state_detail = (TextView) convertView
				.findViewById(R.id.personal_item_status_detail);
		holder.personal_item_imageview_flag = (ImageView) convertView
				.findViewById(R.id.personal_item_imageview_flag);
		return holder;
	}

	/**
	 * Caches one row's child views so that setContentView can fill a reused row without searching
	 * it again.
	 */
	public class ListViewHolder {
		public TextView sum_num;
		public TextView sum_money;
		public TextView time;
		public TextView state;
		public TextView state_detail;
		public TextView bill_shanghu;
		public ImageView personal_item_imageview_flag;
	}
}
