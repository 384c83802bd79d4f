/*
 * One shop review, Serializable so lists of them can be passed as extras. CommentAdapter shows the
 * author, stars, text and time. The time is kept as a ready-made string and displayed as is.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;

/**
 * 商户评价：sid商户，oid订单
 */
public class WaimaiScore implements Serializable {

	private static final long serialVersionUID = 7361204836610247754L;

	private Long id;
	/**
	 * Both the shop and order references are kept as strings, not numbers.
	 */
	private String sid;
	private String oid;
	private String author;
	private String phone;
	private String text;
	/**
	 * The rating as a double. CommentAdapter narrows it to a float for its RatingBar.
	 */
	private double stars;
	private String time;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public double getStars() {
		return stars;
	}

	public void setStars(double stars) {
		this.stars = stars;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
