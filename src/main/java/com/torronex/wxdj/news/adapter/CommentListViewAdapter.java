/*
 * Supplies NewsCommentActivity's comment list with rows, drawing top-level comments and level-2
 * replies with different layouts. markChildfirst runs at construction and again on every
 * notifyDataSetChanged, flagging the first level-2 item of each run. getView reads that flag to
 * choose a layout, builds a holder from that layout's view ids, and binds author, content and
 * time. Only top-level rows get a reply click handler, which reaches back into the activity.
 */
package com.torronex.wxdj.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.news.NewsCommentActivity;
import com.torronex.wxdj.news.model.NewsComment;

import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {
	private List<NewsComment> mInformationList;
	private LayoutInflater mLayoutInflater;
	private NewsCommentActivity mContext = null;
	/**
	 * Carries state between loop iterations in markChildfirst; true means the next level-2 item
	 * starts a new run of replies.
	 */
	private boolean isfirst = true;

	public CommentListViewAdapter(NewsCommentActivity context,
			List<NewsComment> informationList) {
		mContext = context;
		// The caller's list itself is kept, so its later changes reach the adapter; the comment
		// objects get flagged in markChildfirst, again on each notifyDataSetChanged.
		mInformationList = informationList;
		markChildfirst();

		// The field is still null at this point in construction, so the inflater is fetched once
		// from the activity here.
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Flags are refreshed before super notifies, so rows redrawn in response already see the
		// new flags.
		markChildfirst();
		super.notifyDataSetChanged();
	}

	private void markChildfirst() {
		List<NewsComment> informationList = mInformationList;
		// Worked example: levels 1,2,2,1,2 flag indexes 1 and 4; index 2 follows a reply, so this
		// pass does not flag it.
		isfirst = true;
		// mark the first reply of each run of level-2 comments
		for(int i=0;i<informationList.size();i++){
			NewsComment nc = informationList.get(i);
			if(nc.getLevel()==2){
				if(isfirst){
					nc.setChildfirst(true);
					isfirst = false;
				}				
			}else{
				isfirst = true;
			}			
		}
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of a crash.
		return mInformationList != null ? mInformationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mInformationList != null ? mInformationList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the list position, not the comment's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder = null;
		boolean isTopLevel = true;
		// The top-level layout is inflated first as the default and replaced below for level-2
		// items; the passed-in convertView is ignored, so every call inflates a new row.
		convertView = mLayoutInflater.inflate(R.layout.news_comment_first_item,
				null);
		viewHolder = getListViewHolder_first(convertView);
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			NewsComment nc = mInformationList.get(position);
			// Of the two reply layouts, the flagged first reply uses news_comment_second_item and
			// later replies use news_comment_second_two_item.
			if (nc.getLevel() == 2) {
				if (!nc.isChildfirst()) {
					convertView = mLayoutInflater.inflate(
							R.layout.news_comment_second_two_item, null);
					viewHolder = getListViewHolder_second_two(convertView);
				} else {
					convertView = mLayoutInflater.inflate(
							R.layout.news_comment_second_item, null);
					viewHolder = getListViewHolder_second(convertView);
				}
				// A level-2 row is not top level: its binder sets text only and attaches no reply
				// click handler.
				isTopLevel = false;
			}
		}

		convertView.setTag(viewHolder);
		if (isTopLevel) {
			setContentView_first(viewHolder, position);
		} else {
			setContentView_second(viewHolder, position);
		}

		return convertView;
	}

	private void setContentView_first(ListViewHolder viewHolder, int position) {
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			// Declared final so the anonymous click listener below can read it.
			final NewsComment information = mInformationList.get(position);
			viewHolder.mTitleTextView.setText(information.getAuthor());
			viewHolder.mContentTextView.setText(information.getContent());
			viewHolder.mTimeTextView.setText(information.getTime());
			// Guarded because only the top-level holder looks up a reply button; the reply holders
			// leave it null.
			if (viewHolder.imgButton != null) {
				viewHolder.imgButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping reply passes this comment's id and level 2 to the activity
						// before changeCommentBar shows its comment bar (or, logged out, the login
						// screen), so the new comment is a reply to this one.
						mContext.setId(information.getId());
						mContext.setLevel(2);
						mContext.changeCommentBar(v);
					}
				});
			}
		}
	}

	private void setContentView_second(ListViewHolder viewHolder, int position) {
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			NewsComment information = mInformationList.get(position);
			viewHolder.mTitleTextView.setText(information.getAuthor());
			viewHolder.mContentTextView.setText(information.getContent());
			viewHolder.mTimeTextView.setText(information.getTime());
		}
	}

	/**
	 * One holder shape serves all three layouts; only getListViewHolder_first fills imgButton.
	 */
	public class ListViewHolder {
		public TextView mTitleTextView;
		public TextView mContentTextView;
		public TextView mTimeTextView;
		public ImageButton imgButton;
	}

	private ListViewHolder getListViewHolder_first(View convertView) {
		ListViewHolder viewHolder = new ListViewHolder();
		viewHolder.mTitleTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_first_item_title));
		viewHolder.mContentTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_first_item_content));
		viewHolder.mTimeTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_first_item_time));
		viewHolder.imgButton = (ImageButton) (convertView
				.findViewById(R.id.news_comment_first_replay));
		return viewHolder;
	}

	/**
	 * Reads the same three text fields as the other builders, from this layout's own ids.
	 */
	private ListViewHolder getListViewHolder_second(View convertView) {
		ListViewHolder viewHolder = new ListViewHolder();
		viewHolder.mTitleTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_second_item_title));
		viewHolder.mContentTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_second_item_content));
		viewHolder.mTimeTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_second_item_time));
		return viewHolder;
	}

	/**
	 * Same as getListViewHolder_second, but with the ids of the layout used for later replies in a
	 * run.
	 */
	private ListViewHolder getListViewHolder_second_two(View convertView) {
		ListViewHolder viewHolder = new ListViewHolder();
		viewHolder.mTitleTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_second_two_item_title));
		viewHolder.mContentTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_second_two_item_content));
		viewHolder.mTimeTextView = (TextView) (convertView
				.findViewById(R.id.news_comment_second_two_item_time));
		return viewHolder;
	}
}
