/*
 * Fills the screen with a WebView that has JavaScript enabled and loads the "url" string from the
 * intent extras. The extras bundle must be present.
 */
package com.lanvania.zonggou.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在 WebView 中打开 extras 里的 "url"
 */
public class H5PayDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()); // 链接在本页中打开，不跳浏览器
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}
}
