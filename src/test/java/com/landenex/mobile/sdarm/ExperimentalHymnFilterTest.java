/*
 * Checks the hymn filter screen after downloading the first hymnal listed on the hymnal management
 * screen. A query that starts with a digit lists hymns number first, as "1 - Morning Light". One
 * that starts with a letter lists them title first, as "All Things New - 2". A tapped row's text
 * is echoed in a toast.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.landenex.mobile.sdarm.activity.ManageHymnalsActivity;
import com.landenex.mobile.sdarm.activity.TestSearchViewWithFilterActivity;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** TestSearchViewWithFilterActivity over the Reformation Hymnal, downloaded first from the hymnal tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperimentalHymnFilterTest {

	/**
	 * Replaces the whole query at once, then lets the looper run for up to 300 ms so the filtered
	 * list is in place before it is read.
	 */
	private static void type(EditText query, String s) {
		query.setText(s);
		AppDriver.settle(() -> false, 300);
	}

	@Test
	public void firstCharacterPicksNumericOrTitleListAndPickShowsTitle() throws Exception {
		AppDriver.useStandIn();
		Activity home = AppDriver.launch();
		AppDriver.allowStorage(home);
		AppDriver.settle(() -> false, 2000);
		home.findViewById(R.id.hymnal).performClick();
		// The tile only records an intent, so the test builds ManageHymnalsActivity from that
		// intent and taps the download icon of the first row.
		Activity manage = Robolectric.buildActivity(ManageHymnalsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		((ListView) manage.findViewById(R.id.file_list)).getChildAt(0).findViewById(R.id.download_img).performClick();
		// The test fails if the hymnal has not loaded within 30 seconds.
		assertTrue(AppDriver.settle(HymnalXmlUtil::isInitialized, 30000));

		TestSearchViewWithFilterActivity a = ExperimentalScreensTest.start(TestSearchViewWithFilterActivity.class);
		EditText query = a.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		ListView list = a.findViewById(R.id.list_view);
		type(query, "1");
		assertEquals(1, list.getCount());
		assertEquals("1 - Morning Light", list.getItemAtPosition(0));

		// Clearing the query first makes "a" the first character of a new query, which selects the
		// title-first list.
		type(query, "");
		type(query, "a");
		assertEquals(1, list.getCount());
		assertEquals("All Things New - 2", list.getItemAtPosition(0));
		// Passing the row's own id gives the click listener the same position and id that a real
		// tap would.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertEquals("All Things New - 2", ShadowToast.getTextOfLatestToast());
	}
}
