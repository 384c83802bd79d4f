/*
 * Follows one finished order from My orders through its detail and the shop rating screen, then
 * back, and finally checks the rating in the shop's comments. Screens are chained by taking each
 * started Intent with next() and starting its target with it. Results are handed back by hand with
 * receiveResult, first to the detail and then to My orders, which loads its list again. login,
 * start, texts, rows, click, layout and shanghusIntent come from WaimaiTestBase.
 */
package com.torronex.wxdj.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.person.model.MyOrders;
import com.torronex.wxdj.waimai.ShanghuInfoActivity;
import com.torronex.wxdj.waimai.ShanghuScoreActivity;
import com.torronex.wxdj.waimai.WaimaiTestBase;
import com.torronex.wxdj.waimai.model.ShanghuResultPack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyOrdersTest extends WaimaiTestBase {

	/**
	 * Returns the first position whose order has state 2 and commented 0, or -1 if there is none.
	 * The test needs such an order before rating and expects none afterwards.
	 */
	private int finishedUnrated(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			MyOrders o = (MyOrders) list.getAdapter().getItem(i);
			if (o.getState() == 2 && o.getCommented() == 0)
				return i;
		}
		return -1;
	}

	@Test
	public void finishedOrderIsRatedAndTheRatingShowsInTheShopsComments() throws Exception {
		login();
		PersonalHomeActivity home = start(PersonalHomeActivity.class, new Intent(app(), PersonalHomeActivity.class));
		home.goMyOrders(null);
		MyOrdersActivity orders = start(MyOrdersActivity.class, next(home));
		ListView list = (ListView) orders.findViewById(R.id.orders_list);
		int pos = finishedUnrated(list);
		assertTrue(pos >= 0);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		Intent detail = next(orders);
		MyOrdersInfoActivity info = start(MyOrdersInfoActivity.class, detail);
		String shown = texts(info.getWindow().getDecorView());
		// The totals follow the rows below: 2 × 12.0 + 9.0 + 2.0 delivery = 35.0, and 2 + 1 = 3
		// items, with delivery not counted.
		assertTrue(shown, shown.contains("老街饺子馆|完成|") && shown.contains("共3份  总价 ￥35.0|"));
		assertEquals("猪肉白菜饺子|X 2|¥12.0|酸辣汤(大份)|X 1|¥9.0|配送费||¥2.0|",
				rows((ListView) info.findViewById(R.id.orders_info_list)));

		click(info.getWindow().getDecorView(), "评价商户");
		Intent rate = next(info);
		// The rating screen gets the shop id as the string extra sid.
		assertEquals("1", rate.getStringExtra("sid"));
		ShanghuScoreActivity score = start(ShanghuScoreActivity.class, rate);
		((RatingBar) score.findViewById(R.id.movie_comment_grade)).setRating(4);
		((TextView) score.findViewById(R.id.ed_comment)).setText("味道不错");
		click(score.getWindow().getDecorView(), "提交");
		settle();
		// After settle the score is accepted, a toast confirms it, and the score screen finishes.
		assertEquals("评分成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(score.isFinishing());

		// the result goes back through the order detail to My orders, which loads again
		shadowOf(info).receiveResult(rate, shadowOf(score).getResultCode(), null);
		// Receiving the score result makes the detail finish as well, and its own result code is
		// then passed on to My orders.
		assertTrue(info.isFinishing());
		shadowOf(orders).receiveResult(detail, shadowOf(info).getResultCode(), null);
		settle();
		layout();
		// After the reload, no finished order is left unrated.
		assertEquals(-1, finishedUnrated(list));

		// The first shop in the initial shop pack is the one that was rated, so its comments must
		// begin with the masked mobile and the new text.
		ShanghuResultPack shops = (ShanghuResultPack) shanghusIntent().getSerializableExtra("init_data");
		ShanghuInfoActivity shop = start(ShanghuInfoActivity.class,
				new Intent(app(), ShanghuInfoActivity.class).putExtra("shanghu_info", shops.getShanghus().get(0)));
		String comments = texts(shop.findViewById(R.id.comments));
		assertTrue(comments, comments.startsWith("138*****001|味道不错|"));
		// the order can no longer be rated
		info = start(MyOrdersInfoActivity.class, new Intent(app(), MyOrdersInfoActivity.class)
				.putExtra("init_data", (MyOrders) list.getAdapter().getItem(pos)));
		assertEquals(View.GONE, info.findViewById(R.id.orders_info_score).getVisibility());
	}
}
