/*
 * Lists city names from a string-array resource. Tapping a row starts WeatherActivity with that
 * name and the id at the same index in a second array. Both arrays must have the same order, and
 * the ids must have at least as many entries as the names.
 */
package com.torronex.wxdj.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torronex.wxdj.R;

/**
 * 天气城市列表
 */
public class WeatherCityActivity extends Activity {
	private String[] cityNames;
	private String[] cityIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city);
		// 城市名称与天气接口城市编号一一对应
		cityNames = getResources().getStringArray(R.array.weather_city_names);
		// Read by position in onItemClick. A shorter ids array makes a click on a later row throw.
		cityIds = getResources().getStringArray(R.array.weather_city_ids);
		ListView lv = (ListView) findViewById(R.id.weather_city_list);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.weather_city_item, cityNames));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeatherCityActivity.this, WeatherActivity.class);
				intent.putExtra("cityName", cityNames[position]);
				// The keys differ in case, "cityName" versus "cityid", and the receiver must use
				// these exact spellings.
				intent.putExtra("cityid", cityIds[position]);
				startActivity(intent);
			}
		});
	}

	/**
	 * 关闭
	 * @param view
	 */
	public void goBack(View view){
		this.finish();
	}
}
