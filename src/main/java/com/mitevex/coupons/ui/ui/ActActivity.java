/*
 * Fills the screen with a bare WebView and loads the acturl extra; the WebView keeps its default
 * settings, since none are changed here.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 热门活动页面：在WebView中打开extra "acturl"
 */
public class ActActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("acturl"));
	}
}
