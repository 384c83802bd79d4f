/*
 * Robolectric tests of the takeaway flow, built on the helpers of WaimaiTestBase. The home tile
 * locates and lists shops, a shop row opens its menu, and menu taps add and remove portions. The
 * order detail adds a delivery fee and posts the order to WaimaiApi, and the shop info screen
 * lists price tiers and comments and can call the shop. WaimaiApi.ORDERS is a shared static list,
 * so the order test compares against its size before the test rather than against zero. The test
 * that races two shop loads runs background work one task at a time with background.runNext(),
 * then drains the main looper.
 */
package com.torronex.wxdj.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.db.dao.AddressDAO;
import com.torronex.wxdj.db.domain.Address;
import com.torronex.wxdj.person.MyOrdersActivity;
import com.torronex.wxdj.util.BaiduLocationUtil;
import com.torronex.wxdj.waimai.model.GoodsResultPack;
import com.torronex.wxdj.waimai.model.ShanghuResult;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.WaimaiApi;

public class WaimaiShanghuTest extends WaimaiTestBase {

	@Test
	public void tileListsShopsWithDistanceAndMinimumSpendAndClosedShopRefusesMenu() throws Exception {
		WaimaiShanghuActivity shops = start(WaimaiShanghuActivity.class, shanghusIntent());
		ListView list = (ListView) shops.findViewById(R.id.shanghus);
		// Three shops: the first two are open and the third refuses its menu.
		assertEquals(3, list.getAdapter().getCount());
		// 老街饺子馆 is about 270 m away: the first tier (up to 1000 m) applies
		String first = texts(list.getChildAt(0));
		// texts() joins every visible TextView with |, so the pattern lists name, address, an
		// unchecked field, distance and minimum spend; 2\d\d accepts 200 to 299 m.
		assertTrue(first, first.matches("老街饺子馆\\|太平路18号\\|.*\\|距2\\d\\dm\\|起送价 15.0￥\\|"));
		// 川味小厨 is about 1 km away: the tier up to 2000 m applies
		assertTrue(texts(list.getChildAt(1)), texts(list.getChildAt(1)).matches(".*距1\\d{3}m\\|起送价 20.0￥\\|"));

		// The closed shop raises a toast and starts nothing, so next() returns null.
		list.performItemClick(list.getChildAt(2), 2, 2);
		settle();
		assertEquals("该商铺已停业,请选择其他时段!", ShadowToast.getTextOfLatestToast());
		assertNull(next(shops));
	}

	@Test
	public void secondShopTappedWhileTheFirstLoadsKeepsEachShopWithItsGoodsAndDialog() throws Exception {
		WaimaiShanghuActivity shops = start(WaimaiShanghuActivity.class, shanghusIntent());
		ListView list = (ListView) shops.findViewById(R.id.shanghus);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Cancelling the first shop's loading dialog does not stop its load, and its goods screen
		// still opens later.
		ShadowDialog.getLatestDialog().cancel();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Dialog second = ShadowDialog.getLatestDialog();
		// the first shop's goods arrive while the second shop's still load
		background.runNext();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isShowing());
		// settle() finishes the second load, which dismisses its dialog.
		settle();
		assertFalse(second.isShowing());
		// the goods screens, latest first
		for (String shop : new String[] { "川味小厨", "老街饺子馆" }) {
			Intent goods = next(shops);
			// Each goods intent must carry a matching name and GoodsResultPack shop, so the two
			// results were not swapped.
			assertEquals(shop, goods.getStringExtra("shanghuName"));
			assertEquals(shop, ((GoodsResultPack) goods.getSerializableExtra("init_data")).getShanghu().getName());
		}
	}

	@Test
	public void menuTotalFollowsAdditionsRemovalsAndAnOption() throws Exception {
		WaimaiGoodsActivity menu = menu();
		assertEquals("老街饺子馆", ((TextView) menu.findViewById(R.id.waimai_goods_title)).getText());
		TextView sum = (TextView) menu.findViewById(R.id.waimai_goods_sum);
		// Row 0 is tapped twice and row 1 once, giving 3 portions for ￥39.0. After one removal
		// from each, 1 portion of ￥12.0 is left, so row 0 costs ￥12 and row 1 costs ￥15 (2 × 12 +
		// 15 = 39).
		tap(menu, 0, true);
		tap(menu, 0, true);
		tap(menu, 1, true);
		assertEquals(View.VISIBLE, menu.bottom.getVisibility());
		assertEquals("共3份  ￥39.0", sum.getText().toString());
		tap(menu, 0, false);
		tap(menu, 1, false);
		assertEquals("共1份  ￥12.0", sum.getText().toString());
		tap(menu, 0, false);
		// Removing the last portion hides the bottom bar.
		assertEquals(View.GONE, menu.bottom.getVisibility());

		// 酸辣汤 has options: a tap asks for one, and the choice becomes its own line
		tap(menu, 2, true);
		// Item 1 of the option dialog is 大份. The choice adds a new row, so goodResults grows from
		// 4 to 5, and the row shows the option in brackets at ￥9.0 each.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		layout();
		assertEquals(5, menu.goodResults.size());
		assertTrue(texts(row((ListView) menu.findViewById(R.id.waimai_goods_list), 3)).startsWith("酸辣汤|(大份)|￥ 9.0/份|+|1|"));
		assertEquals("共1份  ￥9.0", sum.getText().toString());
		// Tapping the option row adds to that same row: 2 × ￥9.0 = ￥18.0.
		tap(menu, 3, true);
		assertEquals("共2份  ￥18.0", sum.getText().toString());
		tap(menu, 3, false);
		tap(menu, 3, false);
		// Taking the option row to zero removes it again, back to 4 rows.
		assertEquals(4, menu.goodResults.size());
		assertEquals(View.GONE, menu.bottom.getVisibility());
	}

	@Test
	public void confirmedOrderIsStoredAndListedInMyOrders() throws Exception {
		// login() sets the phone number the stored order carries; the address added to AddressDAO
		// supplies its name and street text.
		login();
		Address a = new Address();
		a.setName("张三");
		a.setContent("太平路20号");
		new AddressDAO(app()).add(a);
		// ORDERS is static and shared, so the count before this test is the baseline.
		int before = WaimaiApi.ORDERS.size();
		WaimaiGoodsActivity menu = menu();
		// ￥12 is below the shop's minimum spend: the menu stays
		tap(menu, 0, true);
		click(menu.bottom, "选好了");
		assertEquals("未达到起送价15.0元", ShadowToast.getTextOfLatestToast());
		assertNull(next(menu));
		// Empties the cart before the real selection.
		tap(menu, 0, false);

		tap(menu, 1, true);
		tap(menu, 2, true);
		// Option 0 is 小份, which is stored as the second line's prop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		layout();
		click(menu.bottom, "选好了");
		WaimaiOrderDetailActivity order = start(WaimaiOrderDetailActivity.class, next(menu));
		View root = order.getWindow().getDecorView();
		// The detail screen shows the ￥2.0 delivery fee and ￥23.0 for 2 portions.
		assertTrue(texts(root), texts(root).contains("配送费 ￥2.0|共2份  合计 ￥23.0|"));
		((ListView) order.findViewById(R.id.waimai_order_list)).getChildAt(0).findViewById(R.id.plus).performClick();
		// The plus on the first order row adds another ￥15 portion: 23 + 15 = ￥38.0 for 3
		// portions.
		assertEquals("共3份  合计 ￥38.0", ((TextView) order.findViewById(R.id.waimai_order_sum)).getText().toString());
		((TextView) order.findViewById(R.id.waimai_order_bak)).setText("不要香菜");
		// Nothing is posted until 提交订单 is clicked.
		assertEquals(before, WaimaiApi.ORDERS.size());
		click(root, "提交订单");
		settle();

		assertEquals(before + 1, WaimaiApi.ORDERS.size());
		WaimaiApi.Order stored = WaimaiApi.ORDERS.get(before);
		assertEquals("13800000001", stored.phone);
		assertEquals("张三 太平路20号", stored.address);
		assertEquals("不要香菜", stored.bak);
		assertEquals(3, stored.count);
		assertEquals(38.0, stored.money, 0.001);
		assertEquals("小份", stored.lines.get(1).prop);

		// After submitting, the order screen opens MyOrdersActivity, whose first row shows the new
		// order waiting for the shop.
		Intent orders = next(order);
		assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
		MyOrdersActivity my = start(MyOrdersActivity.class, orders);
		String row = texts(((ListView) my.findViewById(R.id.orders_list)).getChildAt(0));
		assertTrue(row, row.contains("老街饺子馆|") && row.contains("已点3份|总价 ￥38.0|等待商家接单|"));
	}

	@Test
	public void shopInfoListsTiersAndCommentsAndCallsTheShop() throws Exception {
		WaimaiGoodsActivity menu = menu();
		click(menu.getWindow().getDecorView(), "商家");
		Intent info = next(menu);
		assertEquals("老街饺子馆", ((ShanghuResult) info.getSerializableExtra("shanghu_info")).getName());
		ShanghuInfoActivity shop = start(ShanghuInfoActivity.class, info);
		// Two tiers, each with minimum spend, fee and range: ￥15 and ￥2 up to 1000m, then ￥30 and
		// ￥5 up to 3Km.
		assertEquals("￥15.0元|￥2.0元|1000m|￥30.0元|￥5.0元|3Km|", texts(shop.findViewById(R.id.ladder)));
		String comments = texts(shop.findViewById(R.id.comments));
		assertTrue(comments, comments.contains("139*****678|送餐很快|") && comments.contains("王五|饺子很好吃|"));

		shop.showPhoneDialog(shop.findViewById(R.id.info_phone));
		// btn2 of the phone dialog places the call, with the shop number as a tel: URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		Intent call = next(shop);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:04536921001", call.getDataString());
	}

	@Test
	public void locationStartedAgainStopsTheEarlierClient() {
		// started twice, then stopped before any fix: no client is left to store a location
		BaiduLocationUtil.startLocation(app());
		// The second start must stop the first client. Otherwise, after stopLocation, the first
		// client could still store a fix in app().getLocation().
		BaiduLocationUtil.startLocation(app());
		BaiduLocationUtil.stopLocation();
		settle();
		assertNull(app().getLocation());

		// the takeaway tile clicked twice lists the shops once, not again at every later fix
		assertNotNull(tile(4, 2));
		// A further 30 s of fixes must not start a second shop list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		settle();
		// Starts from the application context are recorded on the app's shadow, and none may
		// appear.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
