package com.landenex.mobile.sdarm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.ContactUsActivity;
import com.landenex.mobile.sdarm.activity.CopyrightActivity;
import com.landenex.mobile.sdarm.activity.ThanksActivity;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** About, FAQ, Copyright, Donate, Contact and Thanks, and the copy screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellHelpScreensTest {

	/**
	 * The current year, expected as the end of every "2015 - YEAR" range.
	 */
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

	/** Taps the first link of the screen's text and returns the intent it sends. */
	private static Intent tapLink(Activity screen) {
		TextView text = screen.findViewById(R.id.text);
		// Index 0 means the screen must have at least one link or this throws.
		URLSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
		// Calling onClick directly needs no layout or touch; the started intent is then read from
		// the application.
		link.onClick(text);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Activity explicit(Class<? extends Activity> cls) throws Exception {
		// Starts screens that the test opens by class instead of through a home button.
		return Steps.start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@Test
	public void helpScreensShowTheirTextsAndLinksOpen() throws Exception {
		Activity home = Steps.home();

		String about = Steps.text(Steps.start(Steps.tap(home, R.id.btnAbout)));
		// The About text must show its version string, the year range and the verse reference.
		assertTrue(about, about.contains("Version: 1.0_1") && about.contains("2015 - " + YEAR) && about.contains("Psalm 119:105"));

		Activity faq = Steps.start(Steps.tap(home, R.id.btnFAQ));
		assertTrue(Steps.text(faq).contains("How do I change the text size?"));

		Activity copyright = Steps.start(Steps.tap(home, R.id.btnCopyright));
		WebView page = copyright.findViewById(R.id.content);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("2015 - " + YEAR) && !html.contains("#YEAR#"));
		// Passes a link to the page's client as a tap would; the check below expects an activity
		// started with that address.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.example/");
		assertEquals("https://app.example/", shadowOf(copyright).getNextStartedActivity().getDataString());
		assertTrue(Steps.text(explicit(CopyrightActivity.class)).contains("© 2015 - " + YEAR));

		Activity donate = Steps.start(Steps.tap(home, R.id.donate));
		assertTrue(Steps.text(donate).contains("please consider supporting this work"));
		// The first link on the Donate screen must send its donate address as the intent's data.
		assertEquals("https://app.example/donate", tapLink(donate).getDataString());

		Activity contact = explicit(ContactUsActivity.class);
		assertTrue(Steps.text(contact).contains("Questions, suggestions or problems?"));
		assertEquals("mailto:support@app.example", tapLink(contact).getDataString());

		assertTrue(Steps.text(explicit(ThanksActivity.class)).contains("Many thanks"));
	}

	private static void tapQuestion(ExpandableListView list, int group) {
		// getFlatListPosition turns a group number into its row in the flattened list, which
		// shifts as groups above it open.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		AppDriver.idle();
	}

	/** Each FAQ item splits at '|' into a question and its answer, icon markers drawn as icons; one answer open at a time. */
	@Test
	public void faqSplitsQuestionFromAnswerAndOpensOneAtATime() throws Exception {
		Activity faq = Steps.start(Steps.tap(Steps.home(), R.id.btnFAQ));
		ExpandableListView list = faq.findViewById(R.id.faq_list);
		String[] items = faq.getResources().getStringArray(R.array.faq_content);
		// One group for each string in faq_content.
		assertEquals(items.length, list.getExpandableListAdapter().getGroupCount());

		tapQuestion(list, 0);
		String shown = Steps.text(faq);
		// Markers such as the gear become icon glyphs from strings like fa_gear, and neither a
		// #fa_ marker nor the '|' separator may show.
		assertTrue(shown, shown.contains("Tap " + faq.getString(R.string.fa_gear) + "Settings at the bottom of the home screen")
				&& !shown.contains("#fa_") && !shown.contains("|"));
		tapQuestion(list, 1);
		// Opening group 1 closes group 0.
		assertTrue(list.isGroupExpanded(1) && !list.isGroupExpanded(0));
	}

	/** The copy screen shows the text it is handed (here from the daily meditation's Copy), links stripped. */
	@Test
	public void copyScreenShowsTheTextWithoutLinks() throws Exception {
		Activity meditation = Steps.start(Steps.tap(Steps.home(), R.id.daily_meditation_content));
		Steps.shows(meditation, "Daily Meditations");
		meditation.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
		Intent copy = shadowOf(meditation).getNextStartedActivity();
		// the day's reading: its verse reference is a link
		Matcher link = Pattern.compile("<a href=\"bible-ref://[^\"]+\"><b>([^<]+)</b></a>").matcher(copy.getStringExtra("webview-content"));
		assertTrue(link.find());

		Activity screen = Steps.start(copy);
		String shown = shadowOf((WebView) screen.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		// The reference text stays even though every anchor tag is removed.
		assertTrue(shown.contains(link.group(1)) && !shown.contains("<a "));
	}
}
