/*
 * Shows a page of three cinemas and opens the chosen one's web page in Movie_Activity_Horizontal.
 * The clicked view's id picks a path appended to the serverPath string resource and a display
 * title, and both are passed as the "url" and "title" extras. goBack closes the activity.
 */
package com.torronex.wxdj.movie.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torronex.wxdj.R;

public class CinimerWebActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinimers_web);
	}
	
	public void goBack(View view){
		this.finish();
	}
	
	public void goMovieWeb(View view){
		// If the view id matches none of the three cinemas, the url and title are sent empty, and
		// Movie_Activity_Horizontal then leaves its url field unset.
		String url = "";
		String title = "";
		if(view.getId() == R.id.cinimer1){
			url = getString(R.string.serverPath)+"/movieWebJiutian.action";
			title = "九天环球影城";
		}else if(view.getId() == R.id.cinimer2){
			url = getString(R.string.serverPath)+"/movieWebHuaxia.action";
			title = "华夏国际影城";
		}else if(view.getId() == R.id.cinimer3){
			url = getString(R.string.serverPath)+"/movieWebMeigui.action";
			title = "玫瑰国际影城";
		}
		Intent intent = new Intent();
		intent.setClass(this, Movie_Activity_Horizontal.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
