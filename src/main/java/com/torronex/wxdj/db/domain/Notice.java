/*
 * Plain holder for a pushed notice, with two integer ids, display text, an image path, time,
 * author, body and an intent string. All fields are set and read through accessors with no checks.
 */
package com.torronex.wxdj.db.domain;

/**
 * 推送通知
 */
public class Notice {
	private int id;
	/**
	 * A second integer id kept alongside id; both have plain accessors, and nothing here enforces
	 * uniqueness.
	 */
	private int nid;
	private String title;
	private String subtitle;
	private String imagePath;
	private String time;
	private String author;
	private String content;
	/**
	 * Held as a plain string, not an Android Intent, and nothing here parses it.
	 */
	private String intent;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIntent() {
		return intent;
	}
	public void setIntent(String intent) {
		this.intent = intent;
	}
}
