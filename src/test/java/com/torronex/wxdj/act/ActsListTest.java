/*
 * Opens ActsListActivity and waits for its list to load. Checks that the row count matches
 * NewsApi.ACTS, that the last and newest entry is shown first, and that its id is stored as the
 * "actsUNRead" marker. Then clicks that row and builds News_Activity_Horizontal from the resulting
 * intent. Finally it taps the callme view and the dialog's confirm button, expecting the
 * booking-success toast.
 */
package com.torronex.wxdj.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.news.News_Activity_Horizontal;
import com.torronex.wxdj.news.model.Information;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.NewsApi;

/** J4: the activities list opens an activity page, whose booking dialog confirms. */
public class ActsListTest extends WxdjTest {

	/**
	 * Depth-first search for a TextView whose text equals the given string exactly. Returns null
	 * when none exists.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void listOpensAnActivityPageThatTakesBookings() {
		Intent tile = new Intent();
		tile.setClassName("com.torronex.wxdj", "com.torronex.wxdj.act.ActsListActivity");
		ActsListActivity acts = Robolectric.buildActivity(ActsListActivity.class, tile).setup().get();
		settle();
		ListView lv = (ListView) acts.findViewById(R.id.lv);
		assertEquals(NewsApi.ACTS.size(), lv.getAdapter().getCount());
		// The list shows the newest item first, which is the last element of ACTS.
		NewsApi.Article newest = NewsApi.ACTS.get(NewsApi.ACTS.size() - 1);
		Information first = (Information) lv.getAdapter().getItem(0);
		assertEquals(newest.title, first.getTitle());
		// Opening the list stores the newest id under "actsUNRead", the same key MainActivityTest
		// uses to count unread items for the home badge.
		assertEquals(newest.id + "", acts.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("actsUNRead", null));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent intent = shadowOf(acts).getNextStartedActivity();
		assertEquals(newest.id, intent.getLongExtra("id", -1));
		assertEquals(2, intent.getIntExtra("extra", -1));
		News_Activity_Horizontal page = Robolectric.buildActivity(News_Activity_Horizontal.class, intent).setup().get();
		// With the extras from the list, the page hides news_content_buttom.
		assertEquals(View.GONE, page.findViewById(R.id.news_content_buttom).getVisibility());
		page.findViewById(R.id.callme).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Presses the dialog's "确定" button, found by its label because the dialog exposes no view
		// id here.
		withText(dialog.getWindow().getDecorView(), "确定").performClick();
		assertEquals("预约成功,请等待客服人员联系您!", ShadowToast.getTextOfLatestToast());
	}
}
