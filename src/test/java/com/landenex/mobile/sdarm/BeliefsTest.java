/*
 * Tests the beliefs screen opened from its home tile. Choosing a language downloads the file, and
 * next, previous and the chapter-title list then move through it. A Bible link first asks for a
 * Bible, which is downloaded from a list before the same link opens the chapter, and the copy menu
 * hands the chapter to the copy screen. Two tests place a copy of the served file on the device
 * with a chosen modification time. A current time must offer no update, and an old one must offer
 * the update and perform it.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.activity.LegacyCopyActivity;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BeliefsXmlUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Beliefs: the home tile's screen, its table of contents and its file-updated check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeliefsTest {

	/**
	 * The file the content server hands out; chosenEarlier copies it into place as if it had been
	 * downloaded before.
	 */
	private static final String SERVED = "stubs/content/files/publications/mobile/download/beliefs/sdarm-beliefs-en.xml";
	/**
	 * The start of the intro page, which the screen shows first once a file is loaded.
	 */
	private static final String INTRO = "Sample Statement\nOF BELIEFS";

	private File local;

	@Before
	public void freshInstall() {
		// The app keeps its paths and the loaded file in statics, which outlive a test in this JVM.
		BeliefsXmlUtil.reset();
		local = new File(Globals.BELIEFS_DIR + "sdarm-beliefs-en.xml");
		// With no local file, the first language choice in a test has to download it.
		local.delete();
	}

	@Test
	public void languageDownloadsAndChaptersShow() throws Exception {
		Activity home = AppDriver.home();
		Activity a = ScreenTaps.open(home, R.id.beliefs).get();
		TextView text = a.findViewById(R.id.text);
		// Before any language is chosen, the text holds only the language-prompt summary.
		assertEquals(home.getString(R.string.prefs_lang_summary), text.getText().toString().trim());

		a.findViewById(R.id.btnLang).performClick();
		// Picking English starts the download; the next line waits up to 30 seconds for the intro
		// to appear.
		ScreenTaps.pick("English");
		assertTrue(AppDriver.settle(() -> text.getText().toString().contains(INTRO), 30000));
		// The download is saved at the local path that later tests copy to.
		assertTrue(local.isFile());
		// From the intro, Next goes to the preface and then to chapter 1; Previous goes back.
		a.findViewById(R.id.btnNext).performClick();
		assertTrue(text.getText().toString().startsWith("Preface\n\nThis sample"));
		a.findViewById(R.id.btnNext).performClick();
		assertTrue(text.getText().toString().startsWith("1. God the Creator\n\nWe believe in one God"));
		a.findViewById(R.id.btnPrevious).performClick();
		assertTrue(text.getText().toString().startsWith("Preface\n\n"));
		a.findViewById(R.id.btnChapterTitles).performClick();
		// The chapter-title list jumps straight to the picked chapter.
		ScreenTaps.pick("3. Creation");
		assertTrue(text.getText().toString().startsWith("3. Creation\n\nWe believe that God made"));

		// a Bible link first asks for a Bible; once one is chosen it opens the chapter
		ScreenTaps.tapLink(text, "Genesis 1:1-5");
		// With no Bible on the device, tapping the reference only brings up the select-Bible
		// dialog.
		assertTrue(ScreenTaps.dialogText().startsWith(home.getString(R.string.select_bible)));
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The dialog's OK starts the Bible file list, which the next intent opens.
		Activity bibles = ScreenTaps.start(shadowOf(a).getNextStartedActivity()).get();
		ListView list = bibles.findViewById(R.id.file_list);
		// Builds each row through the adapter and taps the download icon only on rows whose texts
		// mention King James.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppDriver.screenText(row).contains("King James")) row.findViewById(R.id.download_img).performClick();
		}
		// The link opens a chapter only once a Bible is loaded.
		assertTrue(AppDriver.settle(BibleXmlUtil::isInitialized, 30000));
		ScreenTaps.tapLink(text, "Genesis 1:1-5");
		Intent link = shadowOf(a).getNextStartedActivity();
		// The URL carries book, chapter, verses and language, so Genesis 1:1-5 becomes 1|1|1-5|en.
		assertEquals("bible-ref://1|1|1-5|en", link.getDataString());
		Activity chapter = ScreenTaps.start(link).get();
		assertTrue(AppDriver.settle(() -> AppDriver.screenText(chapter.getWindow().getDecorView())
				.contains("1 In the beginning God created the heaven and the earth."), 10000));

		// The copy menu sends the current chapter's text as the "webview-content" extra.
		shadowOf(a).clickMenuItem(R.id.action_copy);
		Intent copy = shadowOf(a).getNextStartedActivity();
		assertEquals(LegacyCopyActivity.class.getName(), copy.getComponent().getClassName());
		assertTrue(copy.getStringExtra("webview-content").contains("3. Creation"));
	}

	@Test
	public void tableOfContentsRowIsTheChapterNumber() throws Exception {
		Activity home = AppDriver.home();
		// A local copy dated now is not older than the server's, so no update should be offered.
		chosenEarlier(System.currentTimeMillis());
		Activity a = ScreenTaps.open(home, R.id.beliefs).get();
		TextView text = a.findViewById(R.id.text);
		// With the file present and English saved, the intro shows at once, without a language
		// choice.
		assertTrue(text.getText().toString().contains(INTRO));

		// preface, chapters 1 to 25 numbered, conclusion: each row opens the chapter of its position
		a.findViewById(R.id.btnChapterTitles).performClick();
		List<String> rows = ScreenTaps.rows();
		// There are 27 rows: the preface at 0, chapters 1 to 25 at their own numbers, and the
		// conclusion at 26; for example, row 3 is "3. Creation".
		assertEquals(27, rows.size());
		assertEquals("Preface", rows.get(0));
		assertEquals("3. Creation", rows.get(3));
		assertEquals("Conclusion", rows.get(26));
		ScreenTaps.pick("Conclusion");
		assertTrue(text.getText().toString().startsWith("Conclusion\n\nThese few"));
		// Next on the last page leaves the conclusion in place.
		a.findViewById(R.id.btnNext).performClick();
		assertTrue(text.getText().toString().startsWith("Conclusion\n\n"));
		a.findViewById(R.id.btnPrevious).performClick();
		// Previous from the conclusion goes to chapter 25.
		assertTrue(text.getText().toString().startsWith("25. The New Earth\n\n"));
		// Runs pending main-thread work so that any update dialog would be showing before the
		// check.
		AppDriver.idle();
		assertTrue("no update offered for a current file", ShadowDialog.getLatestDialog() == null
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void olderLocalFileOffersTheUpdate() throws Exception {
		Activity home = AppDriver.home();
		// This early timestamp makes the server's file count as newer.
		long old = 946684800000L; // 2000-01-01
		chosenEarlier(old);
		Activity a = ScreenTaps.open(home, R.id.beliefs).get();
		String update = home.getString(R.string.msg_update_available);
		// Waits until the latest dialog exists and its text starts with the update message.
		assertTrue(AppDriver.settle(() -> ShadowDialog.getLatestDialog() != null
				&& ScreenTaps.dialogText().startsWith(update), 30000));
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive button downloads again; the wait ends when the file's time passes old and
		// the dialog has closed.
		assertTrue(AppDriver.settle(() -> local.lastModified() > old && !ShadowDialog.getLatestDialog().isShowing(), 30000));
		// The reloaded file is shown again from its intro.
		assertTrue(((TextView) a.findViewById(R.id.text)).getText().toString().contains(INTRO));
	}

	/** The English file as downloaded on an earlier day, and English chosen then. */
	private void chosenEarlier(long modified) throws Exception {
		// Overwrites any earlier copy, then backdates or dates it as requested; setLastModified
		// must succeed or the test fails here.
		Files.copy(new File(SERVED).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertTrue(local.setLastModified(modified));
		// Saving "en" as the beliefs language makes the screen open the local file without asking.
		PreferencesUtil.saveString(PreferenceType.BeliefsLanguage.toString(), "en");
	}
}
