/*
 * Reaches the legacy list menus by explicit intents and walks their rows down to real content
 * screens. The two list tests call Steps.home first so its folders and lesson exist; the drawer
 * test starts its activity alone. Rows are clicked through the ListView or ExpandableListView
 * click path, the intent each click sends is popped from the shadow activity, and Steps.start
 * builds the next screen from it, so every level is a fresh activity made from the intent its
 * parent sent.
 */
package com.landenex.mobile.sdarm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.AppListActivity;
import com.landenex.mobile.sdarm.activity.AppPreferencesActivity;
import com.landenex.mobile.sdarm.activity.DisplayDevotionalActivity;
import com.landenex.mobile.sdarm.activity.DisplaySBLActivity;
import com.landenex.mobile.sdarm.activity.HymnalListActivity;
import com.landenex.mobile.sdarm.activity.NavDrawerActivity;
import com.landenex.mobile.sdarm.activity.SBLListActivity;
import com.landenex.mobile.sdarm.activity.SDARMListActivity;
import com.landenex.mobile.sdarm.activity.ShowSettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The legacy menus. Nothing in the app opens them, so each is started by the explicit intent Android would
 * deliver, after the app has been opened once from its icon (home sets up its folders and loads the lesson).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellLegacyMenusTest {

	/**
	 * The intent names the class against the application context, and Steps.start runs the new
	 * activity through setup.
	 */
	private static Activity explicit(Class<? extends Activity> cls) throws Exception {
		return Steps.start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Taps the list row and returns the intent it sends. */
	private static Intent tapRow(Activity a, int position) {
		// A null convertView makes getView build a fresh row, which performItemClick passes to the
		// list's item listener with the adapter's id for that row.
		ListView list = a.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		// Idling lets a posted start run before the intent is read; if the row started nothing,
		// the method returns null.
		AppDriver.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String rowTitle(Activity a, int position) {
		// Each adapter item must be a Map holding the row's text under "title"; any other item
		// type fails the cast.
		return (String) ((Map<?, ?>) ((ListView) a.findViewById(android.R.id.list)).getItemAtPosition(position)).get("title");
	}

	@Test
	public void appListLeadsFromTheMainMenuToTheLessonsAndShowsSettings() throws Exception {
		Steps.home();
		Activity main = explicit(AppListActivity.class);
		// The expected text spans several lines: the first row's title and subtitle, then
		// Settings, in that order.
		assertTrue(Steps.text(main).contains("Adult Bible Lessons\nDaily, weekly and quarterly lessons\nSettings"));

		// Row 0 of the main menu opens the lesson menu, and row 0 there opens today's lesson.
		Activity lessonMenu = Steps.start(tapRow(main, 0));
		Activity today = Steps.start(tapRow(lessonMenu, 0));
		assertEquals(DisplaySBLActivity.class, today.getClass());

		// The quarter row is taken as the last one by count, so rows added above it do not move
		// it.
		int last = ((ListView) lessonMenu.findViewById(android.R.id.list)).getCount() - 1;
		Activity quarter = Steps.start(tapRow(lessonMenu, last));
		// In the quarter list, row 0 opens the foreword and row 1 the first week.
		assertTrue(Steps.shows(Steps.start(tapRow(quarter, 0)), "Foreword"));
		Activity week = Steps.start(tapRow(quarter, 1));
		// Row 2's title is read from the week list first, so the opened day is checked for its own
		// title whatever the content names it; the title is also the failure message.
		String monday = rowTitle(week, 2);
		assertTrue(monday, Steps.shows(Steps.start(tapRow(week, 2)), monday));

		// RoboMenuItem(3) is the options item with id 3, which the main menu answers by starting
		// the settings dump checked below.
		main.onOptionsItemSelected(new RoboMenuItem(3));
		Activity settings = Steps.start(shadowOf(main).getNextStartedActivity());
		assertEquals(ShowSettingsActivity.class, settings.getClass());
		// Nothing in this test sets the lesson language, so the dump still reports en.
		assertTrue(Steps.text(settings).contains("- SBL Lang: en"));
	}

	@Test
	public void sdarmListRowsShowTheirTitlesAndOpenTheirScreens() throws Exception {
		Steps.home();
		SDARMListActivity menu = (SDARMListActivity) explicit(SDARMListActivity.class);
		assertTrue(Steps.text(menu).contains("Adult Bible Lessons\nToday's Lesson\nThis Week's Lesson"));

		// REPLACE_EXISTING keeps the copy from failing when the file is already there; the sixth
		// screen opened below reads its topics from this file.
		new File(Globals.HYMNALS_DIR).mkdirs(); // the Reformation Hymnal is downloaded
		Files.copy(new File("stubs/content/files/publications/mobile/download/hymnals/xml/reformation-hymnal.xml").toPath(),
				new File(Globals.HYMNALS_DIR + "reformation-hymnal.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		ExpandableListView list = menu.getExpandableListView();
		List<Class<?>> opened = new ArrayList<>();
		// Visits every child of every group in adapter order; the expected list below fixes both
		// the count (eight) and the order.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				// Item clicks take a flat list position, which counts group rows too, so the
				// packed group and child position is converted first.
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
				list.performItemClick(null, flat, 0);
				Activity screen = Steps.start(shadowOf(menu).getNextStartedActivity());
				opened.add(screen.getClass());
				// The sixth screen opened is the first HymnalListActivity in the expected list
				// below.
				if (opened.size() == 6) assertTrue(Steps.text(screen).contains("Praise\nPrayer")); // its topics
			}
		}
		assertEquals(Arrays.asList(DisplaySBLActivity.class, AppListActivity.class, AppListActivity.class, SBLListActivity.class,
				DisplayDevotionalActivity.class, HymnalListActivity.class, HymnalListActivity.class, AppPreferencesActivity.class), opened);
	}

	@Test
	public void navDrawerOpensFromTheHomeButtonAndListsItsSections() throws Exception {
		// Started without Steps.home, so only the drawer's own layout and sections are checked.
		Activity nav = explicit(NavDrawerActivity.class);
		// android.R.id.home is the id the action-bar home button sends, and here it must open the
		// drawer.
		nav.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		View root = nav.getWindow().getDecorView();
		// The bitmap has the decor view's size and is only a drawing target; it is never
		// inspected.
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Five draw-and-advance steps of 100 ms each give the slide 500 ms to finish before
		// isDrawerOpen is read.
		for (int i = 0; i < 5; i++) { // let the drawer slide in
			root.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(((DrawerLayout) nav.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertTrue(Steps.text(nav).contains("Home\nSTUDY\nBible\nHYMNALS\nReformation Hymnal"));
	}
}
