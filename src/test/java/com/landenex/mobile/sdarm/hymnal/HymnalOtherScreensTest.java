/*
 * Downloads both sample hymnals through Manage Hymnals, which leaves the second one chosen. It
 * then relaunches the app and walks the topic list, the tabbed hymnal and the WebView hymn screen,
 * checking that each shows that hymnal's hymns. The topic list is reached from the hymn screen
 * that the Hymnal tile opens, while the tabbed and WebView screens are built from plain intents.
 * It all runs as one ordered test, because every later step relies on the files and the preference
 * that the downloads leave.
 */
package com.landenex.mobile.sdarm.hymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.DisplayHymnWebViewActivity;
import com.landenex.mobile.sdarm.activity.HymnalListActivity;
import com.landenex.mobile.sdarm.activity.HymnalTabsActivity;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** Job: the topic list, the tabbed hymnal and the WebView hymn, on the second sample hymnal once chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HymnalOtherScreensTest {

	@Test
	public void topicsTabsAndWebViewShowTheChosenHymnal() throws Exception {
		Activity home = AppDriver.home();
		home.findViewById(R.id.hymnal).performClick();
		ActivityController<? extends Activity> manage = HymnalSteps.startNext(home);
		Activity screen = manage.get();
		HymnalSteps.row(screen, 0).findViewById(R.id.download_img).performClick();
		screen = HymnalSteps.awaitRecreated(manage, screen);
		HymnalSteps.row(screen, 1).findViewById(R.id.download_img).performClick(); // the second becomes the chosen one
		// Waiting for the list to come back after the second download ensures the second hymnal is
		// saved as chosen before the relaunch.
		HymnalSteps.awaitRecreated(manage, screen);

		Activity home2 = AppDriver.launch();
		// The Hymnal tile is tapped only once the new home screen's Bible tile shows text, waiting
		// at most 30 s.
		AppDriver.settle(() -> ((TextView) home2.findViewById(R.id.bible)).getText().length() > 0, 30000);
		home2.findViewById(R.id.hymnal).performClick();
		Activity hymn = HymnalSteps.startNext(home2).get();
		// The hymn screen's Topics button opens the topic list.
		hymn.findViewById(R.id.btnTopics).performClick();
		Activity topics = HymnalSteps.startNext(hymn).get();
		assertEquals(HymnalListActivity.class, topics.getClass());
		ExpandableListView list = topics.findViewById(R.id.topic_list);
		// Expanding group 0 shows the topic 'Evening' with its two hymns.
		list.expandGroup(0);
		AppDriver.idle();
		assertEquals("Evening\nDay Is Done - 1\nStars Above - 2\n", HymnalSteps.screen(topics));
		// Position 2 in the flat list is the group's second child: 0 is 'Evening', 1 is 'Day Is
		// Done - 1' and 2 is 'Stars Above - 2', which opens hymn 2.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		Activity picked = HymnalSteps.startNext(topics).get();
		assertEquals("2 - Stars Above\n(Evening)", ((TextView) picked.findViewById(R.id.title)).getText().toString());

		// nothing in the app starts these two screens; started as Android would from a plain intent
		Activity tabs = Robolectric.buildActivity(HymnalTabsActivity.class).setup().get();
		AppDriver.idle();
		// The tabbed screen has four action bar tabs.
		assertEquals(4, ((HymnalTabsActivity) tabs).getSupportActionBar().getTabCount());
		EditText criteria = tabs.findViewById(R.id.search_criteria);
		criteria.setText("s");
		ListView results = tabs.findViewById(R.id.search_results);
		// Typing 's' leaves exactly one result, laid out as a row.
		assertTrue(AppDriver.settle(() -> results.getCount() == 1 && results.getChildCount() == 1, 5000));
		criteria.setText("");
		criteria.setText("st"); // pasted after clearing
		// After clearing the field, 'st' must again give exactly one result.
		assertTrue(AppDriver.settle(() -> results.getCount() == 1 && results.getChildCount() == 1, 5000));
		results.performItemClick(results.getChildAt(0), 0, 0);
		AppDriver.idle();
		// Picking the result moves the pager to item 1 and shows hymn 2 there, and leaves the
		// chosen hymnal preference as 'trm-hymnal'.
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem()); // the hymn tab
		assertTrue(((TextView) tabs.findViewById(R.id.text)).getText().toString().startsWith("2 - Stars Above"));
		assertEquals("trm-hymnal", PreferencesUtil.getString("Hymnal"));
		((HymnalTabsActivity) tabs).getSupportActionBar().setSelectedNavigationItem(3); // topics, next to titles
		AppDriver.idle();
		// The topics tab lists the hymn titles before their topic heading.
		assertTrue(HymnalSteps.screen(tabs).contains("Day Is Done - 1\nStars Above - 2\nEvening\n"));

		Intent intent = new Intent(home2, DisplayHymnWebViewActivity.class);
		intent.putExtra("HYMNAL_TYPE", HymnalType.THERE_RINGS_A_MELODY);
		intent.putExtra("HYMN_NUM", "1");
		// A plain intent for hymn 1 of THERE_RINGS_A_MELODY; Next then loads hymn 2's page.
		DisplayHymnWebViewActivity web = Robolectric.buildActivity(DisplayHymnWebViewActivity.class, intent).setup().get();
		web.findViewById(R.id.btnNext).performClick();
		String page = shadowOf((WebView) web.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
		// The page is HTML, with the title in bold and each line ending in '<br>'.
		assertTrue(page, page.contains("<b>2 - Stars Above</b>") && page.contains("The stars above are shining clear,<br>"));
		web.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
		Activity copy = HymnalSteps.startNext(web).get();
		// Copy opens an activity whose 'content' WebView holds the hymn text.
		String copied = shadowOf((WebView) copy.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(copied, copied.contains("They tell us that our rest is near."));
	}
}
