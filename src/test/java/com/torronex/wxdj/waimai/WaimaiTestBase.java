package com.torronex.wxdj.waimai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.MainActivity;
import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.person.model.Person;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the takeaway screens from their home tile, and clicks and taps their views.
 */
public abstract class WaimaiTestBase extends WxdjTest {

	protected MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	protected void login() {
		Person p = new Person();
		p.setMobile("13800000001");
		app().setLogin(p);
	}

	/** Clicks a home-screen tile and returns the screen it starts, as the program joins them. */
	protected Intent tile(int position) {
		return tile(position, 1);
	}

	/** As tile(position), with the tile clicked the given number of times. */
	protected Intent tile(int position, int clicks) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		View decor = home.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 2000);
		for (int i = 0; i < clicks; i++) {
			grid.performItemClick(grid.getChildAt(position), position, position);
			settle();
		}
		// the takeaway tile lists the shops at its second location fix
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		settle();
		return next(home);
	}

	/** The takeaway tile (4): locate, then the shop list under "init_data". */
	protected Intent shanghusIntent() {
		return tile(4);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		layout();
		return activity;
	}

	protected Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The menu of the open shop 老街饺子馆, reached through its row in the shop list. */
	protected WaimaiGoodsActivity menu() throws Exception {
		WaimaiShanghuActivity shops = start(WaimaiShanghuActivity.class, shanghusIntent());
		ListView list = (ListView) shops.findViewById(R.id.shanghus);
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		return start(WaimaiGoodsActivity.class, next(shops));
	}

	/** Taps a menu row left (adds one) or right (removes one) of its point view. */
	protected void tap(WaimaiGoodsActivity menu, int row, boolean add) {
		View item = row((ListView) menu.findViewById(R.id.waimai_goods_list), row);
		int[] point = new int[2];
		item.findViewById(R.id.point).getLocationOnScreen(point);
		assertTrue(point[0] > 20);
		float x = add ? 10 : point[0] + 10;
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
		layout();
	}

	/** The laid-out view of a list row, scrolled into view first when needed. */
	protected View row(ListView list, int position) {
		if (position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			layout();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The rows of a list (with its header and footer views), each as texts(row). */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	protected void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The shown text of every view under root, in order, joined by "|". */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The first view of the given type under root. */
	protected static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T f = first(((ViewGroup) root).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Clicks the shown view whose text is the given one. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		assertTrue("no view " + text, v != null);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
