/*
 * Drives the article screen against the backend: loading, paging by scroll, by tap and by page
 * picker, opening an article and searching, plus the dialog shown when the server cannot be
 * reached.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Articles. */
public class ArtclsTest extends BackendCase {

	@Test
	public void listsSearchesPagesAndOpensArticles() {
		Artcls art = Robolectric.setupActivity(Artcls.class);
		Button cmdlab = art.findViewById(R.id.cmdlab);
		assertEquals(31, art.lv.getAdapter().getCount());
		assertEquals("1/2", cmdlab.getText().toString());

		shadowOf(art.lv).performItemClick(0);
		Webshowcls web = next(art, Webshowcls.class);
		assertEquals("http://www.helpdesk.example/app_v.asp?id=80", web.getIntent().getStringExtra("url"));
		assertEquals("软件资讯第1期", web.getTitle().toString());

		// Scrolling to the last row loads more, growing the list from 31 to 36 rows.
		art.lv.setSelection(30);
		idle();
		assertEquals(36, art.lv.getAdapter().getCount());

		// Tapping row 30 replaces the list with a page whose first article is the 31st; the picker
		// then goes back to page 1.
		shadowOf(art.lv).performItemClick(30);
		assertEquals(5, art.lv.getAdapter().getCount());
		assertEquals("软件资讯第31期", ((Xmllist) art.lv.getAdapter().getItem(0)).getf1());

		cmdlab.performClick();
		NumberPicker num = ShadowDialog.getLatestDialog().findViewById(R.id.num);
		num.setValue(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals("软件资讯第1期", ((Xmllist) art.lv.getAdapter().getItem(0)).getf1());
		shadowOf(art.lv).performItemClick(30);
		assertEquals("2/2", cmdlab.getText().toString());

		((EditText) art.findViewById(R.id.key)).setText("第3");
		// A search narrows the list to a single page of 7 rows.
		art.findViewById(R.id.Cmdfind).performClick();
		assertEquals(7, art.lv.getAdapter().getCount());
		assertEquals("1/1", cmdlab.getText().toString());
	}

	@Test
	public void aFailedLoadIsShown() throws Exception {
		// Stopping the backend before the screen starts makes its first load fail with a
		// connection error.
		backend.stop();
		Robolectric.setupActivity(Artcls.class);
		assertTrue(dialogMessage().startsWith("读取失败：java.net.ConnectException"));
	}
}
