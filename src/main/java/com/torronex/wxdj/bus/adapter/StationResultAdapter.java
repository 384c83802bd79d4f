/*
 * Binds each StationResult to a bus_station_item row showing only the station name.
 * BusDetailResultAdapter extends it.
 */
package com.torronex.wxdj.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.bus.model.StationResult;

import java.util.List;

/**
 * 站点列表；保留传入的列表，调用方改动后notifyDataSetChanged
 */
public class StationResultAdapter extends BaseAdapter {

	private List<StationResult> mList;
	private LayoutInflater mLayoutInflater;

	public StationResultAdapter(Context context, List<StationResult> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly, so they rely
		// on the view asking only for positions below this count.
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

	/**
	 * The name view uses the id bus_item_name, the same id BusResultAdapter looks up in its own
	 * row layout.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.bus_station_item, parent, false);
		}
		((TextView) view.findViewById(R.id.bus_item_name)).setText(mList.get(position).getName());
		return view;
	}
}
