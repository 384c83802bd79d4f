/*
 * Serializable vehicle record that CarResultActivity reads from the init_data extra and shows
 * field by field; every value is kept as text.
 */
package com.torronex.wxdj.carmanager.model;

import java.io.Serializable;

/**
 * 机动车信息
 *
 */
public class CarResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 保险到期日期
	 */
	private String baoxiandate;

	/**
	 * 检验有效期
	 */
	private String checkdate;

	/**
	 * 号牌号码
	 */
	private String hphm;

	/**
	 * 号牌种类
	 */
	private String hpzl;

	/**
	 * 机动车状态
	 */
	private String state;

	/**
	 * Server error text. CarResultActivity treats null or "{}" as no error and shows anything
	 * else.
	 */
	private String errormsg;

	public String getBaoxiandate() {
		return baoxiandate;
	}

	public void setBaoxiandate(String baoxiandate) {
		this.baoxiandate = baoxiandate;
	}

	public String getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
