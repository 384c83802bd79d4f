/*
 * Drives the news list screen under Robolectric against the NewsApi articles. Each test starts the
 * activity as the home screen does, then compares the adapter's Information rows with the server's
 * titles put newest first. Drags sent to the pull-to-refresh layout or to the list trigger refresh
 * and paging, and settle(), inherited from WxdjTest, runs after each action and before the checks.
 * One test runs only the background tasks, to show that fetched rows are not applied until the
 * main thread runs.
 */
package com.torronex.wxdj.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.news.model.Information;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.NewsApi;

/** J2: the news list, its top pager, pull-to-refresh, load more, opening an article. */
public class NewsListTest extends WxdjTest {

	private NewsMainActivity activity;
	private ListView lv;

	/** Starts the list as home tile 0 does: by class name, no extras. */
	private void start() {
		Intent intent = new Intent();
		intent.setClassName("com.torronex.wxdj", "com.torronex.wxdj.news.NewsMainActivity");
		activity = Robolectric.buildActivity(NewsMainActivity.class, intent).setup().get();
		settle();
		// The ListView is fetched once after the first load; shownTitles reads its current adapter
		// on every call, so later refreshes are seen.
		lv = (ListView) activity.findViewById(R.id.lv);
	}

	/** Titles of the server's news, newest first. */
	private static List<String> serverTitles() {
		List<String> titles = new ArrayList<String>();
		// NEWS is read while holding the NewsApi class monitor. The copy is then reversed so the
		// newest comes first; for example, [a, b, c] becomes [c, b, a].
		synchronized (NewsApi.class) {
			for (NewsApi.Article a : NewsApi.NEWS)
				titles.add(a.title);
		}
		Collections.reverse(titles);
		return titles;
	}

	/** The list's news rows (header and footer left out). */
	private List<String> shownTitles() {
		List<String> titles = new ArrayList<String>();
		// getCount includes the header and footer rows, and the instanceof check drops them, so a
		// first page of ten articles gives exactly ten titles.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Information)
				titles.add(((Information) item).getTitle());
		}
		return titles;
	}

	/**
	 * Simulates a finger at x = 100: a DOWN at fromY, ten MOVEs 10 ms apart that each step a tenth
	 * of the distance, and an UP at 120 ms. From 50 to 400 the moves land at 85, 120 and so on up
	 * to 400, which is a downward pull; from 400 to 0 is an upward swipe that scrolls the list.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void showsFirstPageAndTopPagerAndOpensAnArticle() {
		start();
		List<String> titles = serverTitles();
		// The first page must be exactly the ten newest articles, in order.
		assertEquals(titles.subList(0, 10), shownTitles());
		int tops = 0;
		for (NewsApi.Article a : NewsApi.NEWS)
			tops += a.top ? 1 : 0;
		ViewPager pager = (ViewPager) lv.findViewById(R.id.viewpager);
		// The pager shows the top-flagged articles capped at five; with seven flagged it has five
		// pages, and with three it has three.
		assertEquals(Math.min(5, tops), pager.getAdapter().getCount());
		// Position 1 is used because position 0 is the header holding the pager. The first
		// article's id must already be saved under newsUNRead in the phone preferences.
		Information first = (Information) lv.getAdapter().getItem(1);
		assertEquals(first.getId() + "",
				activity.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("newsUNRead", null));

		// Clicking the first news row must open the horizontal article screen with that article's
		// id and renum, and extra 0.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(News_Activity_Horizontal.class.getName(), article.getComponent().getClassName());
		assertEquals(first.getId().longValue(), article.getLongExtra("id", -1));
		assertEquals(first.getRenum(), article.getIntExtra("renum", -1));
		assertEquals(0, article.getIntExtra("extra", -1));
	}

	@Test
	public void pullDownLoadsNewsPublishedSince() {
		start();
		NewsApi.Article fresh = NewsApi.publish("新闻发布会今日召开", "刚刚发布");
		drag(activity.findViewById(R.id.ptr_layout), 50, 400);
		settle();
		List<String> shown = shownTitles();
		assertEquals(fresh.title, shown.get(0));
		// The fresh article is on top and the ten earlier rows stay: 10 + 1 = 11.
		assertEquals(11, shown.size());
		// a second pull brings nothing twice
		drag(activity.findViewById(R.id.ptr_layout), 50, 400);
		settle();
		// The count stays at 11, so the second pull added no duplicate of the fresh article.
		assertEquals(11, shownTitles().size());
	}

	@Test
	public void newerNewsReachTheListOnlyOnTheMainThread() {
		start();
		NewsApi.publish("公交线路调整通知", "下周起实行");
		drag(activity.findViewById(R.id.ptr_layout), 50, 400);
		background.runAll();
		// the fetch has ended on its thread; the adapter's list changes only on the main thread
		assertEquals(10, shownTitles().size());
		// Once settle runs, the fetched row reaches the adapter and the new title is first.
		settle();
		assertEquals("公交线路调整通知", shownTitles().get(0));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPage() {
		start();
		List<String> titles = serverTitles();
		// Swipes up at most ten times, and stops as soon as the list grows past the first page.
		for (int i = 0; i < 10 && shownTitles().size() == 10; i++) {
			drag(lv, 400, 0);
			settle();
		}
		// Exactly the next ten newest are appended. The min covers a server with fewer than twenty
		// articles, and the next assertion requires more than ten so that paging is actually
		// exercised.
		assertEquals(titles.subList(0, Math.min(20, titles.size())), shownTitles());
		assertTrue(titles.size() > 10);
	}
}
