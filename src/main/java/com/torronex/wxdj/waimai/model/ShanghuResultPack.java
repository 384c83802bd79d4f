/*
 * Serializable wrapper for an id and a list of merchants, the same ShanghuResult type that
 * ShanghusAdapter displays. The setter keeps the list reference as passed.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;
import java.util.List;

public class ShanghuResultPack implements Serializable {

	private static final long serialVersionUID = -4588164927898022064L;

	private Long id;

	private List<ShanghuResult> shanghus;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<ShanghuResult> getShanghus() {
		return shanghus;
	}

	public void setShanghus(List<ShanghuResult> shanghus) {
		this.shanghus = shanghus;
	}

}
