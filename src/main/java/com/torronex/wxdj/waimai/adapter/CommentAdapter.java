/*
 * Shows a list of WaimaiScore reviews, one waimai_comment_item row each, with the author, star
 * rating, text and time. Rows are reused through convertView. Each call sets all four views again,
 * so a recycled row never keeps another review's values.
 */
package com.torronex.wxdj.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.waimai.model.WaimaiScore;

import java.util.List;

/**
 * 商户评价列表：评价人、星级、内容和时间
 */
public class CommentAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<WaimaiScore> mInformationList;

	public CommentAdapter(Context context, List<WaimaiScore> informationList) {
		this.mInformationList = informationList;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows instead of failing.
		return mInformationList != null ? mInformationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mInformationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position. No stable per-review id is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so only a missing view is created; an existing row is
			// refilled below.
			convertView = mLayoutInflater.inflate(R.layout.waimai_comment_item, null);
		}
		WaimaiScore information = mInformationList.get(position);
		((TextView) convertView.findViewById(R.id.waimai_comment_author)).setText(information.getAuthor());
		((RatingBar) convertView.findViewById(R.id.waimai_comment_stars)).setRating((float) information.getStars());
		((TextView) convertView.findViewById(R.id.waimai_comment_text)).setText(information.getText());
		((TextView) convertView.findViewById(R.id.waimai_comment_time)).setText(information.getTime());
		return convertView;
	}
}
