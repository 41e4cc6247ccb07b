/*
 * Runs the help screen against the backend through its program filter, scroll and picker paging,
 * opening a tutorial, copying the list address and swipe-closing, and supplies the touch helper
 * that AskclsTest also uses.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Help tutorials by program. */
public class HelpclsTest extends BackendCase {

	@Test
	public void listsByProgramPagesOpensCopiesAndClosesOnSwipe() {
		Helpcls help = Robolectric.buildActivity(Helpcls.class, new Intent().putExtra("soft", "")).setup().get();
		RadioGroup group = help.findViewById(R.id.optgroup);
		assertEquals(3, group.getChildCount());
		assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
		assertEquals(31, help.lv.getAdapter().getCount());
		Button cmdlab = help.findViewById(R.id.cmdlab);
		assertEquals("1/2", cmdlab.getText().toString());

		// Scrolling to the last of 31 rows loads the rest, 36 in all.
		help.lv.setSelection(30);
		idle();
		assertEquals(36, help.lv.getAdapter().getCount());

		cmdlab.performClick();
		NumberPicker num = ShadowDialog.getLatestDialog().findViewById(R.id.num);
		// The picker's maximum equals the page count in the label, 2.
		assertEquals(2, num.getMaxValue());
		num.setValue(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(5, help.lv.getAdapter().getCount());
		assertEquals("2/2", cmdlab.getText().toString());

		((RadioButton) group.getChildAt(1)).setChecked(true);
		assertEquals(5, help.lv.getAdapter().getCount());
		assertEquals("进销存入库教程1", ((Xmllist) help.lv.getAdapter().getItem(0)).getf1());
		shadowOf(help.lv).performItemClick(0);
		assertEquals("http://www.helpsite.example/sz/app_v.asp?id=36", next(help, Webshowcls.class).getIntent().getStringExtra("url"));

		// The copy menu puts the list address, with the chosen program and an empty key, on the
		// clipboard.
		shadowOf(help).clickMenuItem(R.id.copy_list);
		ClipboardManager clip = (ClipboardManager) help.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.helpsite.example/sz/app_list.asp?sz=进销存软件&key=", clip.getPrimaryClip().getItemAt(0).getText().toString());

		touch(help.lv, 10, 100, 410, 110);
		assertTrue(help.isFinishing());
	}

	/** A finger down at the first point, moved through the others and lifted at the last. */
	static void touch(ListView lv, float... xy) {
		// Each point after the first comes one millisecond later, and the up event at t + n. With
		// 10, 100, 410, 110, n is 2: down at (10, 100), move to (410, 110), up there. At least one
		// pair is needed, and an odd trailing value is ignored.
		long t = SystemClock.uptimeMillis();
		int n = xy.length / 2;
		for (int i = 0; i < n; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + n, MotionEvent.ACTION_UP, xy[2 * n - 2], xy[2 * n - 1], 0));
	}
}
