/*
 * Checks the web page screen under Robolectric: started with url and title extras, it must show
 * the title and load exactly that url in its WebView.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web page screen. */
public class WebshowclsTest extends BackendCase {

	@Test
	public void showsTheGivenUrlUnderItsTitle() {
		Intent intent = new Intent().putExtra("url", "http://www.helpdesk.example/sz/ask_v.asp?id=44").putExtra("title", "问题");
		Webshowcls web = Robolectric.buildActivity(Webshowcls.class, intent).setup().get();
		assertEquals("问题", web.getTitle().toString());
		// The cast fails unless the WebView is the content root's first child.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.helpdesk.example/sz/ask_v.asp?id=44", shadowOf(view).getLastLoadedUrl());
	}
}
