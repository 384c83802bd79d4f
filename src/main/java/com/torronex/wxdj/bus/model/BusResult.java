/*
 * Serializable bus line record holding a name, the first-and-last-stop text and a direction, so it
 * can travel inside BusResultPack.
 */
package com.torronex.wxdj.bus.model;

import java.io.Serializable;

/**
 * 公交线路
 */
public class BusResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 线路名称
	 */
	private String name;

	/**
	 * 首末站
	 */
	private String first_last;

	/**
	 * 行车方向：1 下行，2 上行
	 */
	private int direction;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirst_last() {
		return first_last;
	}

	public void setFirst_last(String first_last) {
		this.first_last = first_last;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Stored as an int here, while StationResultPack keeps direction as the strings "1" and "2".
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
}
