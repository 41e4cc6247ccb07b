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

/** J6: help tutorials by program. */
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

		help.lv.setSelection(30);
		idle();
		assertEquals(36, help.lv.getAdapter().getCount());

		cmdlab.performClick();
		NumberPicker num = ShadowDialog.getLatestDialog().findViewById(R.id.num);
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

		shadowOf(help).clickMenuItem(R.id.copy_list);
		ClipboardManager clip = (ClipboardManager) help.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.helpsite.example/sz/app_list.asp?sz=进销存软件&key=", clip.getPrimaryClip().getItemAt(0).getText().toString());

		swipe(help.lv, 400);
		assertTrue(help.isFinishing());
	}

	/** A finger moving right by dx along the list. */
	static void swipe(ListView lv, float dx) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 110, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 110, 0));
	}
}
