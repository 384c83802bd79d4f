/*
 * Serializable entry shared by the news list, the activity list and the headline pager. The
 * adapters read title, desc, time and imageUrl for display, and the pager puts id, renum and extra
 * in the detail Intent.
 */
package com.torronex.wxdj.news.model;

import java.io.Serializable;

/**
 * 资讯/活动条目
 */
public class Information implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String desc;
	private String imageUrl;
	private String time;
	private String author;
	/**
	 * Boxed, so it is null until setId is called.
	 */
	private Long id;
	// 评论数
	private int renum;
	// 0 可评论，2 活动报名，其他两者都无
	private int extra;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public int getRenum() {
		return renum;
	}
	public void setRenum(int renum) {
		this.renum = renum;
	}
	/**
	 * The news list shows the comment count only when this returns 0.
	 */
	public int getExtra() {
		return extra;
	}
	public void setExtra(int extra) {
		this.extra = extra;
	}
}
