/*
 * Runs the chapter reader's book search from end to end. It downloads a Bible, then opens the
 * search field in the right drawer through the search menu item. It types "Joh" and waits for the
 * suggestion popup, picks the first suggestion, and submits it with a chapter number. The chapter
 * screen must then show JOHN 3.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.landenex.mobile.sdarm.activity.DisplayBibleChapterNavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** SearchViewFragment (a SearchViewArrayAdapter) in the drawer of DisplayBibleChapterNavDrawerActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperimentalBookSearchTest {

	@Test
	public void typedTextFiltersBooksAndPickedBookOpensChapter() throws Exception {
		// The drawer search needs a loaded Bible, so this first downloads the KJV and waits until
		// the Bible content is initialized.
		ExperimentalMagnifierTest.loadBible();
		Activity a = Robolectric.buildActivity(DisplayBibleChapterNavDrawerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DisplayBibleChapterNavDrawerActivity.class))
				.setup().windowFocusChanged(true).get();
		// Selecting the search item puts the search view in the drawer, and idling runs the queued
		// work before the field is looked up.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		AppDriver.idle();

		AutoCompleteTextView query = (AutoCompleteTextView) a.findViewById(R.id.right_drawer_frame)
				.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		query.requestFocus();
		query.setText("Joh");
		// The count below is read only after the popup shows, which gives filtering up to 2000 ms
		// to fill the adapter.
		AppDriver.settle(query::isPopupShowing, 2000);
		// Each word of a name is matched: John, 1 John, 2 John, 3 John.
		assertEquals(4, query.getAdapter().getCount());
		// Each suggestion ends in a space, so the "3" appended below gives "John 3" with no extra
		// typing.
		assertEquals("John ", query.getAdapter().getItem(0));
		ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		assertEquals("John ", query.getText().toString());

		query.append("3");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.idle();
		String screen = AppDriver.screenText(a.getWindow().getDecorView());
		assertTrue(screen, screen.contains("JOHN 3") && screen.contains("Nicodemus"));
	}
}
