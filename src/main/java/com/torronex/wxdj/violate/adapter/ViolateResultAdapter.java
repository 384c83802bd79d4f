/*
 * Binds a list of ViolateResult to rows of the violate_lv_item layout for a ListView. getView
 * inflates a row only when no recycled view is passed in. It stores a ListViewHolder holding the
 * seven looked-up TextViews in the view's tag, so findViewById runs once per row view.
 * setContentView then copies the score, money, address, time, action and catcher text into the
 * holder and numbers the row. A null list behaves as empty for getCount and getItem.
 */
package com.torronex.wxdj.violate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.violate.model.ViolateResult;

import java.util.List;

public class ViolateResultAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<ViolateResult> mInformationList = null;
	private LayoutInflater mLayoutInflater;

	/**
	 * The list reference is kept, not copied, so the adapter always reads whatever that list
	 * currently holds.
	 */
	public ViolateResultAdapter(Context context,
			List<ViolateResult> informationList) {
		mContext = context;
		mInformationList = informationList;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		int ret = 0;
		if (mInformationList != null) {
			ret = mInformationList.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		if (mInformationList != null) {
			ret = mInformationList.get(position);
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay attached to an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ListViewHolder viewHolder;
		// A null view means there is nothing to recycle, so a fresh row is inflated and given its
		// holder; otherwise the tag is expected to hold the holder set here.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.violate_lv_item, null);
			viewHolder = getListViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) view.getTag();
		}
		setContentView(viewHolder, position);
		return view;
	}

	private void setContentView(ListViewHolder viewHolder, int position) {
		if (mInformationList != null && mInformationList.size() > 0) {
			if (position <= mInformationList.size()) {
				ViolateResult information = mInformationList.get(position);
				viewHolder.violate_data_score.setText(information.getScore());
				viewHolder.violate_data_money.setText(information.getMony());
				viewHolder.violate_data_adress.setText(information.getAddress());
				viewHolder.violate_data_time.setText(information.getTime());
				viewHolder.violate_data_action.setText(information.getViolate_action());
				viewHolder.violate_data_catch.setText(information.getViolate_catcher());
				// Rows are numbered from 1: position 0 shows "1" and position 4 shows "5".
				viewHolder.violate_date_num.setText(position+1+"");
			}
		}
	}

	private ListViewHolder getListViewHolder(View convertView) {
		ListViewHolder holder = new ListViewHolder();
		holder.violate_data_score = (TextView) convertView.findViewById(R.id.violate_data_score);
		holder.violate_data_money = (TextView) convertView.findViewById(R.id.violate_data_money);
		holder.violate_data_adress = (TextView) convertView.findViewById(R.id.violate_data_adress);
		holder.violate_data_time = (TextView) convertView.findViewById(R.id.violate_data_time);
		holder.violate_data_action = (TextView) convertView.findViewById(R.id.violate_data_action);
		holder.violate_data_catch = (TextView) convertView.findViewById(R.id.violate_data_catch);
		holder.violate_date_num = (TextView) convertView.findViewById(R.id.violate_date_num);
		return holder;
	}

	/**
	 * Caches one row's TextViews; getListViewHolder fills it once when the row is inflated.
	 */
	public class ListViewHolder {
		public TextView violate_data_score; //违章分值
		public TextView violate_date_num; //顺序标号
		public TextView violate_data_money; //违章罚款
		public TextView violate_data_adress; //违章地址
		public TextView violate_data_time; //违章时间
		public TextView violate_data_action;  //违章动作
		public TextView violate_data_catch; //违章录入单位
	}
}
