/*
 * Shows a list of merchants, alternating a left and a right row layout by position. Each row shows
 * the name, address, customer count, open-state image, picture, score, distance from the user and
 * either a starting price or an out-of-range notice. Pictures load through a FinalBitmap set up in
 * the constructor with a placeholder image. For each row, setContentView measures the distance
 * from MyApp's stored location to the merchant, picks a Dispatch tier with getDispatch and stores
 * it on the item with setLocaled. The Context must be a WaimaiShanghuActivity whose application is
 * MyApp, because both are cast.
 */
package com.torronex.wxdj.waimai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.waimai.WaimaiShanghuActivity;
import com.torronex.wxdj.waimai.model.Dispatch;
import com.torronex.wxdj.waimai.model.ShanghuResult;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShanghusAdapter extends BaseAdapter {

	private List<ShanghuResult> mInformationList; // 列表数据
	private FinalBitmap finalBitmap;
	private LayoutInflater mLayoutInflater; // 布局解析器
	private Context mContext = null;

	public ShanghusAdapter(Context pContext,
			List<ShanghuResult> pInformationList) {
		mContext = pContext;
		mInformationList = pInformationList;

		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// The loader is created from the application context, and its disk cache lives under that
		// context's files directory.
		finalBitmap = FinalBitmap.create(pContext.getApplicationContext());

		// 设置线程池数量
		finalBitmap.configBitmapLoadThreadSize(3);
		// 磁盘缓存
		finalBitmap.configDiskCachePath(pContext.getApplicationContext()
				.getFilesDir().toString());
		// 磁盘缓存大小10M
		finalBitmap.configDiskCacheSize(1024 * 1024 * 10);

		// 设置加载图片未成功时显示的Bitmap
		Bitmap bp = BitmapFactory
				.decodeResource(mContext.getResources(), R.drawable.tu);
		// The same decoded drawable is used while loading and on failure, so a slow picture and a
		// failed one look the same.
		finalBitmap.configLoadingImage(bp);
		finalBitmap.configLoadfailImage(bp);

	}

	@Override
	public int getCount() {
		return null != mInformationList ? mInformationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != mInformationList ? mInformationList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		// The recycled view is discarded and a new row is inflated on every call. A recycled row
		// could have the other parity's layout.
		convertView = null;
		if (position % 2 == 0) {
			convertView = mLayoutInflater.inflate(
					R.layout.waimai_shanghu_item_left, null);
		} else {
			convertView = mLayoutInflater.inflate(
					R.layout.waimai_shanghu_item_right, null);
		}

		holder = getListViewHolder(convertView);
		convertView.setTag(holder);
		setContentView(holder, position);
		return convertView;
	}

	private void setContentView(ListViewHolder lvh, int position) {
		if (null == mInformationList || mInformationList.size() <= 0
				|| position > mInformationList.size()) {
			return;
		}

		// 获取列表数据
		ShanghuResult information = mInformationList.get(position);
		lvh.name.setText(information.getName());
		lvh.address.setText(information.getAddress());
		lvh.fans.setText(information.getCustomer() + "");

		// The state image depends on both state and parity: state 1 picks yinye and any other
		// value picks xiuxi, with _left on even rows and _right on odd rows to match the layout.
		if (position % 2 == 0) {
			if (information.getState() == 1) {
				lvh.state.setImageResource(R.drawable.yinye_left);
			} else {
				lvh.state.setImageResource(R.drawable.xiuxi_left);
			}
		} else {
			if (information.getState() == 1) {
				lvh.state.setImageResource(R.drawable.yinye_right);
			} else {
				lvh.state.setImageResource(R.drawable.xiuxi_right);
			}
		}
		// A null or blank URL shows the tu drawable at once instead of asking FinalBitmap to load
		// it.
		if (information.getPic_url() != null
				&& !"".equals(information.getPic_url().trim())) {
			finalBitmap.display(lvh.tu_container, information.getPic_url());

		} else {
			lvh.tu_container.setImageResource(R.drawable.tu);
		}

		WaimaiShanghuActivity wsa = (WaimaiShanghuActivity) mContext;
		MyApp myApp = (MyApp) wsa.getApplication();

		// LatLng takes latitude first, so point_y is used as latitude and point_x as longitude.
		LatLng ll_shanghu = new LatLng(information.getPoint_y(),
				information.getPoint_x());

		LatLng ll_custom = myApp.getLocation();

		double distance = DistanceUtil.getDistance(ll_custom, ll_shanghu);

		// The cast truncates for display, so 1234.8 shows as "距1234m". The full double is still
		// passed to getDispatch.
		int distance_int = (int) distance;

		Dispatch ds = getDispatch(information, distance);

		if (ds != null) {
			information.setLocaled(ds);

			lvh.distance.setText("距" + distance_int + "m");
			lvh.minimumSpending.setText("起送价 " + ds.getMoney_start() + "￥");
		} else {
			lvh.distance.setText("距" + distance_int + "m");
			lvh.minimumSpending.setText("超出范围");
		}

		// The score is written only when it is not blank. Rows are freshly inflated, so otherwise
		// the layout's own text stays.
		if (information.getScore() != null
				&& !"".equals(information.getScore().trim())) {
			lvh.evaluate_t1.setText(information.getScore());
		}

	}

	/**
	 * Walks the tiers in list order and returns the first one whose range is strictly greater than
	 * the distance, or null. With ranges 1000 then 3000, a distance of 999.5 picks the first tier,
	 * 1000.0 picks the second, and 3200 returns null. The list is not sorted here, so a wide tier
	 * listed first wins over a narrower one.
	 */
	private Dispatch getDispatch(ShanghuResult information, double distance) {
		List<Dispatch> diss = information.getDispatchs();
		Dispatch temp = null;
		for (Iterator<Dispatch> iterator = diss.iterator(); iterator.hasNext();) {
			Dispatch d = iterator.next();
			if (distance < d.getRange()) {
				temp = d;
				break;
			}
		}
		return temp;
	}

	/**
	 * 获取ListView的控件集合
	 * 
	 * @param convertView
	 *            View
	 * @return ListViewHolder
	 */
	private ListViewHolder getListViewHolder(View convertView) {
		// A new holder is made for every row, because getView never reuses views.
		ListViewHolder holder = new ListViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.address = (TextView) convertView.findViewById(R.id.address);
		holder.state = (ImageView) convertView.findViewById(R.id.state);

		holder.fans = (TextView) convertView.findViewById(R.id.fans);
		holder.evaluate_t1 = (TextView) convertView
				.findViewById(R.id.evaluate_t1);
		holder.distance = (TextView) convertView.findViewById(R.id.distance);
		holder.minimumSpending = (TextView) convertView
				.findViewById(R.id.minimumSpending);
		holder.tu_container = (ImageView) convertView
				.findViewById(R.id.tu_container);

		return holder;
	}

	/**
	 * ListViewHolder 类
	 */
	public class ListViewHolder {
		public TextView name;
		public TextView address;
		public ImageView state;

		public TextView fans;
		public TextView evaluate_t1;
		public TextView distance;
		public TextView minimumSpending;
		public ImageView tu_container;
	}
}
