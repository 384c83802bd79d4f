/*
 * Robolectric tests of the weather screens. The city list starts WeatherActivity with a city name
 * and id. The activity loads the forecast and fills the current temperature, clothing index and
 * wind. It also builds a five-day strip of dates, icons, temperature ranges and weather texts. A
 * refresh must rebuild the strip rather than append to it, and an unknown city id leaves the main
 * layout invisible with a failure toast.
 */
package com.torronex.wxdj.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.WxdjTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeatherTest extends WxdjTest {

	private static String text(WeatherActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cityOpensItsWeatherWithFiveDaysAndIndexes() {
		WeatherCityActivity cities = Robolectric.buildActivity(WeatherCityActivity.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.weather_city_list);
		// Seven cities are listed, and position 0 is 牡丹江.
		assertEquals(7, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent started = shadowOf(cities).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("牡丹江", started.getStringExtra("cityName"));
		// The city id travels as a string extra, not a number.
		assertEquals("101050301", started.getStringExtra("cityid"));

		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, started).setup().get();
		settle();
		// The main layout is visible once the forecast has loaded, unlike the failure case below.
		assertEquals(View.VISIBLE, weather.findViewById(R.id.weacher_mainlayout).getVisibility());
		assertEquals("牡丹江", text(weather, R.id.weather_textview_cityname));
		// 牡丹江 today: 晴, -3℃~8℃, now 6℃, so the clothing index (index[1]) says 较冷
		assertEquals("6", text(weather, R.id.weather_textview_temp));
		assertEquals("穿衣指数          较冷", text(weather, R.id.weather_textview_realfeel_temp));
		assertEquals("建议着厚外套加毛衣等服装。", text(weather, R.id.weather_textview_description_realfeel));
		assertEquals("风向                  西北风", text(weather, R.id.weather_textview_wind));
		assertNotNull(((ImageView) weather.findViewById(R.id.weather_imageview_weather)).getDrawable());

		LinearLayout dates = (LinearLayout) weather.findViewById(R.id.weather_linearlayout_bottomobox_date);
		LinearLayout temps = (LinearLayout) weather.findViewById(R.id.weather_linearlayout_bottomobox_text);
		LinearLayout texts = (LinearLayout) weather.findViewById(R.id.weather_linearlayout_bottomobox_weather);
		assertEquals(5, dates.getChildCount());
		assertEquals(5, ((LinearLayout) weather.findViewById(R.id.weather_linearlayout_bottomobox_img_)).getChildCount());
		// Day 0 is labelled 今 天 with inner spaces rather than by date.
		assertEquals("今   天", ((TextView) dates.getChildAt(0)).getText().toString());
		LinearLayout firstRange = (LinearLayout) temps.getChildAt(0);
		// Each range is a LinearLayout whose child 0 holds the low and child 2 the high; child 1
		// is not checked.
		assertEquals("-3", ((TextView) firstRange.getChildAt(0)).getText().toString());
		assertEquals("8", ((TextView) firstRange.getChildAt(2)).getText().toString());
		// The fifth day's weather text reads 小雪.
		assertEquals("小雪", ((TextView) texts.getChildAt(4)).getText().toString());

		// the top box turns to its second page, and a refresh fills the strip again, not twice
		weather.findViewById(R.id.weather_relativelayout_topbox_page1).performClick();
		assertEquals(View.VISIBLE, weather.findViewById(R.id.weather_relativelayout_topbox_page2).getVisibility());
		weather.refreshWeather(null);
		settle();
		// Still 5 dates after the refresh, so the strip is cleared before it is filled again.
		assertEquals(5, dates.getChildCount());
	}

	@Test
	public void unknownCityReportsFailure() {
		// A city name and id that the weather source does not know.
		Intent intent = new Intent().putExtra("cityName", "无名").putExtra("cityid", "100000000");
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
		settle();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, weather.findViewById(R.id.weacher_mainlayout).getVisibility());
	}
}
