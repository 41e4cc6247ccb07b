package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainclsTest extends BackendCase {

	@Test
	public void listsTheSixScreensAndOpensTheOneTapped() {
		Maincls main = Robolectric.setupActivity(Maincls.class);
		ListAdapter a = main.getListAdapter();
		assertEquals(6, a.getCount());
		Class[] screens = {Softcls.class, Helpcls.class, Askcls.class, Artcls.class, Keycls.class, Keylogcls.class};
		for (int i = 0; i < 6; i++) {
			shadowOf(main.getListView()).performItemClick(i);
			Activity screen = next(main, screens[i]);
			assertEquals(a.getItem(i), screen.getTitle().toString());
		}
	}
}
