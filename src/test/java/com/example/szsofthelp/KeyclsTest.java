/*
 * Tests the keyword and query-log screens against the backend: paging with wrap-around, adding
 * with its empty and duplicate checks, searching and deleting.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Keywords and the keyword query log. */
public class KeyclsTest extends BackendCase {

	private static String first(Activity a) {
		return ((Xmllist) ((android.app.ListActivity) a).getListAdapter().getItem(0)).getf1();
	}

	private static void search(Activity a, String key) {
		((EditText) a.findViewById(R.id.key)).setText(key);
		a.findViewById(R.id.Cmdfind).performClick();
	}

	private static void deleteFirst(android.app.ListActivity a) {
		shadowOf(a.getListView()).performItemClick(0);
		// The negative button is the one that confirms the delete; idle lets the queued
		// main-thread work run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void keywordsAreListedAddedDeletedAndPaged() {
		Keycls key = Robolectric.setupActivity(Keycls.class);
		Button cmdlab = key.findViewById(R.id.cmdlab);
		assertEquals(10, key.getListAdapter().getCount());
		assertEquals("1/2", cmdlab.getText().toString());
		// Next and previous wrap around: next from 2/2 returns to 1/2, and previous from 1/2 goes
		// to 2/2.
		key.findViewById(R.id.cmdn).performClick();
		assertEquals("2/2", cmdlab.getText().toString());
		assertEquals("入库", first(key));
		key.findViewById(R.id.cmdn).performClick();
		assertEquals("1/2", cmdlab.getText().toString());
		key.findViewById(R.id.cmdp).performClick();
		assertEquals("2/2", cmdlab.getText().toString());

		// An empty keyword is refused, the first Ctrl+P is added and the second is refused as a
		// duplicate.
		key.findViewById(R.id.Cmdadd).performClick();
		assertEquals("失败：关键字不能为空", dialogMessage());
		((EditText) key.findViewById(R.id.key)).setText("Ctrl+P");
		key.findViewById(R.id.Cmdadd).performClick();
		assertEquals("添加完毕！", dialogMessage());
		key.findViewById(R.id.Cmdadd).performClick();
		assertEquals("失败：关键字已存在", dialogMessage());
		search(key, "Ctrl+P");
		assertEquals(1, key.getListAdapter().getCount());
		assertEquals("Ctrl+P", first(key));
		// A search with no hits leaves an empty list and keeps the screen open.
		search(key, "没有的词");
		assertFalse(key.isFinishing());
		assertEquals(0, key.getListAdapter().getCount());

		// Clearing the search brings back the full list before the first keyword is deleted.
		search(key, "");
		deleteFirst(key);
		assertEquals("删除完毕！", dialogMessage());
		assertEquals("抄表", first(key));
	}

	@Test
	public void queryLogListsSearchesAndDeletes() {
		Keylogcls log = Robolectric.setupActivity(Keylogcls.class);
		ListAdapter list = log.getListAdapter();
		// The log opens with 2 rows, yet an empty search lists 3.
		assertEquals(2, list.getCount());
		search(log, "打");
		assertEquals("打印", first(log));
		search(log, "");
		assertEquals(3, log.getListAdapter().getCount());
		// Deleting the first entry leaves the earlier searched word in first place.
		deleteFirst(log);
		assertEquals("打印", first(log));
		// With a single page, next stays on 1/1.
		log.findViewById(R.id.cmdn).performClick();
		assertEquals("1/1", ((Button) log.findViewById(R.id.cmdlab)).getText().toString());
	}
}
