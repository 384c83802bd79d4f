/*
 * Shows a web page in MyWebView, using the "url" and "title" extras from the Intent that launched
 * it. The view is set up with zoom, a wide viewport, JavaScript and no caching, and its
 * WebViewClient keeps every followed link inside this same view. goBack closes the activity.
 */
package com.torronex.wxdj.movie.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.MyWebView;

public class Movie_Activity_Horizontal extends Activity {
	private MyWebView mLJWebView = null;
	private TextView title;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_web);
		
		Intent intent = getIntent();
		String intent_url = intent.getStringExtra("url");
		String intent_title = intent.getStringExtra("title");
		
		// Only a non-blank extra is kept. A missing or whitespace-only url leaves the field null
		// when loadUrl runs.
		if (intent_url != null && !"".equals(intent_url.trim())) {
			url = intent_url;
		}
		
		
		title = (TextView)findViewById(R.id.middle_transparent_text);
		title.setText(intent_title);
		
		
		
		mLJWebView = (MyWebView) this.findViewById(R.id.movie_content_webview);
		mLJWebView.setBarHeight(8);
		mLJWebView.setClickable(false);
		mLJWebView.setUseWideViewPort(true);
		mLJWebView.setSupportZoom(true);
		mLJWebView.setBuiltInZoomControls(true);
		mLJWebView.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE loads every page from the network and ignores any cached copy.
		mLJWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
	    mLJWebView.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // This url parameter hides the field, so following links never changes the url
	            // field.
	            String newurl = url;
	            System.out.println("跳的URL =" + newurl);
	            view.loadUrl(newurl);
	            // Returning true tells the WebView the app has handled the link. Because the link
	            // was loaded in this view above, it stays here rather than opening in another app.
	            return true;
	        }
	    });
	    
	    mLJWebView.loadUrl(url);
	}
	
	public void goBack(View view){
		this.finish();
	}

}
