/*
 * Reuses StationResultAdapter unchanged to list the stations shown on a line's detail screen.
 */
package com.torronex.wxdj.bus.adapter;

import android.content.Context;

import com.torronex.wxdj.bus.model.StationResult;

import java.util.List;

/**
 * 线路详情中的站点列表
 */
public class BusDetailResultAdapter extends StationResultAdapter {

	public BusDetailResultAdapter(Context context, List<StationResult> list) {
		super(context, list);
	}
}
