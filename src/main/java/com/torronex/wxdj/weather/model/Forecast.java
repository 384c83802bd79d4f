/*
 * A plain holder for one day of weather. Every value, including temperatures, stays a string as
 * received. The class has two drawables, icon and icon_. It does not implement Serializable, so it
 * cannot be put into an intent as a Serializable extra.
 */
package com.torronex.wxdj.weather.model;

import android.graphics.drawable.Drawable;

/**
 * 天气预报（一天）
 */
public class Forecast {
	private String temp;
	private String shidu;
	private String wd;
	private String ws;
	private String chuanyiValue;
	private String chuanyi;
	private String title;
	private String aqi;
	private String pm;
	private String date;
	/**
	 * The low and high are strings, so any comparison or arithmetic needs parsing first.
	 */
	private String temp_low;
	private String temp_high;
	private String weather;
	/**
	 * Holding Drawable objects ties instances to loaded resources. They are meant for display, not
	 * for storage.
	 */
	private Drawable icon;
	/**
	 * A separate second drawable, independent of icon. Setting one does not change the other.
	 */
	private Drawable icon_;

	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getShidu() {
		return shidu;
	}
	public void setShidu(String shidu) {
		this.shidu = shidu;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public String getWs() {
		return ws;
	}
	public void setWs(String ws) {
		this.ws = ws;
	}
	public String getChuanyiValue() {
		return chuanyiValue;
	}
	public void setChuanyiValue(String chuanyiValue) {
		this.chuanyiValue = chuanyiValue;
	}
	public String getChuanyi() {
		return chuanyi;
	}
	public void setChuanyi(String chuanyi) {
		this.chuanyi = chuanyi;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAqi() {
		return aqi;
	}
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	public String getPm() {
		return pm;
	}
	public void setPm(String pm) {
		this.pm = pm;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTemp_low() {
		return temp_low;
	}
	public void setTemp_low(String temp_low) {
		this.temp_low = temp_low;
	}
	public String getTemp_high() {
		return temp_high;
	}
	public void setTemp_high(String temp_high) {
		this.temp_high = temp_high;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public Drawable getIcon_() {
		return icon_;
	}
	public void setIcon_(Drawable icon_) {
		this.icon_ = icon_;
	}
}
