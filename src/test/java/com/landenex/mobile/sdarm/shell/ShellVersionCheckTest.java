/*
 * Tests the update check home runs at start by rewriting the version file in a copy of the sample
 * content and then looking for the update dialog by its message. The copy is made once before the
 * tests and its folder is published in standin.content, so serverVersion's writes stay out of the
 * shared samples. One test checks that a newer server code opens the store from the dialog. The
 * other checks that an equal code shows nothing and that a newer code is not checked again until
 * the stored last-check time is 24 hours old.
 */
package com.landenex.mobile.sdarm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The update check home runs against the version file on the content server (the app's versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class ShellVersionCheckTest {

	/**
	 * Kept under target; it is deleted and copied again before the tests run.
	 */
	private static final File CONTENT = new File("target/shell-version-content");

	@BeforeClass
	public static void serveOwnContent() throws Exception {
		FileUtils.deleteDirectory(CONTENT);
		FileUtils.copyDirectory(new File("stubs/content"), CONTENT);
		// The content server takes its folder from this property when it starts.
		System.setProperty("standin.content", CONTENT.getPath());
	}

	/**
	 * Code 2 writes versionCode 2 and versionName "1.2"; the app, at versionCode 1, must offer an
	 * update only when the server's code is higher.
	 */
	private static void serverVersion(int code) throws Exception {
		FileUtils.writeStringToFile(new File(CONTENT, "files/publications/mobile/sdarm-mobile-version.json"),
				"{\"versionCode\": " + code + ", \"versionName\": \"1." + code + "\"}", StandardCharsets.UTF_8);
	}

	/** The update dialog, if the check has shown it. */
	private static AlertDialog updateDialog(long waitMs) {
		// The dialog is recognised by its message resource, so other alerts showing at the time
		// are ignored.
		String msg = RuntimeEnvironment.getApplication().getString(R.string.msg_update_available_app);
		AlertDialog[] found = new AlertDialog[1];
		// Polls up to waitMs; if no matching dialog is showing by then, the method returns null.
		AppDriver.settle(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && msg.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		}, waitMs);
		return found[0];
	}

	@Test
	public void newerVersionOnServerOffersTheUpdate() throws Exception {
		serverVersion(2);
		Activity home = Steps.home();
		AlertDialog dialog = updateDialog(5000);
		assertNotNull("update dialog shown", dialog);

		// The positive button must open the market details page for the app's package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.landenex.mobile.sdarm", store.getDataString());
	}

	/** An equal version shows nothing, and the next check waits until 24 hours have passed. */
	@Test
	public void sameVersionShowsNothingAndNextCheckWaitsADay() throws Exception {
		serverVersion(1);
		ActivityController<? extends Activity> controller = Steps.homeController();
		Activity home = controller.get();
		assertNull(updateDialog(3000));

		// The server now has a newer code, but coming back to home so soon must not check again.
		serverVersion(2);
		Steps.leaveAndReturn(controller, () -> {});
		assertNull("checked again within 24 h", updateDialog(3000));

		String key = "VersionLastCheckedTS";
		long last = PreferenceManager.getDefaultSharedPreferences(home).getLong(key, 0);
		// The first check stored its time under this key less than a minute ago.
		assertTrue(System.currentTimeMillis() - last < 60000);
		// Backdating by exactly 24 hours (86,400,000 ms) makes the next resume run the check,
		// which now finds code 2.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putLong(key, last - 24 * 60 * 60 * 1000L).commit();
		Steps.leaveAndReturn(controller, () -> {});
		assertNotNull("checked again after 24 h", updateDialog(5000));
	}
}
