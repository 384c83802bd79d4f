/*
 * Serializable comment record holding author, text and time, plus the fields that place it in a
 * thread: parentid, level, and childfirst for the first reply of a group.
 */
package com.torronex.wxdj.news.model;

import java.io.Serializable;

/**
 * 评论：level 1 为对新闻的评论，level 2 为对评论的回复
 */
public class NewsComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String author;
	private String content;
	private String time;
	/**
	 * parentid and level are boxed and may be null where unset, while id is a primitive that
	 * defaults to 0.
	 */
	private Long parentid;
	private Integer level;
	// 一组回复中的第一条
	private boolean childfirst;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Long getParentid() {
		return parentid;
	}
	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public boolean isChildfirst() {
		return childfirst;
	}
	public void setChildfirst(boolean childfirst) {
		this.childfirst = childfirst;
	}
}
