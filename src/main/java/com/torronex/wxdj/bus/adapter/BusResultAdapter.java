/*
 * Binds each BusResult to a bus_line_item row showing the line name and its first and last stops;
 * direction is not shown. StationDetailResultAdapter extends it.
 */
package com.torronex.wxdj.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.bus.model.BusResult;

import java.util.List;

/**
 * 线路列表（线路名与首末站）；保留传入的列表，调用方改动后notifyDataSetChanged
 */
public class BusResultAdapter extends BaseAdapter {

	private List<BusResult> mList;
	private LayoutInflater mLayoutInflater;

	public BusResultAdapter(Context context, List<BusResult> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Both text fields are set on every bind, so a reused row shows nothing from its previous
		// item.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.bus_line_item, parent, false);
		}
		// The name gets the 路 suffix, so a line named "5" is shown as "5路".
		BusResult line = mList.get(position);
		((TextView) view.findViewById(R.id.bus_item_name)).setText(line.getName() + "路");
		((TextView) view.findViewById(R.id.bus_item_first_last)).setText(line.getFirst_last());
		return view;
	}
}
