/*
 * Builds one ViewPager page per headline Information, each showing its title and image. Tapping a
 * page opens the news detail screen with the entry's id, comment count and extra. Pages are
 * inflated on demand and removed from the container when the pager destroys them.
 */
package com.torronex.wxdj.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torronex.wxdj.R;
import com.torronex.wxdj.news.model.Information;

import java.util.List;

/**
 * 资讯头部的图片新闻，点击打开该新闻
 */
public class TopViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Information> mImageList;

	public TopViewPagerAdapter(Context context, List<Information> imageList) {
		mContext = context;
		mImageList = imageList;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list must be set before the pager asks for its count.
		return mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison
		// matches them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Information info = mImageList.get(position);
		View page = LayoutInflater.from(mContext).inflate(R.layout.news_top_item, container, false);
		((TextView) page.findViewById(R.id.news_top_title)).setText(info.getTitle());
		ImageLoader.getInstance().displayImage(info.getImageUrl(),
				(ImageView) page.findViewById(R.id.news_top_image));
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", info.getId());
				intent.putExtra("renum", info.getRenum());
				intent.putExtra("extra", info.getExtra());
				// The target is named by a string, so it is resolved only when the tap happens; a
				// renamed class fails then, not at compile time.
				intent.setClassName(mContext, "com.torronex.wxdj.news.News_Activity_Horizontal");
				mContext.startActivity(intent);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
