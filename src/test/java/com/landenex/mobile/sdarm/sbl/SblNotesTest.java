/*
 * Exercises notes on lesson questions in two ways. On screen, an add-note link opens the note
 * dialog and saving lists the note under a Notes heading. The note still shows after the notes are
 * reloaded and a new lesson screen is built. Editing replaces it, and deleting after a
 * confirmation removes the heading. Through SblNotesXmlUtil directly, notes added under the
 * English file are read back under the Spanish one for the same year and quarter, so both
 * languages share one notes file, with ids taken from a running count and question letters matched
 * in either case.
 */
package com.landenex.mobile.sdarm.sbl;

import static com.landenex.mobile.sdarm.sbl.LessonDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.SblNotesXmlUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.SBLNote;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Notes per question, and the notes file they are kept in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SblNotesTest {

	/**
	 * Works on the newest dialog, so the note dialog must be the last one shown.
	 */
	private static Dialog typeNote(String text, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.note)).setText(text);
		d.findViewById(button).performClick();
		AppDriver.idle();
		return d;
	}

	@Test
	public void addEditAndDeleteANoteThatOutlivesARestart() throws Exception {
		Activity home = AppDriver.home();
		Activity a = LessonDriver.tap(home, R.id.adult_sbl_today);
		LessonDriver.tapLink(a, "add-note://");
		typeNote("Read it twice & pray", R.id.btnSave);
		// The ampersand shows the note comes back exactly as typed.
		assertTrue(text(a), text(a).contains("\nNotes:\n- Read it twice & pray"));

		// the next start reads the notes back from their file
		SblNotesXmlUtil.initialize(SblXmlUtil.getSblFileName());
		// A new activity must draw the lesson again with the note from file.
		a.finish();
		Activity b = LessonDriver.tap(home, R.id.adult_sbl_today);
		assertTrue(text(b), text(b).contains("\nNotes:\n- Read it twice & pray"));

		LessonDriver.tapLink(b, "edit-note://");
		// Editing opens the dialog with the saved text already filled in.
		assertEquals("Read it twice & pray", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.note)).getText().toString());
		typeNote("Read it three times", R.id.btnSave);
		assertTrue(text(b), text(b).contains("\nNotes:\n- Read it three times") && !text(b).contains("twice"));

		LessonDriver.tapLink(b, "edit-note://");
		typeNote("Read it three times", R.id.btnDelete);
		// Deleting asks for a confirmation, and its positive button completes it.
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// With the only note gone, the Notes heading is gone too.
		assertFalse(text(b), text(b).contains("Notes:"));
	}

	@Test
	public void notesFileRoundTripKeepsTextIdsAndCountForEveryLanguage() throws Exception {
		new File(Globals.SBL_NOTES_DIR).mkdirs();
		assertTrue(SblNotesXmlUtil.initialize("sbl2015_2_en.xml"));
		// A new note's key has three parts; update and delete keys add the note id as a fourth,
		// e.g. 3|2|a|1.
		assertTrue(SblNotesXmlUtil.addNote("3|2|A", "Read <Genesis> & \"pray\""));
		assertTrue(SblNotesXmlUtil.addNote("3|2|b", "second"));

		// The Spanish file of the same year and quarter still sees the note added under English.
		SblNotesXmlUtil.initialize("sbl2015_2_es.xml");
		List<SBLNote> notes = SblNotesXmlUtil.getNotes("3", "2", "A");
		assertEquals(1, notes.size());
		// The first note gets id 1, and <, & and quotes come back unchanged.
		assertEquals("1", notes.get(0).getId());
		assertEquals("Read <Genesis> & \"pray\"", notes.get(0).getText());
		// Lower-case a finds the note added under A.
		assertTrue(SblNotesXmlUtil.updateNote("3|2|a|1", "changed"));
		assertTrue(SblNotesXmlUtil.deleteNote("3|2|b|2"));
		// After the delete the new note gets id 3, not 2, since ids follow the running count, not
		// the notes left.
		assertTrue(SblNotesXmlUtil.addNote("3|2|b", "third"));

		SblNotesXmlUtil.initialize("sbl2015_2_en.xml");
		assertEquals("changed", SblNotesXmlUtil.getNotes("3", "2", "a").get(0).getText());
		notes = SblNotesXmlUtil.getNotes("3", "2", "b");
		assertEquals(1, notes.size());
		assertEquals("3", notes.get(0).getId());
		// Both languages wrote to sbl2015_2-notes.xml, whose name has no language part.
		String xml = new String(Files.readAllBytes(new File(Globals.SBL_NOTES_DIR + "sbl2015_2-notes.xml").toPath()), "UTF-8");
		// The count stays at 3 after three adds even though one note was deleted.
		assertTrue(xml, xml.contains("<note-count>3</note-count>") && xml.contains("<lesson id=\"3\">"));
	}
}
