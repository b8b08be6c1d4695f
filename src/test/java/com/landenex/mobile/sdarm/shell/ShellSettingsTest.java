/*
 * Opens Settings from home's bottom bar and drives it as a user does: tapping preference rows,
 * moving a seek bar and picking list entries in their dialogs. Each step is wrapped in
 * Steps.leaveAndReturn, which pauses and stops home while Settings is up and resumes it
 * afterwards. The tests then check the resumed home and the stored preferences: text size, night
 * mode, title locale and the lesson language. tapSetting and choose idle after every click so
 * dialogs and started intents exist before the next step reads them.
 */
package com.landenex.mobile.sdarm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.AppPreferencesActivity;
import com.landenex.mobile.sdarm.activity.DownloadHymnalPDFsActivity;
import com.landenex.mobile.sdarm.activity.ManageBiblesActivity;
import com.landenex.mobile.sdarm.activity.ManageHymnalsActivity;
import com.landenex.mobile.sdarm.type.LanguageType;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings, opened from the home screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

	/** Taps the setting's row in the list, as a user does. */
	private static void tapSetting(PreferenceActivity settings, String key) {
		// Rows are matched by identity with the Preference object, because the adapter's items are
		// the preferences themselves.
		Preference pref = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				AppDriver.idle();
				return;
			}
		}
		// A key with no row in the list fails the test with the key named.
		throw new AssertionError("no row for " + key);
	}

	/** Taps the list setting's row, then the entry with the given label in its dialog. */
	private static void choose(PreferenceActivity settings, String key, String label) {
		tapSetting(settings, key);
		// The label's position in the entries is also the item index in the dialog, which
		// clickOnItem takes.
		CharSequence[] entries = ((ListPreference) settings.findPreference(key)).getEntries();
		int index = Arrays.asList(entries).indexOf(label);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		AppDriver.idle();
	}

	@Test
	public void textSizeNightModeAndAppLanguageAreSavedAndManagersOpen() throws Exception {
		// The controller is kept so home can be paused, stopped and brought back around the
		// Settings work.
		ActivityController<? extends Activity> home = Steps.homeController();
		Steps.leaveAndReturn(home, () -> {
			PreferenceActivity s = (PreferenceActivity) Steps.start(Steps.tap(home.get(), R.id.btnSettings));

			tapSetting(s, "AppTextSize");
			SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
			// Four right-key presses and then OK must leave the size at 22, both in the row
			// summary and in the stored int checked after returning.
			for (int i = 0; i < 4; i++) {
				bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			}
			AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertEquals("22", String.valueOf(s.findPreference("AppTextSize").getSummary()));

			// One tap on the night-mode row must leave it on, as the stored boolean checked after
			// returning shows.
			tapSetting(s, "NightMode");

			// Each manager row must start its own screen; only the intent's class is checked, and
			// the screen is not started.
			Object[][] managers = { { "ManageBibles", ManageBiblesActivity.class }, { "ManageHymnals", ManageHymnalsActivity.class },
					{ "DownloadHymnalPDFs", DownloadHymnalPDFsActivity.class } };
			for (Object[] m : managers) {
				tapSetting(s, (String) m[0]);
				assertEquals(((Class<?>) m[1]).getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
			}

			// Choosing an app language finishes Settings and starts it again, as the next two
			// asserts check.
			choose(s, "AppLanguage", "Deutsch");
			assertTrue(s.isFinishing());
			assertEquals(AppPreferencesActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home.get());
		assertEquals(22, prefs.getInt("AppTextSize", 0));
		assertTrue(prefs.getBoolean("NightMode", false));
		// Expected size: 22 sp turned into pixels with the display metrics of home's resources,
		// compared with a 0.01 tolerance on the float.
		float px22 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, home.get().getResources().getDisplayMetrics());
		assertEquals(px22, ((TextView) home.get().findViewById(R.id.bible)).getTextSize(), 0.01);
		// The title on the resumed home uses the German date format, showing the language choice
		// took effect.
		assertEquals(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.GERMANY).format(new Date()),
				String.valueOf(((ActionBarActivity) home.get()).getSupportActionBar().getTitle()));
	}

	/** Chooses the lesson language in Settings, opened from home, and waits for the lesson to load. */
	private static PreferenceActivity chooseLessonLanguage(ActivityController<? extends Activity> home, LanguageType lang) {
		// A one-element array lets the lambda hand the Settings activity back, since it cannot
		// assign a captured local.
		PreferenceActivity[] settings = new PreferenceActivity[1];
		Steps.leaveAndReturn(home, () -> {
			settings[0] = (PreferenceActivity) Steps.start(Steps.tap(home.get(), R.id.btnSettings));
			choose(settings[0], "SBLLanguage", lang.fullName());
			// Waits up to 30 s until no ProgressDialog is still showing, so the lesson load the
			// choice started has ended.
			AppDriver.settle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 30000);
		});
		return settings[0];
	}

	/** The lesson is reloaded in the chosen language; one the server does not have is refused and the setting goes back. */
	@Test
	public void lessonLanguageReloadsTheLessonOrGoesBackWhenNotAvailable() throws Exception {
		ActivityController<? extends Activity> home = Steps.homeController();
		chooseLessonLanguage(home, LanguageType.SPANISH);
		Activity lesson = Steps.start(Steps.tap(home.get(), R.id.adult_sbl_today));
		// Spanish lessons exist, so the reloaded lesson must come to show today's day and month in
		// Spanish.
		assertTrue(Steps.shows(lesson, new SimpleDateFormat("d 'de' MMMM", new Locale("es")).format(new Date())));

		PreferenceActivity settings = chooseLessonLanguage(home, LanguageType.GERMAN);
		// German has no lessons, so a showing alert must name that; any dialog shown since start
		// is searched, not only the latest.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& "The lessons are not available in Deutsch (German).".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		// The refused choice is undone: the stored code and the row's summary are back to Spanish.
		assertEquals("es", PreferenceManager.getDefaultSharedPreferences(settings).getString("SBLLanguage", null));
		assertEquals(LanguageType.SPANISH.fullName(), String.valueOf(settings.findPreference("SBLLanguage").getSummary()));
	}
}
