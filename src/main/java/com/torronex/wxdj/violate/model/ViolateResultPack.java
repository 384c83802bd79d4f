/*
 * Serializable carrier for one violation query result, read by Violate_result_Activity from the
 * "init_data" intent extra. It holds the ViolateResult list, the point and money totals as
 * strings, the cp text and an error message. Every setter stores its value unchanged and every
 * getter returns it, with no checks.
 */
package com.torronex.wxdj.violate.model;

import java.io.Serializable;
import java.util.List;

public class ViolateResultPack implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized packs readable after compatible class changes.
	 */
	private static final long serialVersionUID = -9013808867320425677L;
	private Long id;
	private List<ViolateResult> list;
	private String totl_s;
	private String totl_m;
	private String cp;
	private String errormsg;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public List<ViolateResult> getList() {
		return list;
	}
	public void setList(List<ViolateResult> list) {
		this.list = list;
	}
	public String getTotl_s() {
		return totl_s;
	}
	public void setTotl_s(String totlS) {
		totl_s = totlS;
	}
	public String getTotl_m() {
		return totl_m;
	}
	public void setTotl_m(String totlM) {
		totl_m = totlM;
	}
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	
	

}
