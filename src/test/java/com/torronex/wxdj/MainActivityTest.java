/*
 * Robolectric tests of the home grid. start builds MainActivity, lets startup background work
 * finish, and lays the screen out at 320×2000 so all 13 tiles are grid children. click lays out
 * again, clicks a tile by adapter position and returns the next started intent, or null. The tests
 * check: unread badges derived from stored preference markers, the screen each tile opens,
 * clicking in a scrolled grid, the violation tile following ViolateApi.server, the share chooser,
 * and the coupons toast.
 */
package com.torronex.wxdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torronex.wxdj.util.BadgeView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.NewsApi;
import standin.server.ViolateApi;

public class MainActivityTest extends WxdjTest {

	private MainActivity home;
	private GridView grid;

	private void start() {
		// setup() runs the activity through create, start and resume. settle then runs the
		// AsyncTasks that startup queued.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		grid = (GridView) home.findViewById(R.id.main_grid);
		layOut(2000);
	}

	/** Lays the screen out at the given height (2000: every tile is a child of the grid). */
	private void layOut(int height) {
		View decor = home.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, height);
	}

	/** Clicks the tile at a grid position and returns the screen it starts (or null). */
	private Intent click(int position) {
		layOut(2000);
		return clickShown(position);
	}

	/** Clicks a tile as it is laid out now. */
	private Intent clickShown(int position) {
		// Grid children are only the tiles laid out now, so the child index is the position minus
		// the first visible position. At the top, this is just the position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		settle();
		// Each call consumes the recorded intent, so a tile that starts nothing returns null.
		return shadowOf(home).getNextStartedActivity();
	}

	private static String badge(View v) {
		// A hidden badge counts as no badge.
		if (v instanceof BadgeView)
			return v.getVisibility() == View.VISIBLE ? ((BadgeView) v).getText().toString() : null;
		// Depth-first. The first visible badge found anywhere under the view is returned.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String b = badge(((ViewGroup) v).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}

	/**
	 * For example, ids 3, 5 and 8 with marker 3 give 2.
	 */
	private static int newer(java.util.List<NewsApi.Article> list, long marker) {
		int n = 0;
		for (NewsApi.Article a : list)
			if (a.id > marker)
				n++;
		return n;
	}

	@Test
	public void startShowsThirteenTilesWithUnreadBadges() {
		start();
		assertEquals(13, grid.getChildCount());
		// With no markers stored, tiles 0 and 1 show no badge.
		assertNull(badge(grid.getChildAt(0)));
		assertNull(badge(grid.getChildAt(1)));

		// Each marker is the smallest id, so every other article in the list counts as unread.
		long newsMarker = Long.MAX_VALUE, actsMarker = Long.MAX_VALUE;
		for (NewsApi.Article a : NewsApi.NEWS)
			newsMarker = Math.min(newsMarker, a.id);
		for (NewsApi.Article a : NewsApi.ACTS)
			actsMarker = Math.min(actsMarker, a.id);
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE).edit()
				.putString("newsUNRead", newsMarker + "").putString("actsUNRead", actsMarker + "").commit();
		// A fresh start reads the stored markers back.
		start();
		assertEquals(newer(NewsApi.NEWS, newsMarker) + "", badge(grid.getChildAt(0)));
		assertEquals(newer(NewsApi.ACTS, actsMarker) + "", badge(grid.getChildAt(1)));
		click(0);
		// Once the news tile is clicked, its badge is no longer shown.
		assertNull(badge(grid.getChildAt(0)));
	}

	@Test
	public void eachTileStartsItsScreen() {
		start();
		// Null entries mark tiles that do not start a screen directly on click; they are covered
		// below or in other tests.
		String[] screens = { "news.NewsMainActivity", "act.ActsListActivity", "violate.Violate_main_Activity",
				"inspection.InspectionActivity", null, "weather.WeatherCityActivity", null,
				"movie.web.CinimerWebActivity", "carmanager.CarManagerActivity", "bus.BusActivity",
				"person.LoginActivity", null, "feedback.FeedBackActivity_Main" };
		for (int position = 0; position < screens.length; position++)
			if (screens[position] != null)
				assertEquals("tile " + position, "com.torronex.wxdj." + screens[position],
						click(position).getComponent().getClassName());

		// a scrolled grid: the clicked tile is not the grid's child number <position>
		layOut(300);
		// At height 300 only some tiles are children, so selecting 12 scrolls and makes the child
		// index differ from the position.
		grid.setSelection(12);
		layOut(300);
		assertEquals("com.torronex.wxdj.feedback.FeedBackActivity_Main", clickShown(12).getComponent().getClassName());

		// takeaway: the first fix stores the location, the next one lists the shops
		assertNull(click(4));
		// Advances the main looper's clock so delayed location work runs, then settle lets the
		// shop list start.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		settle();
		Intent shops = shadowOf(home).getNextStartedActivity();
		assertEquals("com.torronex.wxdj.waimai.WaimaiShanghuActivity", shops.getComponent().getClassName());
	}

	@Test
	public void violationTileFollowsTheServerThatIsUp() {
		start();
		try {
			// A shared static. The finally block puts it back to 0 so later tests start from the
			// default.
			ViolateApi.server = 2;
			Intent backup = click(2);
			assertEquals("com.torronex.wxdj.violate.Violate_backup_Activity", backup.getComponent().getClassName());
			// The backup screen gets the matching server path from resources as its "ip" extra.
			assertEquals(home.getString(R.string.violateBackup2Path), backup.getStringExtra("ip"));
		} finally {
			ViolateApi.server = 0;
		}
	}

	@Test
	public void shareTileHandsTheTextToTheChooser() {
		start();
		// Tile 11 wraps an ACTION_SEND intent in a chooser instead of starting a screen.
		Intent chooser = click(11);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("查违章、买车险、叫外卖、看电影、找活动、看资讯、查天气、查公交. http://www.portal.example",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void couponsTileShowsComingSoon() {
		start();
		// The coupons tile starts nothing and only shows a "coming soon" toast.
		assertNull(click(6));
		assertEquals("近期推出!", ShadowToast.getTextOfLatestToast());
	}
}
