package com.example.szsofthelp;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user does, from its launcher, under Robolectric against the stand-in backend,
 * and prints what the launcher lists. Not a test: run it with mvn test -Dtest=Start
 */
public class Start extends BackendCase {

	@Test
	public void start() {
		Maincls main = Robolectric.setupActivity(Maincls.class);
		System.out.println(main.getString(R.string.app_name) + " (backend on 127.0.0.1:" + backend.port() + ")");
		for (int i = 0; i < main.getListAdapter().getCount(); i++) {
			System.out.println((i + 1) + ". " + main.getListAdapter().getItem(i));
		}
	}
}
