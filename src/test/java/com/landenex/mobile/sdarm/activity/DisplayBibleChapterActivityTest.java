/*
 * Drives the Bible reader from the home screen. It copies sample Bible files to where a download
 * would put them, sets the version and text size through preferences, and then works the reader's
 * buttons, dialogs and menu. Tests in this class share saved files and loaded Bible content, so
 * each test first resets the content, and one also deletes the Bibles directory. After each step,
 * assertShows idles the looper and compares the reference label and the chapter text. One test
 * holds the download task across a recreation of the screen, and another follows a Bible link in
 * the beliefs both with and without a Bible installed.
 */
package com.landenex.mobile.sdarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The Bible reader as the home screen's Bible tile opens it, and a Bible link tapped in the beliefs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayBibleChapterActivityTest {

	@Test
	public void readChapterFromBibleTile() throws Exception {
		BibleXmlUtil.reset(); // the tests of a class share loaded content
		install("en_kjv_c");
		install("es_srv1909_c");
		new File(Globals.BIBLES_DIR + "en_kjv_c.xml").setLastModified(1000L); // older than the server's copy
		// The reader opens this version; the saved 24 must come out as a text size of exactly 24
		// px below.
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "en_kjv_c");
		PreferencesUtil.saveInt(PreferenceType.AppTextSize.toString(), 24);
		Activity home = startHome();
		home.findViewById(R.id.bible).performClick();
		Activity bible = Robolectric.buildActivity(DisplayBibleChapterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// A new reader starts at Genesis 1:1; the leading spaces are part of how each verse
		// appears in the chapter text.
		assertShows(bible, "GENESIS 1:1", "   1 In the beginning God created");
		assertEquals(24f, ((TextView) bible.findViewById(R.id.text)).getTextSize(), 0.01f);
		// With the file's timestamp set back, an update prompt appears within 10 seconds; the
		// negative button closes it before navigation starts.
		assertTrue(AppDriver.settle(() -> isShowing("An update is available for this Bible"), 10000));
		AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE);

		// Next and previous move by whole chapters, so the reference drops its verse: GENESIS 2,
		// then GENESIS 1.
		bible.findViewById(R.id.btnNext).performClick();
		assertShows(bible, "GENESIS 2", "   1 Thus the heavens");
		bible.findViewById(R.id.btnPrevious).performClick();
		assertShows(bible, "GENESIS 1", "   1 In the beginning");

		find(bible, "John 3:16");
		assertShows(bible, "JOHN 3:16", "   16 For God so loved the world");
		// An unknown book name leaves the reference empty and puts the error message in the text
		// area.
		find(bible, "Xyzzy 3:16");
		assertShows(bible, "", "Invalid Bible reference: Xyzzy 3:16");

		bible.findViewById(R.id.btnReference).performClick();
		ListView history = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The reference button lists earlier references; item 2 is GENESIS 1:1, and picking it
		// returns there with the verse.
		assertEquals("GENESIS 1:1", history.getAdapter().getItem(2));
		shadowOf(history).performItemClick(2);
		assertShows(bible, "GENESIS 1:1", "   1 In the beginning");

		bible.findViewById(R.id.btnBrowse).performClick();
		// Browse starts the grid screen, and the two cells picked below start a new reader through
		// an intent, which is built here.
		Activity grid = Robolectric.buildActivity(BibleGridActivity.class, shadowOf(bible).getNextStartedActivity()).setup().get();
		cell(grid, R.id.bible_book_grid, 7, 0).performClick(); // book 43
		cell(grid, R.id.bible_chapter_grid, 0, 2).performClick(); // chapter 3
		bible = Robolectric.buildActivity(DisplayBibleChapterActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
		assertShows(bible, "JOHN 3", "   16 For God so loved the world");

		// Item 1 of the version dialog is the Spanish file installed above; the wait ends once the
		// reloaded Bible's language is "es".
		bible.findViewById(R.id.btnVersion).performClick();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		AppDriver.settle(() -> BibleXmlUtil.isInitialized() && "es".equals(BibleXmlUtil.getBibleVersionType().langAbbr2()), 10000);
		assertShows(bible, "JUAN 3", "   16 Porque de tal manera amó Dios al mundo");

		// The copy item sends the chapter as HTML in the webview-content extra, so "ó" arrives as
		// the entity &#243;.
		bible.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
		Intent copy = shadowOf(bible).getNextStartedActivity();
		assertEquals(LegacyCopyActivity.class.getName(), copy.getComponent().getClassName());
		assertTrue(copy.getStringExtra("webview-content").contains("Porque de tal manera am&#243; Dios al mundo"));
	}

	/** The screen turned while the Bible downloads: the new screen shows the progress and loads the Bible when it is done. */
	@Test
	public void downloadGoesOnWhenTheScreenTurns() throws Exception {
		BibleXmlUtil.reset();
		install("en_kjv_c");
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "en_kjv_c");
		Activity home = startHome();
		home.findViewById(R.id.bible).performClick();
		ActivityController<DisplayBibleChapterActivity> reader = Robolectric.buildActivity(DisplayBibleChapterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		assertShows(reader.get(), "GENESIS 1:1", "   1 In the beginning God created");

		List<Runnable> held = new ArrayList<>(); // the download starts once the screen has turned
		// While the executor is overridden, submitted tasks are only collected, so the download
		// cannot start before the screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		reader.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		// Recreating destroys and rebuilds the activity as a rotation does; the held tasks then
		// run on the real thread pool.
		reader.recreate();
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog must be a new one shown by the rebuilt screen, not the dialog from
		// before the turn.
		assertTrue(progress != before && progress instanceof ProgressDialog && progress.isShowing());

		// The download counts as finished when its progress dialog is gone, the Bible is loaded
		// and the latest dialog is closed, within 20 seconds.
		assertTrue(AppDriver.settle(() -> !progress.isShowing() && BibleXmlUtil.isInitialized() && !ShadowDialog.getLatestDialog().isShowing(), 20000));
		assertShows(reader.get(), "GENESIS 1:1", "   1 In the beginning God created");
	}

	/** With no Bible the link asks for one and opens Manage Bibles; once one is there it opens the chapter. */
	@Test
	public void bibleLinkInBeliefsOpensThatChapter() throws Exception {
		// the tests of a class share files and loaded content: start with no Bible
		FileUtils.deleteQuietly(new File(Globals.BIBLES_DIR));
		// With the directory deleted and the content reset, no Bible is available when the link is
		// tapped.
		BibleXmlUtil.reset();
		Activity home = startHome();
		home.findViewById(R.id.beliefs).performClick();
		Activity beliefs = Robolectric.buildActivity(BeliefsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		beliefs.findViewById(R.id.btnLang).performClick();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1); // English
		TextView text = beliefs.findViewById(R.id.text);
		// The language change loads asynchronously, so the test waits up to 20 seconds for the
		// heading text.
		AppDriver.settle(() -> text.getText().toString().contains("OF BELIEFS"), 20000);
		beliefs.findViewById(R.id.btnNext).performClick(); // the preface
		AppDriver.settle(() -> text.getText().toString().contains("Acts 17:11"), 5000);

		// This URL must lead to the reader at ACTS 17:11, as the end of this test checks; with no
		// Bible it first shows a prompt.
		tapLink(text, "bible-ref://44|17|11|en");
		assertTrue(isShowing(RuntimeEnvironment.getApplication().getString(R.string.select_bible)));
		// The prompt's positive button must start ManageBiblesActivity.
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ManageBiblesActivity.class.getName(), shadowOf(beliefs).getNextStartedActivity().getComponent().getClassName());

		install("en_kjv_c");
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "en_kjv_c");
		// Loading the Bible directly makes it available without going through the download screen.
		BibleXmlUtil.initialize();
		tapLink(text, "bible-ref://44|17|11|en");
		Intent view = shadowOf(beliefs).getNextStartedActivity();
		// The target is read from the package manager's resolution of the intent, as Android would
		// pick it.
		assertEquals(DisplayBibleChapterActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		Activity bible = Robolectric.buildActivity(DisplayBibleChapterActivity.class, view).setup().get();
		assertShows(bible, "ACTS 17:11", "   11 These were more noble than those in Thessalonica");
	}

	/**
	 * Launches the app, grants storage and waits up to 30 seconds for the Bible tile to have a
	 * label and for no dialog to be showing.
	 */
	private static Activity startHome() throws Exception {
		AppDriver.useStandIn();
		Activity home = AppDriver.launch();
		AppDriver.allowStorage(home);
		AppDriver.settle(() -> ((TextView) home.findViewById(R.id.bible)).getText().length() > 0
				&& !ShadowDialog.getLatestDialog().isShowing(), 30000);
		return home;
	}

	/** Puts a sample Bible of the stand-in where a download puts it. */
	private static void install(String prefix) throws Exception {
		// Creates the Bibles directory if it is missing; REPLACE_EXISTING lets a test reinstall a
		// file that an earlier test left behind.
		new File(Globals.BIBLES_DIR).mkdirs();
		Files.copy(new File("stubs/content/files/publications/mobile/download/bibles/condensed/" + prefix + ".xml").toPath(),
				new File(Globals.BIBLES_DIR + prefix + ".xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void assertShows(Activity bible, String reference, String text) {
		AppDriver.idle();
		String ref = ((TextView) bible.findViewById(R.id.btnReference)).getText().toString();
		// A final single character set off by whitespace is cut before comparing, so "GENESIS 1:1
		// x" becomes "GENESIS 1:1", and a label holding only that character becomes "".
		assertEquals(reference, ref.replaceAll("\\s+\\S$", "").trim());
		String chapter = ((TextView) bible.findViewById(R.id.text)).getText().toString();
		assertTrue(chapter, chapter.contains(text));
	}

	/**
	 * Only a showing AlertDialog counts; String.valueOf turns a null message into "null" instead
	 * of throwing.
	 */
	private static boolean isShowing(String message) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing()
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message);
	}

	/** Types a reference into the Find dialog and submits it. */
	private static void find(Activity bible, String reference) {
		bible.findViewById(R.id.btnFind).performClick();
		// The query field is looked up in the Find dialog's views, not in the activity's.
		EditText query = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.search_src_text);
		query.setText(reference);
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static TextView cell(Activity grid, int tableId, int row, int column) {
		// Cells are addressed by row and then by column within that TableRow.
		return (TextView) ((TableRow) ((TableLayout) grid.findViewById(tableId)).getChildAt(row)).getChildAt(column);
	}

	/** Touches the middle of the link with the given URL as a finger would. */
	private static void tapLink(TextView text, String url) {
		Spanned spanned = (Spanned) text.getText();
		URLSpan link = null;
		for (URLSpan s : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
			// The loop keeps the last span whose URL matches exactly, so if a URL appears twice
			// the later link is tapped.
			if (s.getURL().equals(url)) link = s;
		}
		assertNotNull(url, link);
		// Taps at the middle offset of the span, using integer division: a span from 10 to 31 is
		// tapped at 20.
		AppDriver.tapText(text, (spanned.getSpanStart(link) + spanned.getSpanEnd(link)) / 2);
	}
}
