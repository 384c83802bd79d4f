/*
 * Carries the news home page data through plain getters and setters, which store and return the
 * given references without copying or checking them. Being Serializable with a fixed
 * serialVersionUID, it can be written out and read back as one object.
 */
package com.torronex.wxdj.news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻首页数据：新闻列表、头部图片新闻列表和最新新闻的id
 */
public class InformationPack implements Serializable{	
	private static final long serialVersionUID = 1988L;
	private List<Information> lists;
	private List<Information> images;
	/**
	 * Boxed Long, so it stays null until set.
	 */
	private Long maxid;

	public List<Information> getLists() {
		return lists;
	}
	public void setLists(List<Information> lists) {
		this.lists = lists;
	}
	public List<Information> getImages() {
		return images;
	}
	public void setImages(List<Information> images) {
		this.images = images;
	}
	public Long getMaxid() {
		return maxid;
	}
	public void setMaxid(Long maxid) {
		this.maxid = maxid;
	}
}
