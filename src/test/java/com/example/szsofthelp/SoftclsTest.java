/*
 * Exercises the software list and a program's tab screen against the backend: list pictures that
 * arrive later, recycled rows, the error from a dead server, the three tab fragments and the menu,
 * the first tab's banner and cards, the help tab's paging and search, and the screenshot tab.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The software list, a program's tabs and what each tab shows. */
public class SoftclsTest extends BackendCase {

	/**
	 * Starts the list, taps a program and sets up the BTab it started; idle runs the work it
	 * posted.
	 */
	private BTab openProgram(int position) {
		Softcls soft = Robolectric.setupActivity(Softcls.class);
		shadowOf(soft.getListView()).performItemClick(position);
		BTab tab = next(soft, BTab.class);
		idle();
		return tab;
	}

	@Test
	public void listsProgramsAndATapCopiesAndOpensTheProgram() throws Exception {
		Softcls soft = Robolectric.setupActivity(Softcls.class);
		ListView lv = soft.getListView();
		assertEquals(3, lv.getAdapter().getCount());
		ViewGroup row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
		assertEquals("进销存软件", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView img = row.findViewById(R.id.img);
		// The picture arrives later, so the test polls for up to 100 × 50 ms, idling each time so
		// posted results are applied.
		for (int i = 0; i < 100 && img.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull(img.getDrawable());

		// Tapping copies the title and picture address, one per line, and opens the program's tabs
		// with its code.
		shadowOf(lv).performItemClick(1);
		ClipboardManager clip = (ClipboardManager) soft.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("进销存软件\nhttp://www.softhelp.example/pic/soft2.png", clip.getPrimaryClip().getItemAt(0).getText().toString());
		BTab tab = next(soft, BTab.class);
		assertEquals("进销存软件", tab.getTitle().toString());
		assertEquals("jxc", tab.getSoft());
	}

	@Test
	public void aRecycledRowKeepsItsOwnPicture() throws Exception {
		Softcls soft = Robolectric.setupActivity(Softcls.class);
		Xmllist noPicture = new Xmllist();
		noPicture.setf1("无图");
		noPicture.setf4("");
		// Row 0 gets a real program and row 1 a record with an empty picture field.
		Homesoftbase adapter = new Homesoftbase(soft, Arrays.asList((Xmllist) soft.getListAdapter().getItem(2), noPicture));
		View row = adapter.getView(0, null, soft.getListView());
		// Reusing row 0's view for row 1 must keep a late load for row 0 from changing it; the
		// test waits up to 40 × 50 ms for such a change.
		adapter.getView(1, row, soft.getListView());
		ImageView img = row.findViewById(R.id.img);
		Drawable shown = img.getDrawable();
		for (int i = 0; i < 40 && img.getDrawable() == shown; i++) {
			Thread.sleep(50);
			idle();
		}
		assertSame(shown, img.getDrawable());
	}

	@Test
	public void introTabWithTheServerDownShowsTheErrorAndCachesNoEmptyPicture() throws Exception {
		Softcls soft = Robolectric.setupActivity(Softcls.class);
		// The backend stops after the list loads but before the program opens, so only the tab's
		// reads fail.
		backend.stop();
		shadowOf(soft.getListView()).performItemClick(0);
		BTab tab = next(soft, BTab.class);
		idle();
		assertTrue(dialogMessage().startsWith("读取失败：java.net.ConnectException"));
		// Waits up to 2 s for work to reach the main looper before checking that no cache file was
		// written.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		assertFalse(new File(tab.getCacheDir(), "wy").exists());
	}

	@Test
	public void tabsCreateTheirFragmentsAndTheMenuClosesOrShowsTheQr() {
		BTab tab = openProgram(0);
		Class[] fragments = {Btab_1.class, Btab_2.class, Btab_3.class};
		for (int i = 0; i < 3; i++) {
			// SelTab(i) adds the fragment tagged tab1 to tab3 of the matching Btab class.
			tab.SelTab(i);
			idle();
			assertEquals(fragments[i], tab.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1)).getClass());
		}
		shadowOf(tab).clickMenuItem(R.id.tab_qr);
		next(tab, QR.class);
		shadowOf(tab).clickMenuItem(R.id.tab_close);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void introTabTurnsTheBannerOpensItsLinkAndShowsCards() {
		BTab tab = openProgram(0);
		ViewGroup cycle = tab.findViewById(R.id.cycle_view);
		ViewPager pager = (ViewPager) cycle.getChildAt(0);
		LinearLayout dots = (LinearLayout) cycle.getChildAt(1);
		// Three images give three dots, and the pager starts at 1, the first real page after the
		// leading copy.
		assertEquals(3, dots.getChildCount());
		assertEquals(1, pager.getCurrentItem());
		// One turn within 2000 ms moves to page 2, so showDot(1) selects the second dot.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.ad_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Four more seconds pass pages 3 and 4; page 4 copies the first image, so the listener
		// jumps back to 1.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(1, pager.getCurrentItem());

		// The first attached page child opens a web page with its link and its title.
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(tab).getNextStartedActivity();
		assertEquals("http://www.help.example/sz/app_v.asp?id=1", web.getStringExtra("url"));
		assertEquals("物业软件新版发布", web.getStringExtra("title"));

		assertEquals(4, ((GridView) tab.findViewById(R.id.gv)).getAdapter().getCount());
		GridView cards = tab.findViewById(R.id.list);
		assertEquals(2, cards.getAdapter().getCount());
		// Tapping a card shows a dialog with its picture address and its text on two lines.
		shadowOf(cards).performItemClick(1);
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("http://www.softhelp.example/pic/card2.png\n物业软件的版本与价格", message.getText().toString());
	}

	@Test
	public void helpTabSearchesPagesAndOpens() {
		BTab tab = openProgram(0);
		tab.SelTab(1);
		idle();
		ListView lv = tab.findViewById(R.id.list);
		Button cmdlab = tab.findViewById(R.id.cmdlab);
		assertEquals(31, lv.getAdapter().getCount());
		assertEquals("1/2", cmdlab.getText().toString());

		// Scrolling to row 30 appends the second page for 36 rows; scrolling to 35 loads nothing
		// more.
		lv.setSelection(30);
		idle();
		assertEquals(36, lv.getAdapter().getCount());
		lv.setSelection(35);
		idle();
		assertEquals(36, lv.getAdapter().getCount());

		shadowOf(lv).performItemClick(0);
		assertEquals("http://www.help.example/sz/app_v.asp?id=1", next(tab, Webshowcls.class).getIntent().getStringExtra("url"));
		// Row 4 opens the list page filtered by its keyword rather than a single tutorial.
		shadowOf(lv).performItemClick(4);
		assertEquals("http://www.help.example/sz/app_list.asp?sz=物业软件&key=车位", shadowOf(tab).getNextStartedActivity().getStringExtra("url"));
		// Tapping row 30 replaces the list with 5 rows.
		shadowOf(lv).performItemClick(30);
		assertEquals(5, lv.getAdapter().getCount());

		((EditText) tab.findViewById(R.id.key)).setText("收费");
		tab.findViewById(R.id.Cmdfind).performClick();
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("1/1", cmdlab.getText().toString());
	}

	@Test
	public void screenTabShowsScreenshotsFullScreen() {
		// Program 2 is opened and its third tab shows two screenshots; tapping one opens it full
		// screen with a loaded picture.
		BTab tab = openProgram(2);
		tab.SelTab(2);
		idle();
		GridView grid = tab.findViewById(R.id.list);
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(1);
		ShowWebImageActivity show = next(tab, ShowWebImageActivity.class);
		assertEquals("http://www.softhelp.example/pic/shot2.png", show.getIntent().getStringExtra("image"));
		ImageView shown = (ImageView) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(shown.getDrawable());
	}
}
