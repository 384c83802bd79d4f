/*
 * Reuses BusResultAdapter unchanged to list the lines that pass through a station on its detail
 * screen.
 */
package com.torronex.wxdj.bus.adapter;

import android.content.Context;

import com.torronex.wxdj.bus.model.BusResult;

import java.util.List;

/**
 * 站点详情中经过该站的线路列表
 */
public class StationDetailResultAdapter extends BusResultAdapter {

	public StationDetailResultAdapter(Context context, List<BusResult> list) {
		super(context, list);
	}
}
