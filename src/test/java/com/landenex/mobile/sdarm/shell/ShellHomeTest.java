/*
 * Starts the app from its launch intent through Steps, which returns home once the Bible tile has
 * text, and checks what home shows and starts. One test checks the date title and where each tile
 * and bottom-bar button leads. The other fakes a mobile-data connection and a lesson language the
 * server lacks, then checks the dialog home raises. Every check reads state through Robolectric
 * shadows: the next started intent, the latest dialog and the connectivity manager.
 */
package com.landenex.mobile.sdarm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.AboutActivity;
import com.landenex.mobile.sdarm.activity.AppPreferencesActivity;
import com.landenex.mobile.sdarm.activity.BeliefsActivity;
import com.landenex.mobile.sdarm.activity.CopyrightWebViewActivity;
import com.landenex.mobile.sdarm.activity.DisplayDevotionalActivity;
import com.landenex.mobile.sdarm.activity.DisplaySBLActivity;
import com.landenex.mobile.sdarm.activity.DonateActivity;
import com.landenex.mobile.sdarm.activity.FAQActivity;
import com.landenex.mobile.sdarm.activity.ManageBiblesActivity;
import com.landenex.mobile.sdarm.activity.ManageHymnalsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen: its title, and where each tile and bottom-bar button leads. The loaded lesson stays in
 * statics for the class, so the test that needs it missing runs first (names in order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellHomeTest {

	@Test
	public void titleShowsTodayAndEveryTileOpensItsScreen() throws Exception {
		// Steps.home drains every intent started during start-up, so the first tap below reads
		// only the intent it sent itself.
		Activity home = Steps.home();
		// The expected title is today's date as weekday, day, full month name and year in
		// Locale.US, which assumes the app language is still English.
		assertEquals(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.US).format(new Date()),
				String.valueOf(((ActionBarActivity) home).getSupportActionBar().getTitle()));

		// Each row is a view id followed by the activity class its click must start; the casts in
		// the loop rely on that order.
		Object[][] targets = { { R.id.adult_sbl_today, DisplaySBLActivity.class }, { R.id.adult_sbl_lesson, DisplaySBLActivity.class },
				{ R.id.daily_meditation_content, DisplayDevotionalActivity.class }, { R.id.bible, ManageBiblesActivity.class },
				{ R.id.hymnal, ManageHymnalsActivity.class }, { R.id.beliefs, BeliefsActivity.class }, { R.id.donate, DonateActivity.class },
				{ R.id.btnSettings, AppPreferencesActivity.class }, { R.id.btnFAQ, FAQActivity.class }, { R.id.btnAbout, AboutActivity.class },
				{ R.id.btnCopyright, CopyrightWebViewActivity.class } };
		for (Object[] t : targets) {
			// Steps.tap clicks, idles and pops the next started intent; a view that starts nothing
			// gives null, and getComponent then throws.
			Intent intent = Steps.tap(home, (Integer) t[0]);
			assertEquals(((Class<?>) t[1]).getName(), intent.getComponent().getClassName());
			// Each target is also started and must show some text, so a screen that comes up blank
			// fails here, not just a wrong route.
			Activity screen = Steps.start(intent);
			assertFalse(Steps.text(screen).isEmpty());
		}

		// Contact starts a view intent on a mail URI rather than an activity class, so its action
		// and full data string are checked apart from the other targets.
		Intent mail = Steps.tap(home, R.id.btnContact);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:?subject=SDARM Mobile - EN&body=&to=support@app.example", mail.getDataString());
	}

	/** On mobile data, a lesson the server does not have is reported as not available, not as no connection. */
	@Test
	public void missingLessonOnMobileDataIsReportedAsNotAvailable() throws Exception {
		// A connected mobile network, set as both the mobile entry and the active network, so any
		// lookup the app makes finds it.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE"); // as Android names it
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// German is committed before home starts, so the start-up load asks for a lesson the
		// server does not have.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("SBLLanguage", "de").commit();

		Activity home = Steps.home();
		assertEquals("The lessons are not available in Deutsch (German).",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no lesson loaded, the today tile gets no click listener, so tapping it opens
		// nothing.
		assertFalse(home.findViewById(R.id.adult_sbl_today).hasOnClickListeners());
	}
}
