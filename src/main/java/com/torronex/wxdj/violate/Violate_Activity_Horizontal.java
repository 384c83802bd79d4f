/*
 * Loads a web page whose address comes from a string resource, keeps every followed link inside
 * the same view, and lets the back key walk the page history before closing.
 */
package com.torronex.wxdj.violate;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torronex.wxdj.R;
import com.torronex.wxdj.util.MyWebView;

/**
 * 违章查询网页界面
 *
 */
public class Violate_Activity_Horizontal extends Activity {
	private MyWebView mLJWebView = null;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate_main);
		url=getString(R.string.violatePath);
		mLJWebView=(MyWebView)findViewById(R.id.violate_main_webview);
		mLJWebView.setBarHeight(8);
		mLJWebView.setClickable(true);
		mLJWebView.setUseWideViewPort(true);
		mLJWebView.setSupportZoom(true);
		mLJWebView.setBuiltInZoomControls(true);
		mLJWebView.setJavaScriptEnabled(true);
		// 不使用缓存
		mLJWebView
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Loading each clicked link in this same view and returning true keeps navigation out of
		// an external browser.
		mLJWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("跳的URL ="+url);
				view.loadUrl(url);
				return true;
			}
		});
		mLJWebView.loadUrl(url);
	}
    /**
     * Closes at once, skipping any page history, unlike the back key.
     */
    public void goBack(View v){
    	finish();
    }

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean flag = false;
		if (mLJWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			mLJWebView.goBack();
			flag = true;
		} else if (!mLJWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}
}
