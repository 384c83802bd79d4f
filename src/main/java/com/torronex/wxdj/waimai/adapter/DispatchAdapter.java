/*
 * Binds a list of Dispatch entries to rows showing minimum spend, delivery fee and delivery
 * radius. getView inflates a row only when no recycled view is given, keeps its three TextViews in
 * a ListViewHolder stored as the view's tag, and setContentView fills them for the position. A
 * null list behaves as empty: the count is zero and getItem returns null.
 */
package com.torronex.wxdj.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.waimai.model.Dispatch;

import java.text.DecimalFormat;
import java.util.List;

public class DispatchAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private List<Dispatch> mInformationList;

	/**
	 * DispatchAdapter 的构造函数
	 * 
	 * @param context
	 * @param informationList
	 */
	public DispatchAdapter(Context context, List<Dispatch> informationList) {
		this.mContext = context;
		this.mInformationList = informationList;
		if (mLayoutInflater == null) {
			this.mLayoutInflater = (LayoutInflater) context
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
		// The id is just the row index, not anything taken from the Dispatch.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ListViewHolder listViewHolder;
		// A new row is inflated and tagged with its holder; a recycled row hands its holder back
		// through the tag, so findViewById runs once per inflated view.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.waimai_info_ladder_item,
					null);
			listViewHolder = getListViewHolder(view);
			view.setTag(listViewHolder);
		} else {
			listViewHolder = (ListViewHolder) view.getTag();
		}
		setContentView(listViewHolder, position);
		return view;
	}

	/**
	 * 设置控件显示的数据
	 * 
	 * @param listViewHolder
	 * @param position
	 */
	private void setContentView(ListViewHolder listViewHolder, int position) {
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			Dispatch information = mInformationList.get(position);

			// Both amounts are the getter values concatenated between "￥" and "元", with no number
			// formatting.
			listViewHolder.info_MinimumSpending.setText("￥"
					+ information.getMoney_start()+"元");
			listViewHolder.info_DeliveryFee.setText("￥"
					+ information.getMoney_dispatch()+"元");
			// The radius is treated as metres. Over 1000 it shows in Km to one decimal, so 1500
			// shows "1.5Km", 2900 "2.9Km" and 3000 "3Km"; up to 1000 it shows in metres.
			if(information.getRange()/1000.0>1){
				listViewHolder.info_Radius.setText(new DecimalFormat("0.#").format(information.getRange() / 1000.0) + "Km");
			}else{
				// A range of exactly 1000 lands here, since 1000 / 1000.0 is not greater than 1,
				// and shows as "1000m".
				listViewHolder.info_Radius.setText(information.getRange() + "m");
			}
		}
	}

	/**
	 * 根据convertView生成ListViewHolder。
	 */
	private ListViewHolder getListViewHolder(View view) {
		ListViewHolder listViewHolder = new ListViewHolder();
		listViewHolder.info_MinimumSpending = (TextView) view
				.findViewById(R.id.info_MinimumSpending);
		listViewHolder.info_DeliveryFee = (TextView) view
				.findViewById(R.id.info_DeliveryFee);
		listViewHolder.info_Radius = (TextView) view
				.findViewById(R.id.info_Radius);
		return listViewHolder;
	}

	/**
	 * 声明控件的类
	 * 
	 */
	public class ListViewHolder {
		/**
		 * Filled once per inflated row by getListViewHolder and reused for every later bind of
		 * that row.
		 */
		public TextView info_MinimumSpending, info_DeliveryFee, info_Radius;
	}
}
