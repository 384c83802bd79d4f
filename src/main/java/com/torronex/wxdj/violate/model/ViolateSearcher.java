/*
 * Serializable bean of six String fields and a Long id, each with a plain getter and setter that
 * store and return the value unchanged. Because it is Serializable, it can travel as an intent
 * extra or through any Java serialization stream.
 */
package com.torronex.wxdj.violate.model;

import java.io.Serializable;

public class ViolateSearcher implements Serializable {
	/**
	 * With a fixed id, the default hash-based one is not used, so serialized instances stay
	 * compatible as long as the fields are kept.
	 */
	private static final long serialVersionUID = 1985L;
	private String hphm;
	private String hpzl;
	private String yzm;
	private String ts;
	private String sessionid;
	private String dy;
	private Long id;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getYzm() {
		return yzm;
	}
	public void setYzm(String yzm) {
		this.yzm = yzm;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getDy() {
		return dy;
	}
	public void setDy(String dy) {
		this.dy = dy;
	}
	

}
