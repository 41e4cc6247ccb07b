/*
 * Base class for tests: before each one it starts a Backend serving the stubs directory and points
 * the JVM's http proxy at it, so every http request the app makes reaches that server whatever
 * host it names; after each test the server is stopped. Helpers set the device id, follow started
 * activities, read dialog messages and run pending main-thread work.
 */
package com.example.szsofthelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import backend.Backend;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the stand-in backend for each test and points the app's http:// requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(Paths.get("stubs"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
	}

	protected static void setImei(String imei) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails unless the last started intent targets type, then builds and sets up that activity
		// with the same intent so it sees the same extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
