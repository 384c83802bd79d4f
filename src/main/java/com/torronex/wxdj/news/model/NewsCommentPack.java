/*
 * Serializable bundle of a comment list, the news title and the owning parentid, each read and
 * written through plain accessors.
 */
package com.torronex.wxdj.news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论首页数据：评论列表、新闻标题和评论所属的id
 */
public class NewsCommentPack implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NewsComment> lists;
	private String title;
	/**
	 * A primitive, so it is 0 until set, unlike NewsComment's boxed parentid.
	 */
	private long parentid;

	public List<NewsComment> getLists() {
		return lists;
	}
	public void setLists(List<NewsComment> lists) {
		this.lists = lists;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getParentid() {
		return parentid;
	}
	public void setParentid(long parentid) {
		this.parentid = parentid;
	}
}
