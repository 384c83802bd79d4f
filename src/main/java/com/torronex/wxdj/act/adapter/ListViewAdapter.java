/*
 * Binds each activity Information to an acts_list_item row showing its title, description, time
 * and an image loaded through the shared ImageLoader. The list passed in is kept as the same
 * reference, so later changes to it appear after the caller notifies the adapter.
 */
package com.torronex.wxdj.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torronex.wxdj.R;
import com.torronex.wxdj.news.model.Information;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ListViewAdapter extends BaseAdapter {
	private List<Information> mInformationList;
	private LayoutInflater mLayoutInflater;

	public ListViewAdapter(Context context, List<Information> informationList) {
		mInformationList = informationList;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as empty. getItem and getView index the list directly, relying on the
		// view asking only for positions below this count.
		return mInformationList != null ? mInformationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mInformationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every field is set again, so no value from an earlier item
		// remains.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.acts_list_item, parent, false);
		}
		Information info = mInformationList.get(position);
		((TextView) convertView.findViewById(R.id.acts_item_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.acts_item_desc)).setText(info.getDesc());
		((TextView) convertView.findViewById(R.id.acts_item_time)).setText(info.getTime());
		ImageLoader.getInstance().displayImage(info.getImageUrl(),
				(ImageView) convertView.findViewById(R.id.acts_item_image));
		return convertView;
	}
}
