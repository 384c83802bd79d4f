/*
 * Serializable holder pairing a station name with the lines through it, so the whole set can pass
 * as one Intent extra.
 */
package com.torronex.wxdj.bus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 经过一个站点的线路，放在"init_data"中传给站点详情
 */
public class BusResultPack implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list object itself must be Serializable, for example an ArrayList, for the pack to
	 * serialize.
	 */
	private List<BusResult> list;

	/**
	 * 站点名称
	 */
	private String stationName;

	public List<BusResult> getList() {
		return list;
	}

	public void setList(List<BusResult> list) {
		this.list = list;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
}
