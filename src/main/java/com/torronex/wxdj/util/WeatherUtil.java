/*
 * Looks up drawable resource ids for weather description strings, choosing between four static
 * tables: full-size and small icons, each in a daytime and a night-time set. The tables are filled
 * by static initializers when the class loads, all four hold the same keys, and each is handed out
 * through a static getter, so callers never need an instance. Keys must match exactly, since a
 * plain HashMap lookup does no trimming or partial matching, and a description that is not listed
 * yields null rather than a fallback icon.
 */
package com.torronex.wxdj.util;

import com.torronex.wxdj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气图标工具类
 */
public class WeatherUtil {
	/**
	 * Lazily created by getInstance; it carries no state of its own because every table and getter
	 * is static.
	 */
	private static WeatherUtil instance=null;
    //各种类型的天气的夜天图片映射
	private static Map<String,Integer> icons_night=new HashMap<String, Integer>();
	static{
		// Night keys whose look changes after dark, such as 晴, 多云, 阵雨, 雷阵雨 and 阵雪, get _night
		// drawables; the rest reuse the daytime drawable, for example 阴 maps to icon_overcast in
		// both tables.
		icons_night.put("晴", R.drawable.icon_sunny_night);
		icons_night.put("多云", R.drawable.icon_cloudy_night);
		icons_night.put("阴", R.drawable.icon_overcast);
		icons_night.put("阵雨", R.drawable.icon_shower_night);
		icons_night.put("雷阵雨", R.drawable.icon_thundershower_night);
		icons_night.put("雷阵雨伴有冰雹", R.drawable.icon_thundershowerhail_night);
		icons_night.put("雨夹雪", R.drawable.icon_icerain);
		icons_night.put("小雨", R.drawable.icon_lightrain);
		icons_night.put("中雨", R.drawable.icon_moderaterain);
		icons_night.put("大雨", R.drawable.icon_heavyrain);
		// Different keys may share one drawable: 暴雨, 大暴雨 and 特大暴雨 all resolve to icon_storm, so an
		// icon id cannot be mapped back to a single description.
		icons_night.put("暴雨", R.drawable.icon_storm);
		icons_night.put("大暴雨", R.drawable.icon_storm);
		icons_night.put("特大暴雨", R.drawable.icon_storm);
		icons_night.put("阵雪", R.drawable.icon_snow_night);
		icons_night.put("小雪", R.drawable.icon_lightsnow);
		icons_night.put("中雪", R.drawable.icon_moderatesnow);
		icons_night.put("大雪", R.drawable.icon_heavysnow);
		icons_night.put("暴雪", R.drawable.icon_heavysnow);
		icons_night.put("雾", R.drawable.icon_foggy);
		icons_night.put("冻雨", R.drawable.icon_icerain);
		// 沙尘暴 has no drawable of its own and shares icon_haze with 霾.
		icons_night.put("沙尘暴", R.drawable.icon_haze);
		// Ranged descriptions take the heavier end of the range, for example 小到中雨 gives the
		// moderate-rain icon and 大到暴雨 gives the storm icon.
		icons_night.put("小到中雨", R.drawable.icon_moderaterain);
		icons_night.put("中到大雨", R.drawable.icon_heavyrain);
		icons_night.put("大到暴雨", R.drawable.icon_storm);
		icons_night.put("小到中雪", R.drawable.icon_moderatesnow);
		icons_night.put("中到大雪", R.drawable.icon_heavysnow);
		icons_night.put("霾", R.drawable.icon_haze);
		// A changing description takes the icon of the condition it changes to: 晴转多云 gives the
		// cloudy night icon and 多云转晴 the sunny night icon.
		icons_night.put("晴转多云", R.drawable.icon_cloudy_night);
		icons_night.put("多云转晴", R.drawable.icon_sunny_night);
	}
	//各种类型的天气小图片映射(夜天)
	private static Map<String,Integer> mini_icons_night=new HashMap<String, Integer>();
	static{
		// Mirrors the full-size night table key for key, swapping each icon_ drawable for its
		// little_icon_ counterpart, so a key added to one table must be added to the other three
		// to keep lookups consistent.
		mini_icons_night.put("晴", R.drawable.little_icon_sunny_night);
		mini_icons_night.put("多云", R.drawable.little_icon_cloudy_night);
		mini_icons_night.put("阴", R.drawable.little_icon_overcast);
		mini_icons_night.put("阵雨", R.drawable.little_icon_shower_night);
		mini_icons_night.put("雷阵雨", R.drawable.little_icon_thundershower_night);
		mini_icons_night.put("雷阵雨伴有冰雹", R.drawable.little_icon_thundershowerhail_night);
		mini_icons_night.put("雨夹雪", R.drawable.little_icon_icerain);
		mini_icons_night.put("小雨", R.drawable.little_icon_lightrain);
		mini_icons_night.put("中雨", R.drawable.little_icon_moderaterain);
		mini_icons_night.put("大雨", R.drawable.little_icon_heavyrain);
		mini_icons_night.put("暴雨", R.drawable.little_icon_storm);
		mini_icons_night.put("大暴雨", R.drawable.little_icon_storm);
		mini_icons_night.put("特大暴雨", R.drawable.little_icon_storm);
		mini_icons_night.put("阵雪", R.drawable.little_icon_snow_night);
		mini_icons_night.put("小雪", R.drawable.little_icon_lightsnow);
		mini_icons_night.put("中雪", R.drawable.little_icon_moderatesnow);
		mini_icons_night.put("大雪", R.drawable.little_icon_heavysnow);
		mini_icons_night.put("暴雪", R.drawable.little_icon_heavysnow);
		mini_icons_night.put("雾", R.drawable.little_icon_foggy);
		mini_icons_night.put("冻雨", R.drawable.little_icon_icerain);
		mini_icons_night.put("沙尘暴", R.drawable.little_icon_haze);
		mini_icons_night.put("小到中雨", R.drawable.little_icon_moderaterain);
		mini_icons_night.put("中到大雨", R.drawable.little_icon_heavyrain);
		mini_icons_night.put("大到暴雨", R.drawable.little_icon_storm);
		mini_icons_night.put("小到中雪", R.drawable.little_icon_moderatesnow);
		mini_icons_night.put("中到大雪", R.drawable.little_icon_heavysnow);
		mini_icons_night.put("霾", R.drawable.little_icon_haze);
		mini_icons_night.put("晴转多云", R.drawable.little_icon_cloudy_night);
		mini_icons_night.put("多云转晴", R.drawable.little_icon_sunny_night);
	}
	//各种类型的天气图片映射(白天)
	private static Map<String,Integer> icons=new HashMap<String, Integer>();
	static{
		// Daytime table with the same keys as the night table, using the plain drawables in place
		// of the _night ones.
		icons.put("晴", R.drawable.icon_sunny);
		icons.put("多云", R.drawable.icon_cloudy);
		icons.put("阴", R.drawable.icon_overcast);
		icons.put("阵雨", R.drawable.icon_shower);
		icons.put("雷阵雨", R.drawable.icon_thundershower);
		icons.put("雷阵雨伴有冰雹", R.drawable.icon_thundershowerhail);
		icons.put("雨夹雪", R.drawable.icon_icerain);
		icons.put("小雨", R.drawable.icon_lightrain);
		icons.put("中雨", R.drawable.icon_moderaterain);
		icons.put("大雨", R.drawable.icon_heavyrain);
		icons.put("暴雨", R.drawable.icon_storm);
		icons.put("大暴雨", R.drawable.icon_storm);
		icons.put("特大暴雨", R.drawable.icon_storm);
		icons.put("阵雪", R.drawable.icon_snow);
		icons.put("小雪", R.drawable.icon_lightsnow);
		icons.put("中雪", R.drawable.icon_moderatesnow);
		icons.put("大雪", R.drawable.icon_heavysnow);
		icons.put("暴雪", R.drawable.icon_heavysnow);
		icons.put("雾", R.drawable.icon_foggy);
		icons.put("冻雨", R.drawable.icon_icerain);
		icons.put("沙尘暴", R.drawable.icon_haze);
		icons.put("小到中雨", R.drawable.icon_moderaterain);
		icons.put("中到大雨", R.drawable.icon_heavyrain);
		icons.put("大到暴雨", R.drawable.icon_storm);
		icons.put("小到中雪", R.drawable.icon_moderatesnow);
		icons.put("中到大雪", R.drawable.icon_heavysnow);
		icons.put("霾", R.drawable.icon_haze);
		// Here 晴转多云 resolves to icon_cloudy, the daytime counterpart of the night mapping.
		icons.put("晴转多云", R.drawable.icon_cloudy);
		icons.put("多云转晴", R.drawable.icon_sunny);
	}
	//各种类型的天气小图片映射(白天)
	private static Map<String,Integer> mini_icons=new HashMap<String, Integer>();
	static{
		mini_icons.put("晴", R.drawable.little_icon_sunny);
		mini_icons.put("多云", R.drawable.little_icon_cloudy);
		mini_icons.put("阴", R.drawable.little_icon_overcast);
		mini_icons.put("阵雨", R.drawable.little_icon_shower);
		mini_icons.put("雷阵雨", R.drawable.little_icon_thundershower);
		mini_icons.put("雷阵雨伴有冰雹", R.drawable.little_icon_thundershowerhail);
		mini_icons.put("雨夹雪", R.drawable.little_icon_icerain);
		mini_icons.put("小雨", R.drawable.little_icon_lightrain);
		mini_icons.put("中雨", R.drawable.little_icon_moderaterain);
		mini_icons.put("大雨", R.drawable.little_icon_heavyrain);
		mini_icons.put("暴雨", R.drawable.little_icon_storm);
		mini_icons.put("大暴雨", R.drawable.little_icon_storm);
		mini_icons.put("特大暴雨", R.drawable.little_icon_storm);
		mini_icons.put("阵雪", R.drawable.little_icon_snow);
		mini_icons.put("小雪", R.drawable.little_icon_lightsnow);
		mini_icons.put("中雪", R.drawable.little_icon_moderatesnow);
		mini_icons.put("大雪", R.drawable.little_icon_heavysnow);
		mini_icons.put("暴雪", R.drawable.little_icon_heavysnow);
		mini_icons.put("雾", R.drawable.little_icon_foggy);
		mini_icons.put("冻雨", R.drawable.little_icon_icerain);
		mini_icons.put("沙尘暴", R.drawable.little_icon_haze);
		mini_icons.put("小到中雨", R.drawable.little_icon_moderaterain);
		mini_icons.put("中到大雨", R.drawable.little_icon_heavyrain);
		mini_icons.put("大到暴雨", R.drawable.little_icon_storm);
		mini_icons.put("小到中雪", R.drawable.little_icon_moderatesnow);
		mini_icons.put("中到大雪", R.drawable.little_icon_heavysnow);
		mini_icons.put("霾", R.drawable.little_icon_haze);
		mini_icons.put("晴转多云", R.drawable.little_icon_cloudy);
		mini_icons.put("多云转晴", R.drawable.little_icon_sunny);
	}
	/**
	 * Private so that instances come only from getInstance.
	 */
	private  WeatherUtil(){

	}
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public  static WeatherUtil getInstance(){
		if(instance==null){
			instance=new WeatherUtil();
		}
		return instance;
	}

	/**
	 * 获取(夜天)icon
	 */
	public static Map<String, Integer> getIcons_night() {
		// Returns the live map rather than a copy, so a put or remove by any caller changes the
		// lookup for every later caller.
		return icons_night;
	}

	/**
	 * 获取(夜天)小图标映射
	 */
	public static Map<String, Integer> getMini_icons_night() {
		// Same shared, live map as the other getters; a key that is not listed returns null.
		return mini_icons_night;
	}

	/**
	 * 获取(白天)icon
	 */
	public static Map<String, Integer> getIcons() {
		return icons;
	}

	/**
	 * 获取(白天)小图标映射
	 */
	public static Map<String, Integer> getMini_icons() {
		return mini_icons;
	}
}
