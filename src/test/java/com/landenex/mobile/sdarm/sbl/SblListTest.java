/*
 * Opens the quarter's lesson list the way the list menu does, with an explicit intent carrying
 * QUARTERLY_KEY set to CURRENT_LESSON, and checks its first rows: title, Foreword, then Lesson 1.
 * Position 2 opens a week list whose position 1 opens Sunday's lesson. Back on the quarter list,
 * position 0 opens the Foreword. LessonDriver.next builds each started activity from the intent
 * the list sent and waits for its text.
 */
package com.landenex.mobile.sdarm.sbl;

import static com.landenex.mobile.sdarm.sbl.LessonDriver.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.activity.SBLListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quarter's lesson list, opened as the app's list menu opens it; a row opens its lesson. */
@RunWith(RobolectricTestRunner.class)
public class SblListTest {

	@Test
	public void listRowsOpenTheForewordAndADayOfALesson() throws Exception {
		Activity home = AppDriver.home();
		Intent intent = new Intent(home, SBLListActivity.class).putExtra("QUARTERLY_KEY", "CURRENT_LESSON");
		// Built straight from the intent, with no home-screen tap in between.
		ListActivity list = Robolectric.buildActivity(SBLListActivity.class, intent).setup().get();
		String rows = AppDriver.screenText(list.getListView());
		assertTrue(rows, rows.startsWith("Walking in the Light (sample lessons)\nForeword\nLesson 1: The Word of God\n"));

		shadowOf(list.getListView()).performItemClick(2);
		ListActivity week = (ListActivity) LessonDriver.next(list);
		// The week's list begins with its introduction and then the Sabbath day.
		assertTrue(AppDriver.screenText(week.getListView()), AppDriver.screenText(week.getListView()).startsWith("Introduction\nSabbath, "));
		shadowOf(week.getListView()).performItemClick(1);
		Activity sunday = LessonDriver.next(week);
		// The Sunday lesson carries the first numbered section heading.
		assertTrue(text(sunday), text(sunday).startsWith("Sunday, ") && text(sunday).contains("\n1. MADE AT CREATION\n"));

		// The quarter list is still alive, so it can be tapped again after the week and day
		// screens.
		shadowOf(list.getListView()).performItemClick(0);
		Activity foreword = LessonDriver.next(list);
		assertTrue(text(foreword), text(foreword).contains("\nForeword\n"));
	}
}
