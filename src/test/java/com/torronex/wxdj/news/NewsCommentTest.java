/*
 * Tests the news article page and its comments screen: the loaded page URL and comment count,
 * posting a comment or a reply, the empty-state image, the login prompt, and loading more comments
 * when the list is dragged to its end. Expected counts come from NewsApi.COMMENTS, read under the
 * NewsApi class lock. Login is set on MyApp directly with a Person that carries only a mobile.
 * Articles are opened with the extras the news list passes, and the comments screen is reached by
 * tapping the count in the article's title bar and following the Intent that tap starts.
 */
package com.torronex.wxdj.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.news.model.NewsComment;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.person.model.Person;
import com.torronex.wxdj.util.MyWebView;
import com.torronex.wxdj.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.NewsApi;

/** J3: the article page with its comment count, commenting, the comments screen. */
public class NewsCommentTest extends WxdjTest {

	/**
	 * Base address for the expected page URL and for the direct posts below.
	 */
	private static final String SERVER = "http://localhost:8080/wxdj";

	private static int commentCount(long articleId) {
		int n = 0;
		// The list is read under the NewsApi class monitor; the result is the number of comments
		// whose articleId matches.
		synchronized (NewsApi.class) {
			for (NewsApi.Comment c : NewsApi.COMMENTS)
				n += c.articleId == articleId ? 1 : 0;
		}
		return n;
	}

	private static void login(String mobile) {
		// A null mobile sets no login, which logs the app out; otherwise the Person has only its
		// mobile set.
		Person person = null;
		if (mobile != null) {
			person = new Person();
			person.setMobile(mobile);
		}
		((MyApp) RuntimeEnvironment.getApplication()).setLogin(person);
	}

	/** Opens a news item with the extras the news list passes. */
	private News_Activity_Horizontal openArticle(long id) {
		// renum carries the current count so the title bar can show it; extra is 0 here, where the
		// long-distance bus button passes 1.
		Intent intent = new Intent().putExtra("id", id).putExtra("renum", commentCount(id)).putExtra("extra", 0);
		intent.setClassName("com.torronex.wxdj", "com.torronex.wxdj.news.News_Activity_Horizontal");
		return Robolectric.buildActivity(News_Activity_Horizontal.class, intent).setup().get();
	}

	/** Taps the article's comment count and opens the comments screen it starts. */
	private NewsCommentActivity openComments(News_Activity_Horizontal article) {
		// The count in the title bar also works as the button that opens the comments.
		article.findViewById(R.id.right_title_transparent_two).performClick();
		settle();
		Intent intent = shadowOf(article).getNextStartedActivity();
		return Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
	}

	private static List<NewsComment> shown(NewsCommentActivity comments) {
		ListView lv = (ListView) comments.findViewById(R.id.news_comment_headlistvieww);
		List<NewsComment> list = new ArrayList<NewsComment>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof NewsComment)
				list.add((NewsComment) lv.getAdapter().getItem(i));
		return list;
	}

	@Test
	public void articleShowsItsPageAndCommentCount() {
		News_Activity_Horizontal article = openArticle(1);
		MyWebView web = (MyWebView) article.findViewById(R.id.news_content_webview);
		assertEquals(SERVER + "/newsInfo.action?news.id=1", shadowOf(web.getmWebView()).getLastLoadedUrl());
		TextView count = (TextView) article.findViewById(R.id.right_title_transparent_two);
		assertEquals(commentCount(1) + "评论", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(View.VISIBLE, article.findViewById(R.id.news_content_buttom).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.callme).getVisibility());
	}

	@Test
	public void loggedInCommentRaisesTheCountAndShowsInTheCommentsScreen() {
		login("13800000001");
		int before = commentCount(2);
		News_Activity_Horizontal article = openArticle(2);
		// Opening the comment bar shows the input; after submit the count rises by one, so an
		// article with 4 comments would then read 5.
		article.findViewById(R.id.news_content_buttom_button_layout).performClick();
		assertEquals(View.VISIBLE, article.findViewById(R.id.news_content_buttom_submit_layout).getVisibility());
		((EditText) article.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("供暖效果很好");
		article.findViewById(R.id.news_content_submit).performClick();
		settle();
		assertEquals("发表评论成功!", ShadowToast.getTextOfLatestToast());
		assertEquals((before + 1) + "评论",
				((TextView) article.findViewById(R.id.right_title_transparent_two)).getText().toString());

		NewsCommentActivity comments = openComments(article);
		assertEquals("老城区供暖管网改造完工", ((TextView) comments.findViewById(R.id.news_comment_title)).getText().toString());
		// The new comment is listed first and shows the account's name, though the Person set here
		// carries only a mobile.
		NewsComment mine = shown(comments).get(0);
		assertEquals("供暖效果很好", mine.getContent());
		assertEquals("张三", mine.getAuthor());
	}

	@Test
	public void replyShowsUnderItsComment() {
		login("13800000002");
		NewsCommentActivity comments = openComments(openArticle(1));
		List<NewsComment> list = shown(comments);
		// The comment is found by its content, because its position depends on comments that
		// earlier tests added.
		int at = 0;
		while (!"希望早晚高峰多发几班车".equals(list.get(at).getContent()))
			at++;
		// no name on the account: the mobile shows with its middle hidden
		assertEquals("139*****003", list.get(at).getAuthor());

		ListView lv = (ListView) comments.findViewById(R.id.news_comment_headlistvieww);
		// The row's reply button picks that comment as the parent, so the next submit posts a
		// level-2 reply.
		lv.getAdapter().getView(at, null, lv).findViewById(R.id.news_comment_first_replay).performClick();
		((EditText) comments.findViewById(R.id.news_comment_edit)).setText("同意");
		comments.findViewById(R.id.news_comment_submit).performClick();
		settle();
		assertEquals("发表评论成功!", ShadowToast.getTextOfLatestToast());
		list = shown(comments);
		// After the reload, the reply sits directly below its parent.
		assertEquals("希望早晚高峰多发几班车", list.get(at).getContent());
		assertEquals("同意", list.get(at + 1).getContent());
		assertEquals(2, list.get(at + 1).getLevel().intValue());
		assertEquals("李四", list.get(at + 1).getAuthor());
		// after the reload: the nameless author is still masked, the reply takes the first-reply layout
		assertEquals("139*****003", list.get(at).getAuthor());
		assertNotNull(lv.getAdapter().getView(at + 1, null, lv).findViewById(R.id.news_comment_second_item_title));
	}

	@Test
	public void firstCommentHidesTheEmptyImage() {
		login("13800000001");
		NewsCommentActivity comments = openComments(openArticle(4));
		assertEquals(View.VISIBLE, comments.findViewById(R.id.news_comment_safa).getVisibility());
		comments.findViewById(R.id.news_content_buttom_button_layout).performClick();
		settle();
		// the submit bar sits whole at the bottom, below the list
		View bar = comments.findViewById(R.id.news_comment_submitbar);
		// The bar's bottom equals the container's height and its top meets the list's bottom, so
		// the list does not run under the bar.
		assertEquals(comments.findViewById(R.id.nc_layout).getHeight(), bar.getBottom());
		assertEquals(bar.getTop(), comments.findViewById(R.id.news_comment_headlistvieww).getBottom());
		((EditText) comments.findViewById(R.id.news_comment_edit)).setText("第一条评论");
		comments.findViewById(R.id.news_comment_submit).performClick();
		settle();
		assertEquals("第一条评论", shown(comments).get(0).getContent());
		assertEquals(View.GONE, comments.findViewById(R.id.news_comment_safa).getVisibility());
	}

	@Test
	public void loggedOutCommentAsksForLogin() {
		login(null);
		News_Activity_Horizontal article = openArticle(1);
		article.findViewById(R.id.news_content_buttom_button_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录后才可以发表评论", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, article.findViewById(R.id.news_content_buttom_submit_layout).getVisibility());

		NewsCommentActivity comments = openComments(article);
		// Logged out, the bar button starts login and the submit bar stays hidden.
		comments.findViewById(R.id.news_content_buttom_button_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, comments.findViewById(R.id.news_comment_submitbar).getVisibility());

		// a row's reply button asks for login the same way
		int before = commentCount(1);
		ListView lv = (ListView) comments.findViewById(R.id.news_comment_headlistvieww);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.news_comment_first_replay).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, comments.findViewById(R.id.news_comment_submitbar).getVisibility());
		// logged in afterwards, the comment bar posts a comment, not a reply to that row
		login("13800000001");
		comments.findViewById(R.id.news_content_buttom_button_layout).performClick();
		((EditText) comments.findViewById(R.id.news_comment_edit)).setText("登录后再评论");
		comments.findViewById(R.id.news_comment_submit).performClick();
		settle();
		assertEquals(before + 1, commentCount(1));
		synchronized (NewsApi.class) {
			// Level 1 is a top-level comment, where a reply would be level 2.
			assertEquals(1, NewsApi.COMMENTS.get(NewsApi.COMMENTS.size() - 1).level);
		}
	}

	@Test
	public void scrollingToTheEndLoadsMoreComments() {
		// a reader registers, sets no name and comments eleven times on the item
		AccountApi.CODES.put("13900000501", "1234");
		List<NameValuePair> reg = new ArrayList<NameValuePair>();
		reg.add(new BasicNameValuePair("person.mobile", "13900000501"));
		reg.add(new BasicNameValuePair("person.yzm", "1234"));
		reg.add(new BasicNameValuePair("person.pwd", "abc123"));
		NetUtil.getResponseForPost(SERVER + "/regist.action", reg, null);
		for (int i = 0; i < 11; i++) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("news.articleAuthor", "13900000501"));
			form.add(new BasicNameValuePair("news.content", "第" + i + "条"));
			// parentid names the article, here 3, and articleAuthor is the registered mobile.
			form.add(new BasicNameValuePair("news.parentid", "3"));
			assertNotNull(NetUtil.getResponseForPost(SERVER + "/submitNewsComment.action", form, null));
		}
		NewsCommentActivity comments = openComments(openArticle(3));
		// Only 10 comments load at first, so the eleventh waits for the next page.
		assertEquals(10, shown(comments).size());
		ListView lv = (ListView) comments.findViewById(R.id.news_comment_headlistvieww);
		// Up to ten drags, stopping once more than 10 are shown; each drag moves the finger from y
		// 300 to 0 in 20-pixel steps over 320 ms.
		for (int i = 0; i < 10 && shown(comments).size() == 10; i++) {
			long t = SystemClock.uptimeMillis();
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
			for (int y = 280; y >= 0; y -= 20)
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, 0, 0));
			settle();
		}
		assertEquals(11, shown(comments).size());
		// The oldest of the eleven, posted first, lands at index 10, on the second page.
		assertEquals("第0条", shown(comments).get(10).getContent());
		assertEquals("139*****501", shown(comments).get(10).getAuthor());
	}
}
