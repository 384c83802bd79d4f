/*
 * Shows the weather for one city whose name and id arrive as intent extras: current conditions in
 * a two-page top box and a five-day strip along the bottom. onCreate and refreshWeather each start
 * a Data_Task_Forecast with the city id and attach a progress dialog to it. The task fetches and
 * parses the weather JSON off the UI thread into five Forecast rows plus its own today object.
 * onPostExecute, on the UI thread, installs that today only on success, calls initView to fill the
 * views and dismisses the dialog. goPage1 and goPage2 switch between the two top pages.
 */
package com.torronex.wxdj.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.torronex.wxdj.util.WeatherUtil;
import com.torronex.wxdj.weather.model.Forecast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 各城市天气
 */
@SuppressLint("NewApi")
public class WeatherActivity extends Activity {

	// 当前天气图标
	private ImageView weather_imageview_weather;

	// 第二页相关控件
	private TextView weather_textview_description_realfeel;
	private TextView weather_textview_realfeel_temp;
	private TextView weather_textview_relative_humidity;
	private TextView weather_textview_wind;
	private TextView weather_textview_rain_probability;
	
	// page1
	private RelativeLayout weather_relativelayout_topbox_page1;
	/**
	 * Only one of the two top boxes is meant to be visible at a time; goPage1 and goPage2 swap
	 * them.
	 */
	private RelativeLayout weather_relativelayout_topbox_page2;
	private TextView weather_textview_weather_text; //天气描述
	private TextView weather_textview_temp;

	// 底部栏信息
	private LinearLayout linearLayoutBottomBoxDates;
	/**
	 * Five parallel rows; initView adds one child per forecast to each, so position k in every row
	 * belongs to the same day.
	 */
	private LinearLayout linearLayoutBottomBoxImgs;
	private LinearLayout linearLayoutBottomBoxImgs_;
	private LinearLayout linearLayoutBottomBoxTexts;
	private LinearLayout linearLayoutBottomBoxWeather;
	private LinearLayout weacher_mainlayout;
	
	// 保存今天的天气
	private Forecast today;

	private TextView weather_textview_cityname;
	/**
	 * Kept so refreshWeather can fetch the same city again.
	 */
	private String cityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_item_viewpager);
		// A blank placeholder until a fetch succeeds; onPostExecute then replaces it with the
		// task's parsed today before initView reads it.
		today = new Forecast();
		weacher_mainlayout = (LinearLayout)findViewById(R.id.weacher_mainlayout);
		weather_relativelayout_topbox_page1 = (RelativeLayout)findViewById(R.id.weather_relativelayout_topbox_page1);
		weather_textview_description_realfeel = (TextView) findViewById(R.id.weather_textview_description_realfeel);
		weather_textview_temp = (TextView) findViewById(R.id.weather_textview_temp);
		weather_imageview_weather = (ImageView) findViewById(R.id.weather_imageview_weather);
		weather_textview_weather_text = (TextView) findViewById(R.id.weather_textview_weather_text);
		weather_relativelayout_topbox_page2 = (RelativeLayout)findViewById(R.id.weather_relativelayout_topbox_page2);
		weather_textview_realfeel_temp = (TextView) findViewById(R.id.weather_textview_realfeel_temp);
		weather_textview_relative_humidity = (TextView) findViewById(R.id.weather_textview_relative_humidity);
		weather_textview_wind = (TextView) findViewById(R.id.weather_textview_wind);
		weather_textview_rain_probability = (TextView) findViewById(R.id.weather_textview_rain_probability);
		// 接收传递过来的消息
		Intent intent = getIntent();
		String cityName = intent.getStringExtra("cityName");
		// Passed unchanged to the task, which appends it to the request URL as cityId.
		cityid = intent.getStringExtra("cityid");
		// 显示城市名称
		weather_textview_cityname = (TextView) findViewById(R.id.weather_textview_cityname);
		weather_textview_cityname.setText(cityName);
		// -----------------------
		linearLayoutBottomBoxDates = (LinearLayout) findViewById(R.id.weather_linearlayout_bottomobox_date);
		linearLayoutBottomBoxImgs = (LinearLayout) findViewById(R.id.weather_linearlayout_bottomobox_img);
		linearLayoutBottomBoxImgs_ = (LinearLayout) findViewById(R.id.weather_linearlayout_bottomobox_img_);
		linearLayoutBottomBoxTexts = (LinearLayout) findViewById(R.id.weather_linearlayout_bottomobox_text);
		linearLayoutBottomBoxWeather = (LinearLayout) findViewById(R.id.weather_linearlayout_bottomobox_weather);

		Data_Task_Forecast task = new Data_Task_Forecast();
		// From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
		// thread pool is named explicitly on newer levels; older levels use execute().
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { cityid });
		} else {
			task.execute(new String[] { cityid });
		}
		// 显示加载进度条
		task.mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}

	/**
	 * Fills the top box from the activity's today and rebuilds the bottom strip from forecasts,
	 * the task's list of five days in order with today first.
	 */
	private void initView(List<Forecast> forecasts) {
		// 显示温度
		weather_textview_temp.setText(today.getTemp());
		// 相对湿度
		weather_textview_relative_humidity.setText("相对湿度"+"          "+today.getShidu());
		// 风向
		weather_textview_wind.setText("风向"+"                  "+today.getWd());
		// 风力
		weather_textview_rain_probability.setText("风力"+"                   "+today.getWs());
		// 穿衣指数
		weather_textview_realfeel_temp.setText("穿衣指数"+"          "+today.getChuanyiValue());
		weather_textview_description_realfeel.setText(today.getChuanyi());
		// 天气描述
		weather_textview_weather_text.setText(today.getTitle()+"                                  "+"空气质量   "+ today.getAqi()+"                                  "+"PM2.5       "+today.getPm());
		// 显示图标
		weather_imageview_weather.setImageDrawable(today.getIcon());
		
		/* 底部信息栏显示 */
		linearLayoutBottomBoxDates.removeAllViews();
		// Clearing all five rows first makes a refresh replace the columns instead of appending
		// five more.
		linearLayoutBottomBoxImgs.removeAllViews();
		linearLayoutBottomBoxImgs_.removeAllViews();
		linearLayoutBottomBoxTexts.removeAllViews();
		linearLayoutBottomBoxWeather.removeAllViews();
		for (Forecast fc : forecasts) {

			// 日期
			LinearLayout.LayoutParams DateLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each cell in a row has weight 1 and wrap_content width, so the row's spare width is
			// split equally among the days.
			DateLayoutParams.weight = 1.0f;
			TextView dates = new TextView(WeatherActivity.this);
			dates.setLayoutParams(DateLayoutParams);
			dates.setGravity(Gravity.CENTER);
			dates.setTextColor(getResources().getColor(R.color.low_temp_color));
			dates.setText(fc.getDate());
			// 日间天气图标
			ImageView icons = new ImageView(WeatherActivity.this);
			LinearLayout.LayoutParams ImgsLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ImgsLayoutParams.weight = 1.0f;
			icons.setLayoutParams(ImgsLayoutParams);
			icons.setImageDrawable(fc.getIcon());
			// 夜间天气图标
			ImageView icons_ = new ImageView(WeatherActivity.this);
			LinearLayout.LayoutParams Imgs_LayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			Imgs_LayoutParams.weight = 1.0f;
			icons_.setLayoutParams(Imgs_LayoutParams);
			icons_.setImageDrawable(fc.getIcon_());

			// 一条线中的TextView文本
			LinearLayout.LayoutParams TextsLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 气温范围LinearLayout
			LinearLayout layout_temp = new LinearLayout(WeatherActivity.this);
			layout_temp.setLayoutParams(TextsLayoutParams);
			layout_temp.setOrientation(LinearLayout.HORIZONTAL);
			TextsLayoutParams.weight = 1.0f;
			layout_temp.setGravity(Gravity.CENTER);

			// 气温范围，最低气温，横杠，最高气温
			LinearLayout.LayoutParams TextLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The low, tilde and high views share one LayoutParams object with no weight and sit
			// side by side inside layout_temp.
			TextView temp_low = new TextView(WeatherActivity.this);
			temp_low.setLayoutParams(TextLayoutParams);
			temp_low.setGravity(Gravity.CENTER);
			temp_low.setText(fc.getTemp_low());
			TextView number_break = new TextView(WeatherActivity.this);
			number_break.setLayoutParams(TextLayoutParams);
			number_break.setGravity(Gravity.CENTER);
			number_break.setText("~");
			TextView temp_high = new TextView(WeatherActivity.this);
			temp_high.setLayoutParams(TextLayoutParams);
			temp_high.setGravity(Gravity.CENTER);
			// 更改字体颜色
			temp_high.setTextColor(getResources().getColor(R.color.low_temp_color));
			temp_high.setText(fc.getTemp_high());
			// 天气情况
			LinearLayout.LayoutParams WeatherLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			WeatherLayoutParams.weight = 1.0f;
			TextView weathers = new TextView(WeatherActivity.this);
			weathers.setLayoutParams(WeatherLayoutParams);
			weathers.setGravity(Gravity.CENTER);
			// 更改字体颜色
			weathers.setTextColor(getResources().getColor(R.color.low_temp_color));
			weathers.setText(fc.getWeather());
			// -----------------------------------
			linearLayoutBottomBoxDates.addView(dates);
			linearLayoutBottomBoxImgs.addView(icons);
			linearLayoutBottomBoxImgs_.addView(icons_);
			layout_temp.addView(temp_low);
			layout_temp.addView(number_break);
			layout_temp.addView(temp_high);
			linearLayoutBottomBoxTexts.addView(layout_temp);
			linearLayoutBottomBoxWeather.addView(weathers);
		}
		
		// Set visible only here, once the views hold parsed data.
		weacher_mainlayout.setVisibility(View.VISIBLE);
	}
	
	/***
	 * 转向第二页
	 * @param view
	 */
	public void goPage2(View view){
		// Hides the first top page and shows the second; goPage1 does the reverse.
		weather_relativelayout_topbox_page1.setVisibility(RelativeLayout.GONE);
		weather_relativelayout_topbox_page2.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/***
	 * 转向第一页
	 * @param view
	 */
	public void goPage1(View view){
		weather_relativelayout_topbox_page2.setVisibility(RelativeLayout.GONE);
		weather_relativelayout_topbox_page1.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/***
	 * 刷新天气
	 * @param view
	 */
	public void refreshWeather(View view){
		// Every refresh starts a new task with a new dialog; the task keeps that dialog and its
		// onPostExecute dismisses it.
		Data_Task_Forecast task = new Data_Task_Forecast();
		// Same executor choice as onCreate, so on newer levels an earlier refresh still in flight
		// runs alongside this one.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { cityid });
		} else {
			task.execute(new String[] { cityid });
		}
		// 显示加载进度条
		task.mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}
	
	
	/**
	 * 关闭
	 * @param view
	 */
	public void goBack(View view){
		this.finish();
	}

	/***
	 * 异步线程，获取城市天气信息
	 */
	private class Data_Task_Forecast extends
			AsyncTask<String, Void, List<Forecast>> {

		/**
		 * The city id from the first execute() argument, used to build the request URL.
		 */
		private String areaid;
		// this fetch's dialog, and its own today, shown only when it succeeds
		private ProgressDialogWxdj mProgress;
		/**
		 * Written in doInBackground and read only in onPostExecute, so the activity's today is
		 * never seen half-filled.
		 */
		private Forecast today = new Forecast();

		/**
		 * Returns five Forecast objects or null. Null covers a null response from NetUtil and any
		 * exception while parsing, such as a missing key, a temperature without '~', or an icon
		 * title with no entry in WeatherUtil's maps.
		 */
		@Override
		protected List<Forecast> doInBackground(String... params) {
			areaid = params[0];
			List<Forecast> rts = null;
			try {
				// The base address comes from the weatherPath string resource; the city id is
				// appended as is.
				String url = getString(R.string.weatherPath) + "/wtr-v2/weather?cityId="
						+ areaid;
				JSONObject jb = NetUtil.getResponseForGet2weather(url);
				if (jb != null) {
					// 解析返回的json
					rts = new ArrayList<Forecast>();
					String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四",
							"星期五", "星期六" };
					// wk runs from 0 for Sunday to 6 for Saturday, matching weekDays; e.g. on a
					// Friday wk is 5, and day i = 3 gives 8, which wraps to 8 - 7 = 1, 星期一.
					int wk = getWeekOfDate(new Date());

					JSONObject jo = jb.getJSONObject("forecast");
					// The feed numbers its days from 1, so day i reads temp(i+1) and weather(i+1)
					// and its two icons img_title(2i+1) and img_title(2i+2); e.g. i = 2 reads
					// temp3, weather3, img_title5 and img_title6.
					for (int i = 0; i < 5; i++) {
						String temp = jo.getString("temp" + (i + 1));// 温度1-5
						String weather = jo.getString("weather" + (i + 1));// 天气1-5
						// 天气图标1,3,5,7,9
						
						String weather_icon = jo.getString("img_title" + (i + i + 1));
						// 天气图标2,4,6,8,10
						String weather_icon_ = jo.getString("img_title" + (i + i + 2));
						 
						Forecast fc = new Forecast();
						fc.setWeather(weather);
						// A value such as 18℃~25℃ becomes 18~25 and splits into low 18 and high
						// 25.
						String stemp = temp.replace("℃", "");
						String[] temps = stemp.split("~");
						fc.setTemp_low(temps[0]);
						fc.setTemp_high(temps[1]);
						
						// The current local hour, not the forecast day, picks the icon set for all
						// five days: hours 3 to 19 use the day maps, 0 to 2 and 20 to 23 the night
						// maps; e.g. at 20:30 h is 20 and night icons are used.
						int h = new Date().getHours();
						// 此处根据时间判定白天黑夜，3点到20点之前为白天
						if (h > 2 && h < 20) {
							Map<String, Integer> icons = WeatherUtil
									.getInstance().getMini_icons();
							// Keys are icon titles from the feed; the value is a drawable resource
							// id.
							Integer rid = icons.get(weather_icon);
							fc.setIcon(getResources().getDrawable(
									rid.intValue()));
							// 夜间的天气图标
							Integer rid_ = icons.get(weather_icon_);
							fc.setIcon_(getResources().getDrawable(
									rid_.intValue()));
						} else {
							Map<String, Integer> icons = WeatherUtil
									.getInstance().getMini_icons_night();
							Integer rid = icons.get(weather_icon);
							fc.setIcon(getResources().getDrawable(
									rid.intValue()));
							// 夜间的天气图标
							Integer rid_ = icons.get(weather_icon_);
							fc.setIcon_(getResources().getDrawable(
									rid_.intValue()));
						}
						
						// Day 0 also reads the current conditions, from the index, realtime and
						// aqi sections outside forecast.
						if (i == 0) {
							fc.setDate("今   天");
							// The second entry of the index array supplies the index and details
							// strings stored as chuanyiValue and chuanyi.
							JSONObject dressIndex = jb.getJSONArray("index")
									.getJSONObject(1);
							// 实时的温度信息
							JSONObject realtime = jb.getJSONObject("realtime");
							// pm2.5以及空气质量
							JSONObject aqi = jb.getJSONObject("aqi");
							today.setChuanyiValue(dressIndex.getString("index"));
							today.setChuanyi(dressIndex.getString("details"));
							today.setTitle(realtime.getString("weather")); //天气状况描述
							today.setTemp(realtime.getString("temp")); // 温度
							today.setWd(realtime.getString("WD")); //风向
							today.setWs(realtime.getString("WS")); // 风力
							today.setShidu(realtime.getString("SD")); //湿度
							today.setAqi(aqi.getString("aqi")); //空气质量
							today.setPm(aqi.getString("pm25")); //悬浮颗粒物
							
							if (h > 2 && h < 20) {
								Map<String, Integer> icons = WeatherUtil
										.getInstance().getIcons();
								// The large icon is keyed by the realtime weather text, not by an
								// icon title, and follows the same hour rule as the small icons.
								Integer rid = icons.get(today.getTitle());
								today.setIcon(getResources().getDrawable(
										rid.intValue()));
							} else {
								Map<String, Integer> icons = WeatherUtil
										.getInstance().getIcons_night();
								Integer rid = icons.get(today.getTitle());
								today.setIcon(getResources().getDrawable(
										rid.intValue()));
							}

						} else {
							// 时间
							fc.setDate(weekDays[(wk + i > 6) ? wk + i - 7 : wk
									+ i]);
						}
						rts.add(fc);
					}

					return rts;
				}
			} catch (Exception e) {
				// Any exception is printed and rts comes back null, which onPostExecute reports as
				// a network failure.
				e.printStackTrace();
				rts = null;
			}

			// Also reached when NetUtil returns null, with rts still null.
			return rts;
		}

		protected void onPostExecute(List<Forecast> result) {
			// Only a non-null list replaces the activity's today and redraws; on failure the views
			// keep what they showed before.
			if (result != null) {
				// 如果获取到值则填充底部栏信息
				WeatherActivity.this.today = today;
				initView(result);
			} else {
				Toast.makeText(WeatherActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both paths; mProgress is assigned by the caller right after the task is
			// started.
			mProgress.dismiss();
			super.onPostExecute(result);
		}
	}

	/***
	 * 获取当前时间是星期几
	 * @param dt
	 * @return
	 */
	public static int getWeekOfDate(Date dt) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
		// to 6, the index into weekDays; e.g. Wednesday, 4, becomes 3.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return w;
	}
}
