/*
 * Drives the Settings screen end to end to download one hymnal's PDFs under Robolectric. It opens
 * Settings from the home screen, fires the DownloadHymnalPDFs preference and, on the hymnal list,
 * starts the first hymnal's download. Once at least three files have arrived it presses Stop and
 * reads the resume point the app saved under LastDownloadedHymns as JSON. It then starts again and
 * waits for the end, checking that the resumed run left the first file untouched, ended with 700
 * files and cleared the saved point. Both starts go through download(), which returns the newest
 * progress dialog.
 */
package com.landenex.mobile.sdarm.hymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job: download all of a hymnal's PDFs from Settings, stop part-way and resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HymnalPdfDownloadTest {

	@Test
	public void downloadStopAndResume() throws Exception {
		Activity home = AppDriver.home();
		home.findViewById(R.id.btnSettings).performClick();
		// The Settings click only records an intent under Robolectric; startNext builds the
		// activity from it.
		PreferenceActivity settings = (PreferenceActivity) HymnalSteps.startNext(home).get();
		Preference item = settings.getPreferenceScreen().findPreference("DownloadHymnalPDFs");
		// The listener is called directly instead of through a list click, so the settings screen
		// must have set one or this throws.
		item.getOnPreferenceClickListener().onPreferenceClick(item);
		Activity screen = HymnalSteps.startNext(settings).get();
		// Row order matters: download() picks the first row, which must be the Reformation Hymnal.
		assertTrue(HymnalSteps.screen(screen).startsWith("Reformation Hymnal (90 MB)\nThere Rings a Melody (9 MB)\n"));

		ProgressDialog progress = download(screen);
		// The dialog counts files, e.g. "Downloading 3 of 700", and group 1 is the file number.
		Pattern file = Pattern.compile("Downloading (\\d+) of 700");
		assertTrue(AppDriver.settle(() -> { // a file at a time, each file's bytes on the bar
			Matcher m = file.matcher(AppDriver.screenText(progress.getWindow().getDecorView()));
			// Waits up to 20 s for the third file, so Stop lands part-way through the run and not
			// before any file.
			return m.find() && Integer.parseInt(m.group(1)) >= 3;
		}, 20000));
		AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE); // Stop
		// The resume point is saved after Stop, not at once, so this waits up to 10 s for the RH
		// key.
		assertTrue(AppDriver.settle(() -> PreferencesUtil.getString("LastDownloadedHymns").contains("RH"), 10000));
		// matches() needs the whole value to be one RH entry, e.g. {"RH":5}, so no other hymnal
		// may be recorded.
		Matcher saved = Pattern.compile("\\{\"RH\":(\\d+)\\}").matcher(PreferencesUtil.getString("LastDownloadedHymns"));
		assertTrue(PreferencesUtil.getString("LastDownloadedHymns"), saved.matches());
		int stoppedAt = Integer.parseInt(saved.group(1)); // files before this index are done
		// A value of at least 3 and below 700 shows the stop came mid-run.
		assertTrue(stoppedAt >= 3 && stoppedAt < 700);
		File dir = new File(Globals.HYMNALS_DIR + "pdf/rh/");
		File first = new File(dir, "001.pdf");
		// A rewritten file would get a new time and fail the check near the end.
		first.setLastModified(0); // to tell whether the resumed download fetches it again

		ProgressDialog resumed = download(screen);
		// Allows up to two minutes for the rest of the 700 files.
		assertTrue(AppDriver.settle(() -> !resumed.isShowing(), 120000));
		assertEquals(700, dir.list().length);
		assertTrue(new File(dir, "700.pdf").length() > 0);
		assertEquals(0, first.lastModified());
		// A finished run leaves an empty JSON object, so the next download starts from the first
		// file.
		assertEquals("{}", PreferencesUtil.getString("LastDownloadedHymns"));
	}

	/** Taps the first hymnal's download icon and confirms; returns the progress dialog. */
	private static ProgressDialog download(Activity screen) {
		// Idling lets the confirm dialog show before its positive button is clicked.
		HymnalSteps.row(screen, 0).findViewById(R.id.download_img).performClick();
		AppDriver.idle();
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}
}
