/*
 * Checks how the lesson screen moves between days and quarters. The lessons tile must reopen the
 * last lesson viewed, a Monday taken from today's lesson. The calendar dialog jumps three months
 * back to another quarter, and the info dialog names that quarter. The year and quarter dialog
 * opens quarter 2 of last year on its first lesson, with the first-Sabbath offering and a Foreword
 * entry. header() builds the expected first line of a day's text, so each check compares the start
 * of the shown text with dates worked out by java.time.
 */
package com.landenex.mobile.sdarm.sbl;

import static com.landenex.mobile.sdarm.sbl.LessonDriver.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Spinner;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The lessons tile reopens the last lesson; the date and quarter pickers, foreword and offering. */
@RunWith(RobolectricTestRunner.class)
public class SblHistoryTest {

	/**
	 * Builds a day's heading in US English, e.g. Saturday 2025-06-14 gives "Sabbath, June 14\n"
	 * and Monday 2025-06-16 gives "Monday, June 16\n"; the quotes make Sabbath a literal in the
	 * pattern.
	 */
	private static String header(LocalDate d) {
		String day = d.getDayOfWeek() == DayOfWeek.SATURDAY ? "'Sabbath'" : "EEEE";
		return d.format(DateTimeFormatter.ofPattern(day + ", MMMM d", Locale.US)) + "\n";
	}

	@Test
	public void lastLessonDatePickerAndQuarterPickerWithForewordAndOffering() throws Exception {
		Activity home = AppDriver.home();
		Activity today = LessonDriver.tap(home, R.id.adult_sbl_today);
		today.findViewById(R.id.monday).performClick();
		// The heading line of the Monday lesson, which the lessons tile must bring back.
		String monday = text(today).substring(0, text(today).indexOf('\n'));
		// Finishing today's screen means the next tap builds a fresh lesson screen that must
		// recall the last lesson.
		today.finish();

		Activity a = LessonDriver.tap(home, R.id.adult_sbl_lesson);
		assertTrue(text(a), text(a).startsWith(monday + "\n"));

		// a day three months back: another quarter, downloaded and shown
		a.findViewById(R.id.btnCalendar).performClick();
		AppDriver.idle();
		Dialog calendar = ShadowDialog.getLatestDialog();
		// Three taps back from the current month, then day 15, matching picked below.
		for (int i = 0; i < 3; i++) calendar.findViewById(R.id.btnPrev).performClick();
		LessonDriver.pickDay(calendar, 15);
		LocalDate picked = LocalDate.now().withDayOfMonth(15).minusMonths(3);
		// The other quarter is downloaded first, hence the wait of up to 15 s.
		assertTrue(text(a), AppDriver.settle(() -> text(a).startsWith(header(picked)), 15000));
		a.findViewById(R.id.btnSblInfo).performClick();
		// The quarter follows the week's Sabbath, e.g. Thursday 2025-03-27 moves to Saturday
		// 2025-03-29, so (3-1)/3+1 = 1; Monday 2025-03-31 moves to 2025-04-05, quarter 2.
		LocalDate sabbath = picked.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
		String info = "Year: " + sabbath.getYear() + "\nQtr: " + ((sabbath.getMonthValue() - 1) / 3 + 1);
		assertTrue(LessonDriver.dialogText(), LessonDriver.dialogText().contains(info));

		// quarter 2 of last year opens on its first lesson, with the month's offering
		int year = LocalDate.now().getYear() - 1;
		a.findViewById(R.id.btnYearQtr).performClick();
		AppDriver.idle();
		Dialog yearQtr = ShadowDialog.getLatestDialog();
		Spinner years = yearQtr.findViewById(R.id.yearSelect);
		// The second-to-last entry stands for last year, so the spinner must end with the current
		// year.
		years.setSelection(years.getCount() - 2);
		AppDriver.idle();
		((Spinner) yearQtr.findViewById(R.id.qtrSelect)).setSelection(1);
		AppDriver.idle();
		yearQtr.findViewById(R.id.btnView).performClick();
		// Quarter 2 opens the Sabbath after March's last Saturday, e.g. in 2024 March 30 is that
		// Saturday and the first lesson falls on April 6.
		LocalDate first = YearMonth.of(year, 3).atEndOfMonth().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)).plusWeeks(1);
		assertTrue(text(a), AppDriver.settle(() -> text(a).startsWith(header(first) + "Lesson 1\n"), 15000));
		assertTrue(text(a), text(a).contains("\nFirst Sabbath Offering for the Sample Mission Fund\n"));

		a.findViewById(R.id.btnChapterTitles).performClick();
		AppDriver.idle();
		// Row 0 of the chapter list is the Foreword.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		assertTrue(text(a), text(a).contains("\nForeword\n") && text(a).contains("quarter 2 of " + year + "."));
	}
}
