/*
 * Binds the goods list of WaimaiGoodsActivity and turns touches on a row into quantity changes.
 * The context is cast to WaimaiGoodsActivity, so the adapter only works when created by that
 * activity. Each bind fills the row from its GoodsResult: name, price per portion, the selected
 * props, the picture through FinalBitmap, and a counter shown only for selected goods. On
 * ACTION_UP, ItemTouchListenner either opens the prop chooser via showGoodsProps or raises or
 * lowers the count, depending on where the touch lands relative to the point view. Every count
 * change updates the GoodsResult, calls sumMoney with the price, and may show or hide the
 * activity's bottom bar, so the adapter and the activity share the GoodsResult objects,
 * goodResults, gadpter and bottom.
 */
package com.torronex.wxdj.waimai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.waimai.WaimaiGoodsActivity;
import com.torronex.wxdj.waimai.model.GoodsProps;
import com.torronex.wxdj.waimai.model.GoodsResult;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private List<GoodsResult> mInformationList;
	private FinalBitmap finalBitmap;

	/**
	 * 
	 * @param context
	 * @param informationList
	 */
	public GoodsAdapter(Context context, List<GoodsResult> informationList) {
		this.mContext = context;
		this.mInformationList = informationList;
		if (mLayoutInflater == null) {
			this.mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Images load on 3 threads into a 10 MB disk cache (1024 * 1024 * 10 = 10485760 bytes)
		// under the app's files directory, and the drawable tu serves as both the loading and the
		// failure image.
		finalBitmap = FinalBitmap.create(context.getApplicationContext());
		finalBitmap.configBitmapLoadThreadSize(3);
		finalBitmap.configDiskCachePath(context.getApplicationContext()
				.getFilesDir().toString());
		finalBitmap.configDiskCacheSize(1024 * 1024 * 10);
		Bitmap bp = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.tu);
		finalBitmap.configLoadingImage(bp);
		finalBitmap.configLoadfailImage(bp);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ListViewHolder listViewHolder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.waimai_goods_item, null);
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
	private void setContentView(final ListViewHolder listViewHolder,
			final int position) {
		if (mInformationList != null && mInformationList.size() > 0
				&& position <= mInformationList.size()) {
			final GoodsResult information = mInformationList.get(position);
			listViewHolder.goods_name.setText(information.getName());
			// The price is concatenated as the double prints, for example "￥ 12.5/份".
			listViewHolder.unit.setText("￥ " + information.getPrice()+"/份");

			// Listeners are re-bound on every bind so a recycled row acts on the item now shown in
			// it, not on the one it first displayed.
			setHaspropClickListener(listViewHolder, information,position);

			// The counter text and its visibility are reset on each bind, since a recycled row may
			// still show another item's count.
			if (information.isSelected()) {
				listViewHolder.num.setText(information.getNumber() + "");
				listViewHolder.number.setVisibility(View.VISIBLE);
			} else {
				listViewHolder.num.setText("0");
				listViewHolder.number.setVisibility(View.GONE);
			}

			// The prop icon shows only for goods with props whose counter is hidden; it reads the
			// visibility set just above, so these two blocks must stay in this order.
			if (information.getHasProp() == 1
					&& listViewHolder.number.getVisibility() != View.VISIBLE) {
				listViewHolder.hasprop.setVisibility(View.VISIBLE);
			} else {
				listViewHolder.hasprop.setVisibility(View.GONE);
			}

			// Selected prop names are joined with "/" in parentheses, so props A and B give
			// "(A/B)"; INVISIBLE hides the text but keeps its space in the layout.
			List<GoodsProps> gps = information.getProps_selected();
			if (gps != null && gps.size() > 0) {
				GoodsProps gp;
				StringBuffer text = new StringBuffer();
				text.append("(");
				for (Iterator<GoodsProps> iterator = gps.iterator(); iterator
						.hasNext();) {
					gp = iterator.next();
					text.append(gp.getName());
					if (iterator.hasNext())
						text.append("/");
				}
				text.append(")");
				listViewHolder.zanqu.setText(text.toString());
				listViewHolder.zanqu.setVisibility(View.VISIBLE);
			} else {
				listViewHolder.zanqu.setVisibility(View.INVISIBLE);
			}

			// A null or blank URL sets the placeholder explicitly, which also replaces a picture
			// left over from a recycled row.
			if (information.getPic_url() != null
					&& !"".equals(information.getPic_url().trim())) {
				finalBitmap.display(listViewHolder.logo,
						information.getPic_url());
			} else {
				listViewHolder.logo.setImageResource(R.drawable.tu);
			}
			// The touch listener captures this bind's item, position and holder; a recycled row
			// gets a new one each time.
			listViewHolder.goods_item_content.setOnTouchListener(new ItemTouchListenner(listViewHolder.number, listViewHolder.num,
					information, position,listViewHolder));
			// Setting a click listener makes the row clickable, so it keeps receiving the touch
			// sequence through ACTION_UP, which the touch listener acts on.
			listViewHolder.goods_item_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}


	/**
	 * 根据convertView生成ListViewHolder。
	 */
	private ListViewHolder getListViewHolder(View view) {
		ListViewHolder listViewHolder = new ListViewHolder();
		listViewHolder.goods_item_content = (LinearLayout) view
				.findViewById(R.id.goods_item_content);
		listViewHolder.goods_name = (TextView) view.findViewById(R.id.name);
		listViewHolder.hasprop = (ImageView) view.findViewById(R.id.hasprop);
		listViewHolder.number = (LinearLayout) view.findViewById(R.id.number);
		listViewHolder.zanqu = (TextView) view.findViewById(R.id.zanqu);
		listViewHolder.unit = (TextView) view.findViewById(R.id.unit);
		listViewHolder.plus = (TextView) view.findViewById(R.id.plus);
		listViewHolder.num = (TextView) view.findViewById(R.id.good_num);
		listViewHolder.reduce = (TextView) view.findViewById(R.id.reduce);
		listViewHolder.logo = (ImageView) view.findViewById(R.id.logo);
		listViewHolder.point = (TextView) view
				.findViewById(R.id.point);
		return listViewHolder;
	}

	private  void setHaspropClickListener(final ListViewHolder listViewHolder,
			final GoodsResult information, final int position){
		// The cast fails unless mContext is a WaimaiGoodsActivity.
		final WaimaiGoodsActivity wga=(WaimaiGoodsActivity)mContext;
		ImageView hp = listViewHolder.hasprop;
		hp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wga.showGoodsProps(information, position);
				
			}
		});
	}

	/**
	 * 声明控件的类
	 * 
	 */
	public class ListViewHolder {
		/**
		 * Views found once per inflated row; point is used only for its screen x, which splits a
		 * row into its add and reduce areas.
		 */
		private TextView goods_name, zanqu, reduce, plus, num, unit;
		private TextView point;
		private ImageView logo,hasprop;
		private LinearLayout number;
		private LinearLayout goods_item_content;
	}

	/**
	 * Reads the current count from the TextView text, so that text must always be an integer; it
	 * adds one and adds the price to the total.
	 */
	private class PlusClickListener implements View.OnClickListener {
		private final WaimaiGoodsActivity wga = (WaimaiGoodsActivity) mContext;
		private TextView count;
		private GoodsResult gr;

		public PlusClickListener(TextView num, GoodsResult gr, int position) {
			this.count = num;
			this.gr = gr;
		}

		@Override
		public void onClick(View v) {
			int current = Integer.parseInt(count.getText().toString());
			String next = (current + 1) + "";
			count.setText(next);
			gr.setNumber(current + 1);
			wga.sumMoney(gr.getPrice(), true);
		}
	}

	private class ReduceClickListener implements View.OnClickListener {
		private final WaimaiGoodsActivity wga = (WaimaiGoodsActivity) mContext;
		private TextView count;
		private GoodsResult gr;
		private LinearLayout number;

		public ReduceClickListener(LinearLayout number, TextView num,
				GoodsResult gr, int position) {
			this.count = num;
			this.gr = gr;
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			// The price is subtracted before the count is checked; at 1 or below the count becomes
			// 0, and goods with props are taken out of the activity's goodResults and the list
			// refreshed, while plain goods are deselected and their counter hidden.
			int current = Integer.parseInt(count.getText().toString());
			wga.sumMoney(gr.getPrice(), false);
			if (current > 1) {
				String next = (current - 1) + "";
				count.setText(next);
				gr.setNumber(current - 1);
			} else {
				count.setText("0");
				if (gr.getHasProp() == 1) {
					wga.goodResults.remove(gr);
					wga.gadpter.notifyDataSetChanged();
				} else {
					gr.setSelected(false);
					gr.setNumber(0);
					number.setVisibility(View.GONE);
				}
			}
			// The bottom bar hides once the activity's total count drops below 1.
			if (wga.getSum_count() < 1) {
				wga.bottom.setVisibility(View.GONE);
			}
		}
	}

	private class LogoClickListener implements View.OnClickListener {
		private final WaimaiGoodsActivity wga = (WaimaiGoodsActivity) mContext;
		private TextView count;
		private GoodsResult gr;
		private LinearLayout number;

		public LogoClickListener(LinearLayout number, TextView num,
				GoodsResult gr, int position) {
			this.count = num;
			this.gr = gr;
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			int current = Integer.parseInt(count.getText().toString());
			String next = (current + 1) + "";
			// Plain goods always go up by one; goods with props go up only while their counter is
			// visible, that is, after a prop choice has been made.
			if (gr.getHasProp() == 0) {
				gr.setSelected(true);
				count.setText(next);
				gr.setNumber(current + 1);
				wga.sumMoney(gr.getPrice(), true);
				number.setVisibility(View.VISIBLE);
				wga.bottom.setVisibility(View.VISIBLE);
			} else {
				if (number.getVisibility() == View.VISIBLE) {
					gr.setSelected(true);
					count.setText(next);
					gr.setNumber(current + 1);
					wga.sumMoney(gr.getPrice(), true);
					number.setVisibility(View.VISIBLE);
					wga.bottom.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	private class ItemTouchListenner implements View.OnTouchListener {
		private final WaimaiGoodsActivity wga = (WaimaiGoodsActivity) mContext;
		private TextView count;
		private GoodsResult gr;
		private LinearLayout number;
		private ListViewHolder vh;
		private int position;
		
		public ItemTouchListenner(LinearLayout number, TextView num,
				GoodsResult gr, int position,ListViewHolder listViewHolder) {
			this.count = num;
			this.gr = gr;
			this.number = number;
			this.vh = listViewHolder;
			this.position = position;
		}
		
		// 抬起时：触点在 point 右侧则减少数量，否则增加数量
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 // Screen coordinates of the point view; its x is compared with the raw screen x of
			 // the touch.
			 int[] location = new int[2];   
			 vh.point.getLocationOnScreen(location);   
			 int x = location[0];   
			// Only ACTION_UP acts, so one tap changes the count once.
			if(event.getAction() == MotionEvent.ACTION_UP){
				// Goods with props and a hidden counter open the prop chooser instead of changing
				// any count.
				if (gr.getHasProp() == 1
						&& number.getVisibility() != View.VISIBLE) {
					wga.showGoodsProps(gr, position);
				}else{
					// Touches right of the point x reduce the count, and anything else adds one; both
					// are screen x.
					if(event.getRawX()>x){
						int current = Integer.parseInt(count.getText().toString());
						// A count of 3 becomes 2 and subtracts the price once; 1 becomes 0 and
						// deselects or removes the item; 0 changes neither the count nor the total
						// but still checks the bottom bar.
						if (current > 1) {
							wga.sumMoney(gr.getPrice(), false);
							String next = (current - 1) + "";
							count.setText(next);
							gr.setNumber(current - 1);
						}else if(current ==1){
							wga.sumMoney(gr.getPrice(), false);
							count.setText("0");
							if (gr.getHasProp() == 1) {
								wga.goodResults.remove(gr);
								wga.gadpter.notifyDataSetChanged();
							} else {
								gr.setSelected(false);
								gr.setNumber(0);
								number.setVisibility(View.GONE);
							}
						}
						if (wga.getSum_count() < 1) {
							wga.bottom.setVisibility(View.GONE);
						}
					}else{
						int current = Integer.parseInt(count.getText().toString());
						String next = (current + 1) + "";
						// Same rules as LogoClickListener: plain goods always add one, and goods
						// with props add one only while their counter is visible.
						if (gr.getHasProp() == 0) {
							gr.setSelected(true);
							count.setText(next);
							gr.setNumber(current + 1);
							wga.sumMoney(gr.getPrice(), true);
							number.setVisibility(View.VISIBLE);
							wga.bottom.setVisibility(View.VISIBLE);
						} else {
							if (number.getVisibility() == View.VISIBLE) {
								gr.setSelected(true);
								count.setText(next);
								gr.setNumber(current + 1);
								wga.sumMoney(gr.getPrice(), true);
								number.setVisibility(View.VISIBLE);
								wga.bottom.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			// Returning false leaves the event to the row's own touch handling, which the empty
			// click listener keeps active.
			return false;
		}
	}
}
