/*
 * Covers the question screen and its two editors: listing with answered and open markers, opening,
 * paging, swiping closed, the long-press menu that depends on the device id, asking or editing a
 * question with its field checks, and saving a reply.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Questions, asking or editing one, and replying. */
public class AskclsTest extends BackendCase {

	private static Askcls open() {
		return Robolectric.buildActivity(Askcls.class, new Intent().putExtra("soft", "")).setup().get();
	}

	/**
	 * Calls the long-click listener directly with no row view and returns whether it handled the
	 * press; false means no menu was offered.
	 */
	private static boolean longPress(Askcls ask, int position) {
		ListView lv = ask.getListView();
		return lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
	}

	private static Xmllist item(Askcls ask, int position) {
		return (Xmllist) ask.getListAdapter().getItem(position);
	}

	@Test
	public void listsOpensPagesAndLetsTheAskerDeleteOrEdit() {
		setImei("860000000000001");
		Askcls ask = open();
		assertEquals(30, ask.getListAdapter().getCount());
		View open = ask.getListAdapter().getView(0, null, ask.getListView());
		View answered = ask.getListAdapter().getView(1, null, ask.getListView());
		// Row 0 is still open and row 1 answered, so each shows only its own status marker.
		assertEquals(View.VISIBLE, open.findViewById(R.id.zt2).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.zt).getVisibility());
		assertEquals(View.GONE, answered.findViewById(R.id.zt2).getVisibility());
		assertEquals(View.VISIBLE, answered.findViewById(R.id.zt).getVisibility());

		shadowOf(ask.getListView()).performItemClick(0);
		assertEquals("http://www.helpdesk.example/sz/ask_v.asp?id=44", next(ask, Webshowcls.class).getIntent().getStringExtra("url"));
		ask.findViewById(R.id.Cmdadd).performClick();
		// An empty id makes the editor create a new question, while the edit action below passes
		// the row's id.
		assertEquals("", next(ask, Addask.class).getIntent().getStringExtra("id"));

		assertTrue(longPress(ask, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.cmdedit).performClick();
		assertEquals("44", next(ask, Addask.class).getIntent().getStringExtra("id"));
		assertTrue(longPress(ask, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.cmddel).performClick();
		// After the delete, the question with id 45 in f4 is row 0.
		assertEquals("45", item(ask, 0).getf4());

		ask.getListView().setSelection(29);
		idle();
		assertEquals(32, ask.getListAdapter().getCount());
		// A vertical drag and a tap leave the screen open; only the near-horizontal swipe of 400
		// pixels to the right closes it.
		HelpclsTest.touch(ask.getListView(), 600, 100, 600, 500);
		HelpclsTest.touch(ask.getListView(), 100, 480);
		assertFalse(ask.isFinishing());
		HelpclsTest.touch(ask.getListView(), 10, 100, 410, 110);
		assertTrue(ask.isFinishing());
	}

	@Test
	public void longPressAndReplyFollowTheDevice() {
		setImei("860000000000001");
		Askcls ask = open();
		// For this device only row 0 opens the menu; rows 1 and 9 are refused.
		assertFalse(longPress(ask, 1));
		assertFalse(longPress(ask, 9));
		assertTrue(longPress(ask, 0));
		View reply = ShadowDialog.getLatestDialog().findViewById(R.id.cmdre);
		// The asker cannot reply: the button is disabled, and a click only raises the
		// no-permission toast and starts nothing.
		assertFalse(reply.isEnabled());
		reply.performClick();
		assertEquals("无权限！！！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ask).getNextStartedActivity());

		// A different device may long-press row 1 and reply, which opens Reask with that
		// question's id.
		setImei("000000000000002");
		ask = open();
		assertTrue(longPress(ask, 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.cmdre).performClick();
		assertEquals("45", next(ask, Reask.class).getIntent().getStringExtra("id"));
	}

	private static Addask addask(String id) {
		return Robolectric.buildActivity(Addask.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void asksARefusesEmptyFieldsAndEditsAQuestion() {
		Addask add = addask("");
		add.findViewById(R.id.Save).performClick();
		// The title is checked before the content, and the screen stays open while either is
		// empty.
		assertEquals("标题不能为空！", dialogMessage());
		type(add, R.id.bt, "Ctrl+P打印不全");
		add.findViewById(R.id.Save).performClick();
		assertEquals("内容不能为空！", dialogMessage());
		assertFalse(add.isFinishing());
		add.findViewById(R.id.sz).performClick();
		// The program field opens a dialog listing three programs, and the third is picked by
		// tapping it.
		ListView programs = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		assertEquals(3, programs.getAdapter().getCount());
		shadowOf(programs).performItemClick(2);
		type(add, R.id.nr, "怎么用？");
		add.findViewById(R.id.Save).performClick();
		assertTrue(add.isFinishing());

		Askcls ask = open();
		RadioGroup group = ask.findViewById(R.id.optgroup);
		((RadioButton) group.getChildAt(2)).setChecked(true);
		assertEquals("Ctrl+P打印不全", ((Xmllist) ask.getListView().getAdapter().getItem(1)).getf1());
		type(ask, R.id.key, "Ctrl+P");
		ask.findViewById(R.id.Cmdfind).performClick();
		assertEquals(1, ask.getListAdapter().getCount());

		Addask edit = addask("77");
		// Editing id 77 loads the stored program and content before the title is changed.
		assertEquals("进销存软件", ((EditText) edit.findViewById(R.id.sz)).getText().toString());
		assertEquals("入库单怎么打印？", ((EditText) edit.findViewById(R.id.nr)).getText().toString());
		type(edit, R.id.bt, "改过的问题");
		edit.findViewById(R.id.Save).performClick();
		assertTrue(edit.isFinishing());
		ask = open();
		((RadioButton) ((RadioGroup) ask.findViewById(R.id.optgroup)).getChildAt(1)).setChecked(true);
		assertEquals("改过的问题", ((Xmllist) ask.getListView().getAdapter().getItem(0)).getf1());

		// An id the server does not know is refused, and its reply is shown after the failure
		// prefix.
		Addask gone = addask("999");
		type(gone, R.id.bt, "标题");
		type(gone, R.id.nr, "内容");
		gone.findViewById(R.id.Save).performClick();
		assertEquals("保存失败：问题不存在", dialogMessage());
	}

	@Test
	public void replyIsSavedAndEmptyOneRefused() {
		setImei("000000000000001");
		// The reply to question 44 is stored as that row's f5, and its f6 becomes "1".
		Reask re = Robolectric.buildActivity(Reask.class, new Intent().putExtra("id", "44")).setup().get();
		re.findViewById(R.id.Save).performClick();
		assertEquals("内容不能为空！", dialogMessage());
		type(re, R.id.nr, "请升级到新版");
		re.findViewById(R.id.Save).performClick();
		assertTrue(re.isFinishing());
		Xmllist q = item(open(), 0);
		assertEquals("请升级到新版", q.getf5());
		assertEquals("1", q.getf6());
	}
}
