/*
 * Serializable holder whose two fields are set and read only through accessors.
 */
package com.torronex.wxdj.inspection.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 预约检车：selected为已预约日期（"0"为未预约），rows为每日预约人数
 */
public class InspectionPack implements Serializable {

	private static final long serialVersionUID = 2849561237840977315L;

	private String selected;
	/**
	 * Keyed by Date, so lookups match on the exact Date value, including the time of day. The
	 * concrete map must be Serializable for the pack to serialize.
	 */
	private Map<Date, Integer> rows;

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public Map<Date, Integer> getRows() {
		return rows;
	}

	public void setRows(Map<Date, Integer> rows) {
		this.rows = rows;
	}

}
