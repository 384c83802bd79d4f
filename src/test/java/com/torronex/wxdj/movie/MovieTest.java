/*
 * Checks two movie screens. A cinema tile opens the horizontal page, which loads the cinema's
 * server page in its web view. The ticket tabs' movie tab lists seven films in a gallery that
 * flips with a rotation. The fetch helper reads a URL over HttpURLConnection so the test can
 * confirm that the loaded page contains the cinema heading.
 */
package com.torronex.wxdj.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.movie.model.MovieHotFilms;
import com.torronex.wxdj.movie.web.CinimerWebActivity;
import com.torronex.wxdj.movie.web.Movie_Activity_Horizontal;
import com.torronex.wxdj.util.GalleryFlow;
import com.torronex.wxdj.util.MyWebView;
import com.torronex.wxdj.util.RotateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MovieTest extends WxdjTest {

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads single bytes until -1 and decodes the whole buffer once as UTF-8, so multi-byte
		// characters are never split between reads.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toString("UTF-8");
	}

	@Test
	public void cinemaOpensItsPage() throws Exception {
		CinimerWebActivity cinemas = Robolectric.buildActivity(CinimerWebActivity.class).setup().get();
		cinemas.findViewById(R.id.cinimer2).performClick();
		Intent started = shadowOf(cinemas).getNextStartedActivity();
		assertEquals(Movie_Activity_Horizontal.class.getName(), started.getComponent().getClassName());

		Movie_Activity_Horizontal page = Robolectric.buildActivity(Movie_Activity_Horizontal.class, started).setup().get();
		assertEquals("华夏国际影城", ((TextView) page.findViewById(R.id.middle_transparent_text)).getText().toString());
		MyWebView web = (MyWebView) page.findViewById(R.id.movie_content_webview);
		// The shadow of the inner WebView records the last URL it was asked to load.
		String url = shadowOf(web.getmWebView()).getLastLoadedUrl();
		assertEquals(page.getString(R.string.serverPath) + "/movieWebHuaxia.action", url);
		assertTrue(fetch(url).contains("<h2>华夏国际影城</h2>"));
	}

	@Test
	public void galleryTabShowsFilmsAndFlips() {
		TicketTabActivity tabs = Robolectric.buildActivity(TicketTabActivity.class).setup().get();
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag("movie");
		// The movie tab's content is an Intent, so its activity is built from that Intent.
		Intent content = shadowOf(spec).getContentAsIntent();
		assertEquals(TicketMovieActivity.class.getName(), content.getComponent().getClassName());

		TicketMovieActivity films = Robolectric.buildActivity(TicketMovieActivity.class, content).setup().get();
		GalleryFlow gallery = (GalleryFlow) films.findViewById(R.id.Gallery01);
		assertEquals(7, gallery.getAdapter().getCount());
		// Item 3 is the fourth film of seven.
		assertEquals("电影名[3]", ((MovieHotFilms) gallery.getAdapter().getItem(3)).getFilmName());
		assertEquals(1, ((SeekBar) films.findViewById(R.id.movie_page_position)).getProgress());

		films.findViewById(R.id.ticket_right_btn).performClick();
		// The flip starts a RotateAnimation on the gallery's container.
		assertTrue(films.findViewById(R.id.movie_fr_gallery).getAnimation() instanceof RotateAnimation);
	}
}
