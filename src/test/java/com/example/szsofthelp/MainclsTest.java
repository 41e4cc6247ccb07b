/*
 * Checks that the launcher lists six screens and starts each one under its own title, and that
 * with the backend down a screen ends with result 8080 whose error the launcher shows in a dialog.
 */
package com.example.szsofthelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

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

	@Test
	public void withTheBackendDownAScreenEndsWith8080AndTheLauncherShowsTheError() throws Exception {
		backend.stop();
		Maincls main = Robolectric.setupActivity(Maincls.class);
		// Rows 0 and 4 are checked; each screen finishes with 8080, and its result intent is fed
		// back to the launcher.
		for (int position : new int[]{0, 4}) {
			shadowOf(main.getListView()).performItemClick(position);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The started class is loaded by name, so each position builds the screen it actually
			// launched.
			Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			assertTrue(screen.isFinishing());
			assertEquals(8080, shadowOf(screen).getResultCode());
			shadowOf(main).receiveResult(intent, 8080, shadowOf(screen).getResultIntent());
			assertTrue(dialogMessage().startsWith("java.net.ConnectException"));
		}
	}
}
