/*
 * Serializable data holder for one driver's-licence record, keeping number, name, score, validity
 * and an error message as strings, plus a Long id; it has only plain getters and setters.
 */
package com.torronex.wxdj.carmanager.model;

import java.io.Serializable;

/**
 * 驾驶证信息
 *
 */

public class LicenseResult implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across builds while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -6934319385144512388L;

	/**
	 * Boxed Long, so it is null until set.
	 */
	private Long id;

	/**
	 * 驾驶证号码
	 */
	private String jszh;

	/**
	 * 姓名
	 */
	private String name;

	/**
	 * 记分
	 */
	private String jf;
	
	/**
	 * 有效期限
	 */
	private String yxqz;

	private String errormsg;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getJszh() {
		return jszh;
	}

	public void setJszh(String jszh) {
		this.jszh = jszh;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJf() {
		return jf;
	}

	public void setJf(String jf) {
		this.jf = jf;
	}

	public String getYxqz() {
		return yxqz;
	}

	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	
}
