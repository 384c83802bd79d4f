/*
 * Plain holder for a delivery address: a numeric id, a name and the address text, with no
 * behaviour of its own.
 */
package com.torronex.wxdj.db.domain;

/**
 * 送餐地址
 */
public class Address {
	private int id;
	private String name;
	private String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
