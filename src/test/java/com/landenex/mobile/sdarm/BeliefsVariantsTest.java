/*
 * Starts the web view and navigation drawer forms of the beliefs screen by explicit intents and
 * checks that both show the same beliefs file. The web view form is checked through the HTML it
 * last loaded. A bible-ref URL handed to its WebViewClient must start the Bible chapter screen
 * with that URL. The drawer form is checked through its ExpandableListView of contents, whose rows
 * open chapters.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.activity.BeliefsNavDrawerActivity;
import com.landenex.mobile.sdarm.activity.BeliefsWebViewActivity;
import com.landenex.mobile.sdarm.activity.DisplayBibleChapterActivity;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The beliefs screen's two other forms, which nothing in the app starts, show the same file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeliefsVariantsTest {

	@Test
	public void webViewAndNavDrawerShowTheFile() throws Exception {
		// The home activity serves only as the Context for the two explicit intents.
		Activity home = AppDriver.home();

		// the web view form downloads the chosen language and shows intro, chapters and contents
		Activity web = ScreenTaps.start(new Intent(home, BeliefsWebViewActivity.class)).get();
		WebView page = web.findViewById(R.id.text);
		// Reads the data of the last loadDataWithBaseURL call, so each check sees the page most
		// recently rendered.
		Supplier<String> shown = () -> shadowOf(page).getLastLoadDataWithBaseURL().data;
		web.findViewById(R.id.btnLang).performClick();
		ScreenTaps.pick("English");
		// This form marks headings with b tags and line breaks with br tags, where the text form
		// uses plain newlines.
		assertTrue(AppDriver.settle(() -> shown.get().contains("<b>Sample Statement<br />OF BELIEFS</b>"), 30000));
		web.findViewById(R.id.btnNext).performClick();
		assertTrue(shown.get().contains("<b>Preface</b><br /><br />This sample"));
		web.findViewById(R.id.btnChapterTitles).performClick();
		ScreenTaps.pick("4. The Sabbath");
		assertTrue(shown.get().contains("<b>4. The Sabbath</b><br /><br />We believe that God rested"));
		// Calls the client's shouldOverrideUrlLoading directly, as tapping a link in the page
		// would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bible-ref://1|2|2-3|en");
		Intent link = shadowOf(web).getNextStartedActivity();
		assertEquals(DisplayBibleChapterActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("bible-ref://1|2|2-3|en", link.getDataString());

		// the drawer form lists the same contents and opens a chapter, the next one and the conclusion
		Activity drawer = ScreenTaps.start(new Intent(home, BeliefsNavDrawerActivity.class)).get();
		TextView text = drawer.findViewById(R.id.displayText);
		// Checked at once, without waiting for a download.
		assertTrue(text.getText().toString().contains("BELIEFS"));
		// The contents list is the root view of the nav_drawer fragment.
		ExpandableListView toc = (ExpandableListView) ((FragmentActivity) drawer).getSupportFragmentManager()
				.findFragmentById(R.id.nav_drawer).getView();
		// There is one row more than the 27 entries of the list dialog, so each entry sits one
		// position later: "3. Creation" at 4 and the conclusion at 27.
		assertEquals(1 + 27, toc.getCount());
		assertEquals("3. Creation", ((TextView) toc.getChildAt(4)).getText().toString());
		// Position 4 opens chapter 3; idle then runs the resulting UI work.
		toc.performItemClick(toc.getChildAt(4), 4, 0);
		AppDriver.idle();
		// This form heads a chapter with "Chapter 3" and puts the title on its own line.
		assertTrue(text.getText().toString().startsWith("Chapter 3\nCreation\n\nWe believe that God made"));
		drawer.findViewById(R.id.btnNext).performClick();
		assertTrue(text.getText().toString().startsWith("Chapter 4\nThe Sabbath\n\n"));
		// Position 27 opens the conclusion, whose text here begins with the heading twice.
		toc.performItemClick(toc.getChildAt(27), 27, 0);
		AppDriver.idle();
		assertTrue(text.getText().toString().startsWith("Conclusion\n\nConclusion\n\nThese few"));
	}
}
