/*
 * Drives the nav-drawer Bible chapter screen under Robolectric and checks verse notes in two ways:
 * through the screen, and directly through BibleNotesXmlUtil. Before each test,
 * sampleBibleAndNoNotes copies a sample condensed Bible into the Bibles folder, makes it the
 * chosen version, deletes any notes file and calls restartApp, so every test starts with a loaded
 * Bible and no notes. restartApp is also used in the middle of tests. It drops what the util
 * classes hold in statics but keeps the files, which is how the tests check that notes persist
 * across app starts. The remaining helpers open the screen from a plain intent and read the
 * chapter text, the note list rows and their titles.
 */
package com.landenex.mobile.sdarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleNotesXmlUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.vo.Note;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notes on verses in the nav-drawer Bible chapter, kept in bible-notes.xml.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayBibleChapterNavDrawerActivityTest {

	@Before
	public void sampleBibleAndNoNotes() throws Exception {
		// mkdirs is needed on a first run, when the folders do not exist yet; it does nothing
		// harmful when they already do.
		new File(Globals.BIBLES_DIR).mkdirs();
		// REPLACE_EXISTING lets this copy run before every test without failing on the file an
		// earlier test left.
		Files.copy(new File("stubs/content/files/publications/mobile/download/bibles/condensed/en_kjv_c.xml").toPath(),
				new File(Globals.BIBLES_DIR + "en_kjv_c.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "en_kjv_c");
		new File(Globals.BIBLE_NOTES_DIR).mkdirs();
		// Deleting the file and then calling restartApp, so nothing loaded from it stays in
		// memory, gives each test an empty set of notes; delete just returns false when there is
		// no file.
		new File(Globals.BIBLE_NOTES_DIR + "bible-notes.xml").delete();
		restartApp();
	}

	@Test
	public void noteOnAVerseIsAddedEditedKeptAndDeleted() throws Exception {
		// The reference history entry, with fields separated by '|', picks the chapter the screen
		// opens on.
		PreferencesUtil.saveString(PreferenceType.BibleReferenceHistory.toString(), "43|3|16|en");
		Activity drawer = open();
		TextView text = drawer.findViewById(R.id.text);
		long now = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart at x=10, y=1 make a tap on the first line of
		// the chapter text, which selects verse 1, as the header then shows.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1, 0)); // top of the first line
		text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 1, 0));
		AppDriver.idle();
		assertEquals("v.1 Notes", ((TextView) drawer.findViewById(R.id.notes_header)).getText().toString());
		tapVerse(drawer, "For God so loved");
		assertEquals("v.16 Notes", ((TextView) drawer.findViewById(R.id.notes_header)).getText().toString());

		// Saving refreshes both the note list and the chapter text, where a verse with notes gets
		// an asterisk before its number: '   *16 For God so loved'.
		drawer.findViewById(R.id.add_img).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.note_title)).setText("Love");
		((EditText) add.findViewById(R.id.note_text)).setText("He gave His Son");
		add.findViewById(R.id.btnSave).performClick();
		AppDriver.idle();
		assertEquals(Arrays.asList("Love"), titles(drawer));
		assertTrue(chapterText(drawer).contains("   *16 For God so loved"));

		// After the restart the note can only come from the notes file, since the loaded state was
		// dropped.
		restartApp();
		drawer = open();
		tapVerse(drawer, "For God so loved");
		assertEquals(Arrays.asList("Love"), titles(drawer));

		editNote(drawer);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.note_text)).setText("He gave His only Son");
		edit.findViewById(R.id.btnSave).performClick();
		AppDriver.idle();
		// An edited note's text is shown as the subtitle of its list row.
		assertEquals("He gave His only Son", row(drawer).get("subtitle").toString());

		editNote(drawer);
		// Delete asks for confirmation; after the positive button the list is empty and verse 16
		// loses its asterisk.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.emptyList(), titles(drawer));
		assertTrue(chapterText(drawer).contains("   16 For God so loved"));

		// A query that names no known book replaces the chapter text with an error message that
		// quotes the query.
		drawer.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		AppDriver.idle();
		((SearchView) drawer.findViewById(R.id.search_view)).setQuery("Xyzzy 1", true);
		assertEquals("Invalid Bible reference: Xyzzy 1", chapterText(drawer));
	}

	/** As on a first start: no Bible version chosen and none loaded. */
	@Test
	public void opensWithNoBibleVersionChosen() throws Exception {
		// An empty version preference plus BibleXmlUtil.reset leaves no Bible loaded; the screen
		// must still open, showing the invalid reference message instead of a chapter.
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "");
		PreferencesUtil.saveString(PreferenceType.BibleReferenceHistory.toString(), "43|3|16|en");
		BibleXmlUtil.reset();
		Activity drawer = open();
		assertTrue(chapterText(drawer).startsWith("Invalid Bible reference: "));
	}

	@Test
	public void notesFileRoundTrip() throws Exception {
		// A blank title is accepted, and the text holds the XML-special characters &, < and >.
		assertTrue(BibleNotesXmlUtil.addNote("43|3|16|en", " ", "Love & <mercy>"));
		assertTrue(BibleNotesXmlUtil.addNote("43|3|17|en", "Sent", "Not to condemn"));
		// A reference whose verse field is 0 is refused with false and writes nothing.
		assertFalse(BibleNotesXmlUtil.addNote("43|3|0|en", "Whole chapter", "has no verse"));

		restartApp();
		List<Note> notes = BibleNotesXmlUtil.getNotes(BibleNotesXmlUtil.getNoteIds(43, 3, 16));
		assertEquals(1, notes.size());
		// The blank title came back as the note text followed by three dots, and the special
		// characters survive the file unchanged.
		assertEquals("Love & <mercy>...", notes.get(0).getTitle());
		assertEquals("Love & <mercy>", notes.get(0).getText());
		// Verses with notes come back as strings; the refused verse 0 is not among them.
		assertEquals(Arrays.asList("16", "17"), BibleNotesXmlUtil.getChapterVersesWithNotes(43, 3));

		// A delete by id is kept across a restart, leaving only verse 17's note.
		assertTrue(BibleNotesXmlUtil.deleteNote(notes.get(0).getId()));
		restartApp();
		assertEquals(Arrays.asList("17"), BibleNotesXmlUtil.getChapterVersesWithNotes(43, 3));
		assertEquals("Sent", BibleNotesXmlUtil.getNotes(BibleNotesXmlUtil.getNoteIds(43, 3, 17)).get(0).getTitle());
	}

	/** What a restart of the app leaves: the files, not what was loaded from them; the Bible is loaded again. */
	private static void restartApp() throws Exception {
		// Sets two private static fields of BibleNotesXmlUtil by reflection: INITIALIZED back to
		// false and VN to null. Renaming either field makes getDeclaredField throw
		// NoSuchFieldException.
		for (String name : new String[] { "INITIALIZED", "VN" }) {
			Field f = BibleNotesXmlUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("VN") ? null : Boolean.FALSE);
		}
		BibleXmlUtil.reInitialize();
	}

	/** Nothing in the app starts it: started by its plain intent. */
	private static Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayBibleChapterNavDrawerActivity.class);
		// setup() runs create, start, post-create, resume and visible, so the returned screen is
		// drawn and ready for taps.
		Activity drawer = Robolectric.buildActivity(DisplayBibleChapterNavDrawerActivity.class, intent).setup().get();
		AppDriver.idle();
		return drawer;
	}

	private static String chapterText(Activity drawer) {
		return ((TextView) drawer.findViewById(R.id.text)).getText().toString();
	}

	/** Touches the middle of the line where the given verse text begins. */
	private static void tapVerse(Activity drawer, String verseText) {
		TextView text = drawer.findViewById(R.id.text);
		// indexOf gives -1 when the text is not on screen, so the verse text passed in must match
		// the chapter text exactly.
		AppDriver.tapText(text, text.getText().toString().indexOf(verseText));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(Activity drawer) {
		// Note list rows are maps; the tests read 'title' for a note's title and 'subtitle' for
		// its text.
		return (Map<String, Object>) ((ListView) drawer.findViewById(R.id.note_list)).getItemAtPosition(0);
	}

	private static List<String> titles(Activity drawer) {
		ListView list = drawer.findViewById(R.id.note_list);
		List<String> titles = new ArrayList<String>();
		// Reads through the adapter, so rows that are not laid out on screen are still counted.
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((Map<?, ?>) list.getItemAtPosition(i)).get("title").toString());
		}
		return titles;
	}

	/** Taps the first note in the list, then Edit in the note it shows. */
	private static void editNote(Activity drawer) {
		// The row click opens the note in a dialog, which becomes the latest dialog whose Edit
		// button is then clicked.
		shadowOf((ListView) drawer.findViewById(R.id.note_list)).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
	}
}
