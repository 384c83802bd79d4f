/*
 * Hosts TicketMovieActivity as the only tab, tagged "movie" and shown with an empty indicator,
 * inside this activity's TabHost.
 */
package com.torronex.wxdj.movie;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.torronex.wxdj.R;

/**
 * 电影Tab
 */
public class TicketTabActivity extends TabActivity{
	private TabHost mTabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_tab_activity);
		
		mTabHost = getTabHost();
		// Tab for Movie
		addTabSpec("movie",TicketMovieActivity.class);
	}
	
	/**
	 * Each call adds a tab whose content is a new Intent that starts the given activity class. The
	 * empty indicator gives the tab no label.
	 */
	private void addTabSpec(String tagString,Class<?> classes){
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
		tabSpec.setIndicator("");
		tabSpec.setContent(new Intent(this, classes));
		mTabHost.addTab(tabSpec);
	}
}
