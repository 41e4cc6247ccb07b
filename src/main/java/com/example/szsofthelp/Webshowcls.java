/*
 * Shows a web page in a WebView, titled from the "title" extra and loading the "url" extra.
 */
package com.example.szsofthelp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面：显示标题 title，载入地址 url
 */
public class Webshowcls extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		setTitle(b.getString("title"));
		WebView web = new WebView(this);
		// A plain WebViewClient keeps followed links inside this view rather than handing them to
		// a browser.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(b.getString("url"));
	}
}
