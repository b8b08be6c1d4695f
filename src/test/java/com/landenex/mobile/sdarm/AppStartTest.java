/*
 * Launches the app from its launcher intent against the test content server and checks that the
 * first screen is TilesActivity. It then allows storage, waits for the start-up tasks, and prints
 * the action bar title and every visible text. Finally it writes a picture of the window and
 * checks that each home tile has text and a click listener.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.landenex.mobile.sdarm.activity.TilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app from its icon against the stand-in server, allows storage,
 * waits for the start-up tasks, prints the screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void homeScreenStartsFromLauncher() throws Exception {
		// Repeats AppDriver.home step by step so the launched class can be checked before storage
		// is allowed.
		AppDriver.useStandIn();
		Activity home = AppDriver.launch();
		assertEquals(TilesActivity.class, home.getClass());
		AppDriver.allowStorage(home);
		// The Bible tile getting text marks the start-up tasks as done; the wait lasts up to 30
		// seconds.
		AppDriver.settle(() -> ((TextView) home.findViewById(R.id.bible)).getText().length() > 0, 30000);

		System.out.println("== screen: " + ((ActionBarActivity) home).getSupportActionBar().getTitle());
		String text = AppDriver.screenText(home.getWindow().getDecorView());
		System.out.println(text);
		AppDriver.shot(home, "target/start.png");
		System.out.println("== picture: target/start.png");

		// The twelve home tiles; each must show a non-empty label and react to a click.
		for (int id : new int[] { R.id.adult_sbl_today, R.id.adult_sbl_lesson, R.id.daily_meditation_content,
				R.id.bible, R.id.hymnal, R.id.beliefs, R.id.donate, R.id.btnSettings, R.id.btnFAQ, R.id.btnAbout,
				R.id.btnCopyright, R.id.btnContact }) {
			TextView tile = home.findViewById(id);
			// The failure message is the tile's resource entry name, so a failing run names the
			// tile.
			assertTrue(home.getResources().getResourceEntryName(id), tile.getText().length() > 0 && tile.hasOnClickListeners());
		}
	}
}
