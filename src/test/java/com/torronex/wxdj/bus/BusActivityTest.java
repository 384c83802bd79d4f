/*
 * Drives the bus screen through Robolectric: keyword search for stations or lines, tapping a
 * result to open a station or line detail screen, flipping a line's direction, and the
 * long-distance button. Helpers type a keyword and click search, read a list's adapter back as
 * names, and tap rows. The follow helper builds the next activity from the exact Intent the
 * previous one started, so each detail screen gets the extras its caller put in. Each test starts
 * its own bus screen.
 */
package com.torronex.wxdj.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;
import com.torronex.wxdj.bus.model.BusResult;
import com.torronex.wxdj.bus.model.StationResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BusActivityTest extends WxdjTest {

	/** The home tile starts the bus screen with no extras. */
	private BusActivity start() {
		// setup() runs the lifecycle through resume, so the layout and its click listeners exist
		// before any click.
		return Robolectric.buildActivity(BusActivity.class, new Intent()).setup().get();
	}

	private void search(Activity a, String keyword) {
		((EditText) a.findViewById(R.id.bus_search_edit)).setText(keyword);
		a.findViewById(R.id.bus_search_button).performClick();
		settle();
	}

	/**
	 * The bus lists hold either StationResult or BusResult items; any other item type fails the
	 * cast to BusResult.
	 */
	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.add(item instanceof StationResult ? ((StationResult) item).getName() : ((BusResult) item).getName());
		}
		return names;
	}

	private static void tap(ListView lv, int position) {
		// getView builds a fresh row so performItemClick has a view to pass; the position also
		// serves as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Starts the detail screen the given one asked for, with the extras it put in. */
	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the Intent it returns, so a second follow on the same
		// activity reads the next one; if none was started, the null Intent fails on getComponent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void stationSearchListsMatchesAndEmptyKeywordIsRefused() {
		BusActivity bus = start();
		search(bus, "");
		// An empty keyword is refused with a toast, and the same screen is then reused for a real
		// search.
		assertEquals("请输入关键字进行模糊查询!", ShadowToast.getTextOfLatestToast());
		search(bus, "站");
		ListView stations = (ListView) bus.findViewById(R.id.bus_store_list_zd);
		assertEquals(List.of("火车站", "长途客运站"), names(stations));
		// Once results are listed, the help text is hidden.
		assertEquals(TextView.GONE, bus.findViewById(R.id.bus_help_text).getVisibility());
	}

	@Test
	public void lineSearchListsLines() {
		BusActivity bus = start();
		// Switches the search mode from stations to lines before searching.
		bus.findViewById(R.id.bus_line).performClick();
		search(bus, "1");
		ListView lines = (ListView) bus.findViewById(R.id.bus_store_list_xl);
		assertEquals(TextView.VISIBLE, lines.getVisibility());
		assertEquals(List.of("1", "1", "15", "15", "环1"), names(lines));
		BusResult back = (BusResult) lines.getAdapter().getItem(1);
		assertEquals(2, back.getDirection());
		assertEquals("大学城—火车站", back.getFirst_last());
	}

	/** A station → the lines through it → one of them, which opens in direction "1". */
	@Test
	public void tappingStationListsLinesThroughIt() {
		BusActivity bus = start();
		search(bus, "体育");
		// Row 0 is the first station matching the keyword.
		tap((ListView) bus.findViewById(R.id.bus_store_list_zd), 0);
		settle();
		Station_detail_Activity station = follow(bus, Station_detail_Activity.class);
		assertEquals("站点详情", text(station, R.id.busAndstation_title));
		assertEquals("经过体育馆有以下车次", text(station, R.id.bus_detail_title));
		ListView lines = (ListView) station.findViewById(R.id.bus_detail_list_layout);
		assertEquals(List.of("1", "15", "环1"), names(lines));

		tap(lines, 1);
		settle();
		Bus_detail_Activity line = follow(station, Bus_detail_Activity.class);
		assertEquals("15路  行车方向  下行", text(line, R.id.bus_detail_title));
		assertEquals(List.of("火车站", "百货大楼", "体育馆", "开发区"),
				names((ListView) line.findViewById(R.id.bus_detail_list_layout)));
	}

	@Test
	public void tappingLineListsStationsAndFlipReloadsOtherWay() {
		BusActivity bus = start();
		bus.findViewById(R.id.bus_line).performClick();
		search(bus, "1");
		ListView found = (ListView) bus.findViewById(R.id.bus_store_list_xl);
		tap(found, 0);
		settle();
		Bus_detail_Activity line = follow(bus, Bus_detail_Activity.class);
		assertEquals("线路详情", text(line, R.id.busAndstation_title));
		assertEquals("1路  行车方向  下行", text(line, R.id.bus_detail_title));
		ListView stations = (ListView) line.findViewById(R.id.bus_detail_list_layout);
		assertEquals(List.of("火车站", "人民广场", "中心医院", "体育馆", "大学城"), names(stations));

		// Clicking the title flips the direction and refills the same ListView, so the reference
		// taken above sees the reversed stations.
		line.findViewById(R.id.bus_detail_title).performClick();
		settle();
		assertEquals("1路  行车方向  上行", text(line, R.id.bus_detail_title));
		assertEquals(List.of("大学城", "体育馆", "中心医院", "人民广场", "火车站"), names(stations));

		// the ring line runs one way only: flipping keeps its stations and says so
		tap(found, 4);
		settle();
		Bus_detail_Activity ring = follow(bus, Bus_detail_Activity.class);
		ListView ringStations = (ListView) ring.findViewById(R.id.bus_detail_list_layout);
		assertEquals(5, ringStations.getAdapter().getCount());
		ring.findViewById(R.id.bus_detail_title).performClick();
		settle();
		assertEquals("该线路为环线", ShadowToast.getTextOfLatestToast());
		assertEquals(5, ringStations.getAdapter().getCount());
	}

	@Test
	public void longDistanceButtonOpensItsPage() throws Exception {
		BusActivity bus = start();
		bus.findViewById(R.id.bus_changtu_button).performClick();
		Intent page = shadowOf(bus).getNextStartedActivity();
		assertEquals("com.torronex.wxdj.news.News_Activity_Horizontal", page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("extra", 0));
		// The url extra is fetched over HTTP to show it points at a real page, which needs the
		// server reachable from the test.
		HttpURLConnection conn = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			assertTrue(s.next().contains("长途客运"));
		}
		// The button started exactly one activity.
		assertNull(shadowOf(bus).getNextStartedActivity());
	}
}
