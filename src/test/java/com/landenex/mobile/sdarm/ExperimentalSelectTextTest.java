/*
 * Checks the text selection screen after app start-up has loaded the lesson quarterly. The screen
 * opens on Genesis 1, and the lesson button replaces the text with a lesson. That lesson needs at
 * least one link, a first link that uses the bible-ref scheme, and a title that is not empty. The
 * chapter button then brings Genesis 1 back.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;

import com.landenex.mobile.sdarm.activity.TestSelectTextActivity;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** TestSelectTextActivity after the start-up has loaded today's lesson quarterly from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperimentalSelectTextTest {

	@Test
	public void lessonButtonShowsLinkedLessonAndChapterButtonTheChapter() throws Exception {
		AppDriver.useStandIn();
		Activity home = AppDriver.launch();
		AppDriver.allowStorage(home);
		// The screen reads content that start-up loads, so the test waits up to 30 seconds for it
		// before starting the screen.
		assertTrue(AppDriver.settle(SblXmlUtil::isInitialized, 30000));

		TestSelectTextActivity a = ExperimentalScreensTest.start(TestSelectTextActivity.class);
		EditText text = a.findViewById(R.id.text);
		assertTrue(text.getText().toString().startsWith("1 In the beginning God created"));

		a.findViewById(R.id.btnLesson).performClick();
		// Collects the URL spans over the whole text; if there are none, the next assertion fails.
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertTrue(links.length > 0 && links[0].getURL().startsWith("bible-ref://"));
		assertTrue(a.getTitle().length() > 0);

		a.findViewById(R.id.btnChapter).performClick();
		assertTrue(text.getText().toString().startsWith("1 In the beginning God created"));
	}
}
