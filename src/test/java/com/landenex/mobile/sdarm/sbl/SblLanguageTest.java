/*
 * Switches the lesson language from the lesson screen. Spanish, picked from the list dialog, must
 * show today's Spanish heading. French, which the server cannot supply, must bring up an error
 * dialog while the saved SBLLanguage stays "es" and the Spanish text stays on screen.
 */
package com.landenex.mobile.sdarm.sbl;

import static com.landenex.mobile.sdarm.sbl.LessonDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The lesson language from the lesson screen; a language the server lacks is put back. */
@RunWith(RobolectricTestRunner.class)
public class SblLanguageTest {

	@Test
	public void spanishShowsAndFrenchIsRefusedWithTheLanguagePutBack() throws Exception {
		Activity a = LessonDriver.tap(AppDriver.home(), R.id.adult_sbl_today);
		// The Spanish heading form, e.g. "5 de junio", built with the Spanish locale so month
		// names match the app's.
		String hoy = LocalDate.now().format(DateTimeFormatter.ofPattern("d 'de' MMMM", new Locale("es")));

		a.findViewById(R.id.btnLang).performClick();
		LessonDriver.pickRow("Spanish");
		assertTrue(text(a), AppDriver.settle(() -> text(a).contains(hoy + "\n"), 15000));

		a.findViewById(R.id.btnLang).performClick();
		LessonDriver.pickRow("French");
		// The result of this wait is not asserted; the next line checks it, so a failure prints
		// the dialog's text.
		AppDriver.settle(() -> LessonDriver.dialogText().contains("could not be downloaded"), 15000);
		assertTrue(LessonDriver.dialogText(), ShadowDialog.getLatestDialog().isShowing() && LessonDriver.dialogText().contains("could not be downloaded"));
		// A failed switch keeps the last language that worked.
		assertEquals("es", PreferencesUtil.getString("SBLLanguage"));
		// The shown lesson is not replaced after the failed download.
		assertTrue(text(a), text(a).contains(hoy + "\n"));
	}
}
