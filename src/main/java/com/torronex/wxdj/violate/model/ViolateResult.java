/*
 * Serializable record of one traffic violation with address, fine, points, time, action and
 * recording unit, all kept as strings with plain accessors.
 */
package com.torronex.wxdj.violate.model;

import java.io.Serializable;

/**
 * 一条违章记录
 */
public class ViolateResult implements Serializable {
	/**
	 * Constant version id, so serialization compatibility depends on the fields rather than on a
	 * computed hash.
	 */
	private static final long serialVersionUID = 1L;
	private String address; //违章地址
	/**
	 * The fine is stored as text, so any sum or comparison must parse it first.
	 */
	private String mony; //违章罚款
	private String score; //违章分值
	private String time; //违章时间
	private String violate_action; //违章动作
	private String violate_catcher; //违章录入单位
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMony() {
		return mony;
	}
	public void setMony(String mony) {
		this.mony = mony;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getViolate_action() {
		return violate_action;
	}
	public void setViolate_action(String violate_action) {
		this.violate_action = violate_action;
	}
	public String getViolate_catcher() {
		return violate_catcher;
	}
	public void setViolate_catcher(String violate_catcher) {
		this.violate_catcher = violate_catcher;
	}
}
