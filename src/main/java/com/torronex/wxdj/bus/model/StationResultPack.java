/*
 * Serializable holder for the stations of one line in one direction, together with the line name
 * and direction, passed as one Intent extra.
 */
package com.torronex.wxdj.bus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条线路一个方向的站点，放在"init_data"中传给线路详情
 */
public class StationResultPack implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both the list and its elements must be Serializable for the pack to pass in an Intent.
	 */
	private List<StationResult> list;

	/**
	 * 线路名称
	 */
	private String busName;

	/**
	 * 行车方向："1" 下行，"2" 上行
	 */
	private String direction;

	public List<StationResult> getList() {
		return list;
	}

	public void setList(List<StationResult> list) {
		this.list = list;
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
