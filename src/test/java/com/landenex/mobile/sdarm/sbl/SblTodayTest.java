/*
 * Drives the lesson screen for today's lesson in two tests. The first checks today's heading, a
 * Monday lesson's lettered questions, comment and Bible-reference link. It moves to a neighbouring
 * lesson through the chapter list, opens the copy screen with links removed, and replaces a spoilt
 * lesson file through the menu's download without changing what is shown. The second taps each
 * weekday button, checks its heading and that only that button is highlighted, then swipes from
 * Sabbath to Sunday, back again, and on to Friday.
 */
package com.landenex.mobile.sdarm.sbl;

import static com.landenex.mobile.sdarm.sbl.LessonDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.DisplaySBLActivity;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Today's lesson, and the weekday bar and swipes it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SblTodayTest {

	@Test
	public void todaysLessonWithLinksCommentsWeeksCopyAndReDownload() throws Exception {
		DisplaySBLActivity a = (DisplaySBLActivity) LessonDriver.tap(AppDriver.home(), R.id.adult_sbl_today);
		// On Saturday the heading says Sabbath instead of the weekday name.
		boolean sabbath = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
		String today = new SimpleDateFormat(sabbath ? "'Sabbath', MMMM d" : "EEEE, MMMM d", Locale.US).format(new Date());
		assertTrue(text(a), text(a).startsWith(today + "\n"));

		a.findViewById(R.id.monday).performClick();
		// "\na. " marks a lettered question line.
		assertTrue(text(a), text(a).startsWith("Monday, ") && text(a).contains("\na. ") && text(a).contains("\"Sample comment: "));
		Spanned s = (Spanned) ((TextView) a.findViewById(R.id.text)).getText();
		URLSpan ref = s.getSpans(0, s.length(), URLSpan.class)[0];
		assertTrue(ref.getURL(), ref.getURL().startsWith("bible-ref://"));
		// The link text reads like "1 John 3:16" or "Genesis 1:1-3": an optional book number, a
		// capitalised name, a chapter, then verses.
		assertTrue(s.subSequence(s.getSpanStart(ref), s.getSpanEnd(ref)).toString().matches("[1-3]? ?[A-Z][a-z]+ \\d+:[\\d, -]+"));

		// previous (or next) week from the lessons list
		a.findViewById(R.id.saturday).performClick();
		// On the Sabbath page the second line is "Lesson N"; e.g. "Sabbath, May 3\nLesson 7\n..."
		// gives 7.
		int week = Integer.parseInt(text(a).replaceAll("(?s)^[^\n]*\nLesson (\\d+)\n.*", "$1"));
		// Goes back a week unless at lesson 1, where there is no earlier one, so it goes forward.
		int other = week > 1 ? week - 1 : week + 1;
		a.findViewById(R.id.btnChapterTitles).performClick();
		AppDriver.idle();
		// Row 0 of the chapter list is the Foreword, so row n opens Lesson n.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(other);
		assertTrue(text(a), text(a).contains("\nLesson " + other + "\n"));

		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
		Activity copy = LessonDriver.next(a);
		// The copy screen loads HTML into its WebView, and no bible-ref link may remain.
		String html = shadowOf((WebView) copy.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Lesson " + other) && !html.contains("bible-ref://"));

		// a spoilt copy on the device is replaced by the menu's download
		File file = new File(Globals.SBL_DIR + SblXmlUtil.getSblFileName());
		// Overwrites the current quarter's file with a few bytes.
		Files.write(file.toPath(), "spoilt".getBytes());
		String shown = text(a);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(LessonDriver.dialogText(), LessonDriver.dialogText().contains("quarter " + SblXmlUtil.getSblQtr() + " again?"));
		d.findViewById(R.id.btnContinue).performClick();
		// The download counts as done once the file is large again and no .bak file is left beside
		// it.
		AppDriver.settle(() -> file.length() > 1000 && !new File(file + ".bak").exists(), 15000);
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<lesson no=\"" + other + "\""));
		// The condition never holds, so this just lets any late reload happen for 300 ms before
		// the comparison.
		AppDriver.settle(() -> false, 300);
		// The screen keeps the lesson it already showed.
		assertEquals(shown, text(a));
	}

	@Test
	public void weekdayBarAndSwipesMapToTheWeeksDayLessons() throws Exception {
		DisplaySBLActivity a = (DisplaySBLActivity) LessonDriver.tap(AppDriver.home(), R.id.adult_sbl_today);
		int[] bar = { R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday };
		String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Sabbath" };
		for (int i = 0; i < 7; i++) {
			a.findViewById(bar[i]).performClick();
			assertTrue(days[i] + ": " + text(a), text(a).startsWith(days[i] + ", "));
			for (int j = 0; j < 7; j++) {
				// The cast needs each button's background to be a ColorDrawable.
				int colour = ((ColorDrawable) a.findViewById(bar[j]).getBackground()).getColor();
				// Only the tapped day is grey; all the others are transparent.
				assertEquals(days[j], i == j ? Color.GRAY : Color.TRANSPARENT, colour);
			}
		}
		String sabbath = text(a);
		// A left swipe runs from x=260 to 40 and moves from Sabbath to Sunday.
		LessonDriver.swipe(a, -220);
		assertTrue(text(a), text(a).startsWith("Sunday, "));
		LessonDriver.swipe(a, 220);
		// A right swipe goes back one day.
		assertEquals(sabbath, text(a));
		LessonDriver.swipe(a, 220);
		assertTrue(text(a), text(a).startsWith("Friday, "));
		// Friday's page has no Lesson line, which the Sabbath page carries, so this is the day
		// before and not the same Sabbath.
		assertFalse(text(a).contains("\nLesson "));
	}
}
