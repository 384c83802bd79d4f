/*
 * FrameLayout holding a WebView that fills it and a thin horizontal ProgressBar over its top edge,
 * with pass-through methods for common WebView settings and navigation. A WebChromeClient
 * installed in the constructor drives the bar from page load progress. The get and set pair
 * exposes the WebView field itself.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的网页控件：上方一条细进度条，下面是WebView
 */
public class MyWebView extends FrameLayout {
	private WebView mWebView;
	private ProgressBar mProgressBar;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		// The WebView is added first, so the bar added next draws on top of it.
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		// Default height is 8 pixels; setBarHeight changes it later.
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8));
		// 加载进度，加载完隐藏进度条
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is visible while progress is below 100, hides at 100 and shows again
				// when a new load reports lower progress.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 进度条高度(px) */
	public void setBarHeight(int height) {
		// Changes the existing params in place; requestLayout is needed for the new height to take
		// effect.
		mProgressBar.getLayoutParams().height = height;
		mProgressBar.requestLayout();
	}

	public void setUseWideViewPort(boolean use) {
		mWebView.getSettings().setUseWideViewPort(use);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mWebView.getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		mWebView.getSettings().setCacheMode(mode);
	}

	public void setSupportZoom(boolean support) {
		mWebView.getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mWebView.getSettings().setBuiltInZoomControls(enabled);
	}

	public void setWebViewClient(WebViewClient client) {
		// Navigation callbacks go to the given client, while progress still comes from the chrome
		// client set in the constructor.
		mWebView.setWebViewClient(client);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	public WebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(WebView webView) {
		mWebView = webView;
	}
}
