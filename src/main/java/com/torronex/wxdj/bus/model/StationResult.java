/*
 * Serializable station record holding only a name, so it can travel inside StationResultPack.
 */
package com.torronex.wxdj.bus.model;

import java.io.Serializable;

/**
 * 公交站点
 */
public class StationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 站点名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
