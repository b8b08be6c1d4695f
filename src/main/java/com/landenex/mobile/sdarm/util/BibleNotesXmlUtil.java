/*
 * Keeps Bible verse notes in one XML file on external storage, using VTD-XML: VN navigates the
 * current parsed document and the shared XMLModifier XM queues edits against it. The document
 * holds a note-count, a bible-refs tree of book/chapter/verse elements whose note-id children
 * point at notes, and a notes list of note elements with id and ts attributes and title/text
 * children. initialize loads or builds the document; the other methods depend on VN, which only
 * initialize, createNotesXml and commitXmlUpdates assign. Each write binds XM to VN, queues edits,
 * calls commitXmlUpdates to apply them and reparse, then writes FILE_PATH. Reads run XPath queries
 * through AutoPilot, and the public string-key methods split "book|chapter|verse" keys before
 * delegating.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.vo.Note;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class BibleNotesXmlUtil {
	private static final String CLASSNAME = BibleNotesXmlUtil.class.getSimpleName();
	
	/**
	 * Set once by initialize. VN is replaced by a freshly parsed navigator after every commit, and
	 * XM is rebound to each new VN.
	 */
	private static boolean INITIALIZED = false;
	private static VTDNav VN = null;
	private static XMLModifier XM = new XMLModifier();

	/**
	 * FILE_PATH is a static final built from FILENAME at class load, so reassigning FILENAME later
	 * does not change the path that is read or written.
	 */
	private static String FILENAME = "bible-notes.xml";
	private static final String FILE_PATH = Globals.BIBLE_NOTES_DIR + FILENAME;
	
	// xml names
	private static final String BOOK_ELEMENT = "book";
	private static final String CHAPTER_ELEMENT = "chapter";
	private static final String VERSE_ELEMENT = "verse";
	private static final String NOTE_ELEMENT = "note";
	private static final String TIMESTAMP_ATTR = "ts";
	private static final String TITLE_ELEMENT = "title";
	private static final String TEXT_ELEMENT = "text";
	private static final String NOTE_ID_ELEMENT = "note-id";
	private static final String ID_ATTR = "id";

	// bible-notes only
	private static final String ROOT_ELEMENT = "bible-notes";
	/**
	 * bible-refs holds the verse index tree, notes holds the note bodies, and note-count holds the
	 * last id handed out by getNoteCount.
	 */
	private static final String BIBLE_REFS_ELEMENT = "bible-refs";
	private static final String NOTES_ELEMENT = "notes";
	private static final String NOTE_COUNT_ELEMENT = "note-count";
	
	/**
	 * Only static members are used, so instances are never needed.
	 */
	private BibleNotesXmlUtil() {
	}
	
	/**
	 * Needs both the flag and a non-null VN, so a load that left VN null reads as not initialized
	 * and the next initialize call tries again.
	 */
	public static boolean isInitialized() {
		final String tag = CLASSNAME + ".isInitialized()";
		
		Logger.v(tag, "initialized: " + INITIALIZED);
		Logger.v(tag, "VTDNAV: " + VN);
		return INITIALIZED && VN != null;
	}
	
	public static boolean initialize() {
		final String tag = CLASSNAME + ".initialize()";
		
		// Once initialized, repeated calls return at once without touching the disk.
		if (!isInitialized()) {
			
			Timer t = new Timer();
			t.start();

			Logger.d(tag, "notes file path: " + FILE_PATH);
			File f = new File(FILE_PATH);
			
			Logger.d(tag, FILE_PATH + " exists: " + f.exists());
			// A missing file is built only in memory (save is false), so nothing is written until
			// the first add, update or delete outputs FILE_PATH.
			if (f.exists()) {
				// load document
				VN = VtdXmlUtil.loadXmlDocFromSD(FILE_PATH);
			} else {
				// create xml doc
				createNotesXml(false);
			}

			t.stop();
			Logger.v(tag, "time to init (ms): " + t.toMilliseconds());
			
			// The flag is set and true is returned even when loading left VN null; isInitialized
			// still reports false in that case.
			INITIALIZED = true;
		}
		
		return INITIALIZED;
	}
	
	/**
	 * Builds the empty skeleton as a string, parses it, and replaces VN with it. With save true it
	 * also binds XM and writes the file. Exceptions are logged, not thrown; if parsing fails, VN
	 * keeps its previous value.
	 */
	public static void createNotesXml(boolean save) {
		String tag = CLASSNAME + ".createsNotesXml()";
		
		try {
			Logger.d(tag, "create xml");
			
			// root element
			final StringBuilder xmlStr = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			xmlStr.append("\n<").append(ROOT_ELEMENT).append(" version=\"").append("1.0").append("\"").append(">");
			
			// note count
			xmlStr.append("\n\t<").append(NOTE_COUNT_ELEMENT).append(">0</").append(NOTE_COUNT_ELEMENT).append(">");
			
			// bible-refs
			xmlStr.append("\n\t<").append(BIBLE_REFS_ELEMENT).append(">");
			xmlStr.append("\n\t</").append(BIBLE_REFS_ELEMENT).append(">");
			
			// notes
			xmlStr.append("\n\t<").append(NOTES_ELEMENT).append(">");
			xmlStr.append("\n\t</").append(NOTES_ELEMENT).append(">");
			
			// close root
			xmlStr.append("\n</").append(ROOT_ELEMENT).append(">");
			
			final VTDGen vg = new VTDGen();
			vg.setDoc(xmlStr.toString().getBytes("UTF-8"));
			// Parsing is namespace-unaware, so the plain element names in every XPath here match.
			vg.parse(false);
			
			VN = vg.getNav();

			if (save) {
				Logger.d(tag, "saving: " + FILENAME);
				
				Logger.d(tag, "bind to VTDNav");
				// XM can output only after it is bound to the navigator whose document it writes.
				XM.bind(VN);
				
				Logger.d(tag, "write to disk: " + FILE_PATH);
				XM.output(FILE_PATH);
				
			}
			
		} catch (UnsupportedEncodingException e) {
			Logger.e(tag, "UnsupportedEncodingException: " + e.getMessage());
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
	}
	

	/**
	 * Expects a key such as "43|3|16", which gives book 43, chapter 3, verse 16. NumberUtils.toInt
	 * yields 0 for a non-numeric part, so such keys are rejected at the zero check.
	 * StringUtils.split drops empty tokens, so "43||16" gives two parts; reading details[2] then
	 * throws, the exception is caught, and false is returned.
	 */
	public static boolean addNote(String referenceKey, String title, String text) {
		String tag = CLASSNAME + ".addNote()";
		boolean success = false;

		try {
			Logger.d(tag, "url data: " + referenceKey);
			if (StringUtils.isBlank(referenceKey)) {
				Logger.e(tag, "url data is blank");

			} else {

				Logger.d(tag, "note text: " + text);
				if (StringUtils.isBlank(text)) {
					Logger.e(tag, "note text is blank");

				} else {
					String[] details = StringUtils.split(
							referenceKey, "|");

					// A key with fewer than three parts throws here and ends in the catch,
					// returning false.
					int bookNum = NumberUtils.toInt(details[0]);
					int chapter = NumberUtils.toInt(details[1]);
					int verse = NumberUtils.toInt(details[2]);

					if (bookNum == 0 || chapter == 0 || verse == 0) {
						Logger.e(
								tag,
								"url data invalid: "
										+ referenceKey);

					} else {
						Logger.d(tag,
								"url data valid, adding note");
						// Delegates to the int overload, which does the insertion and writes the
						// file.
						success = BibleNotesXmlUtil
								.addNote(bookNum, chapter, verse,
										title, text);

					}

				}
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return success;
	}

	// returns true if added, false if not.
	// should the note be added? false if VN == null or text isBlank
	private static boolean addNote(int bookNum, int chapter, int verse, String title, String text) {
		final String tag = CLASSNAME + ".addNote()";

		try {
			if (StringUtils.isBlank(text)) {
				Logger.e(tag, "note text is blank");

			} else {
				Logger.v(tag, "VTDNav: " + VN);
				
				// The escaped text is stored as-is; getNotes unescapes it on read. getNoteTitle
				// receives the escaped form, so its cut counts escaped characters.
				String noteTextEscapedHtml = StringEscapeUtils
						.escapeXml(text.trim());
				Logger.d(tag, "escaped Html note text: "
						+ noteTextEscapedHtml);

				String noteTitleEscapedHtml = getNoteTitle(title,
						noteTextEscapedHtml);
				Logger.d(tag, "escaped html note title: "
						+ noteTitleEscapedHtml);

				// bind to root
				VN.toElement(VTDNav.ROOT);
				Logger.d(tag, "bind XMLModifier to VTDNav");
				XM.bind(VN);

				// get note count
				int noteId = getNoteCount();

				// build full xpath query string from highest to lowest
				AutoPilot ap = new AutoPilot(VN);

				// set flag for success
				boolean noteAdded = false;

				// check for note + ref element at all levels of ref from highest to lowest
				int index = -1;

				// Paths are tried from verse to chapter to book, so the deepest existing element
				// wins. For example, if book 43 and chapter 3 exist but verse 16 does not, the
				// first path returns -1 and the second matches chapter 3, which receives a new
				// verse 16 holding note-id 5.
				for (String xpath : getXPaths(bookNum, chapter, verse)) {
					Logger.d(tag, "evaluate xpath: " + xpath);
					ap.selectXPath(xpath);
					index = ap.evalXPath();
					Logger.d(tag, "first index: " + index);

					if (index > -1) {
						logCurrentIndexInfo("element");

						// get name
						String elementName = VN
								.toNormalizedString(index);
						Logger.d(tag, "element name: "
								+ elementName);

						// get attr value
						index = VN.getAttrVal(ID_ATTR);
						Logger.d(tag, "element index: "
								+ index);
						String id = VN
								.toNormalizedString(index);
						Logger.d(tag, "element value: "
								+ id);
						logCurrentIndexInfo(index,
								"lesson id");

						final String noteElement = createNoteElement(noteTitleEscapedHtml, noteTextEscapedHtml,
								noteId);

						String noteIdElement = null;
						
						// insert
						if (BOOK_ELEMENT.equals(elementName)) {
							// add chapter-verse-note
							Logger.d(tag, "add chapter-verse-note");
							// Passing 0 for levels that already exist makes createNoteIdElement
							// leave them out, so chapter 3 and verse 16 are nested directly under
							// the matched book.
							noteIdElement = createNoteIdElement(0, chapter, verse, noteId);

						} else if (CHAPTER_ELEMENT
								.equals(elementName)) {
							// add verse-note
							Logger.d(tag, "add verse-note");
							noteIdElement = createNoteIdElement(0, 0, verse, noteId);

						} else if (VERSE_ELEMENT
								.equals(elementName)) {
							// add note
							Logger.d(tag, "add note");
							noteIdElement = createNoteIdElement(0, 0, 0, noteId);

						}
						
						// If the matched element has a child element, VN moves to its last child
						// and the new content goes after it. Otherwise VN stays on the matched
						// element and the content goes right after its start tag.
						if (VN.toElement(VTDNav.LAST_CHILD)) {
							Logger.d(tag, "insert note-id element after last child");
							Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
							XM.insertAfterElement(noteIdElement.toString());
						} else {
							Logger.v(tag, "first note element");
							Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
							XM.insertAfterHead(noteIdElement.toString());
						}
						
						// This queues the note body on the same XM before the single commit, so
						// both inserts use offsets from one parsed document.
						addNoteElement(noteElement);
						
						// After commitXmlUpdates, VN is a new navigator; the break stops the
						// search after one level so nothing is inserted twice.
						commitXmlUpdates();
						
						noteAdded = true;
						break;

					}
				}

				// if no note at any level, add full refs (bookNum-chapter-verse-note)
				if (!noteAdded) {
					Logger.d(tag, "adding full notes xpath");
					
					final String noteElement = createNoteElement(noteTitleEscapedHtml, noteTextEscapedHtml, noteId);
					
					final String noteIdElement = createNoteIdElement(bookNum, chapter, verse, noteId);
					Logger.d(tag, "note id element: " + noteIdElement);
					
					if (StringUtils.isBlank(noteIdElement)) {
						Logger.e(tag, "could not create note element -- do not add");
						return false;
					}
					
					// bind ref elment to VTDNav, insert after last child or head
					VN.toElement(VTDNav.ROOT);
					Logger.d(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
					
					VN.toElement(VTDNav.FC, BIBLE_REFS_ELEMENT);
					Logger.d(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
					if (VN.toElement(VTDNav.LAST_CHILD)) {
						Logger.d(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
						XM.insertAfterElement(noteIdElement.toString());
					} else {
						XM.insertAfterHead(noteIdElement.toString());
					}
					
					// add note
					addNoteElement(noteElement);
					
					// commit changes
					commitXmlUpdates();
				}
				
				Logger.d(tag, "save notes: " + FILE_PATH);
				// XM is bound to the reparsed navigator by commitXmlUpdates, so the output holds
				// the committed document.
				XM.output(FILE_PATH);
				
				// Reaching this point means the file write succeeded; any exception above is
				// caught and the method returns false.
				return true;
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return false;

	}

	
	/**
	 * The key is only split and checked for zero parts; book, chapter and verse are not passed on,
	 * and the note is found by noteId alone.
	 */
	public static boolean updateNote(String referenceKey, int noteId, String title, String text) {
		String tag = CLASSNAME + ".updateNote()";
		boolean success = false;

		try {
			Logger.d(tag, "url data: " + referenceKey);
			if (!StringUtils.isBlank(referenceKey)) {
				String[] details = StringUtils.split(
						referenceKey, "|");

				int bookNum = NumberUtils.toInt(details[0]);
				int chapter = NumberUtils.toInt(details[1]);
				int verse = NumberUtils.toInt(details[2]);

				if (bookNum == 0 || chapter == 0 || verse == 0) {
					Logger.e(
							tag,
							"url data invalid: "
									+ referenceKey);
				} else {
					Logger.d(tag, "url data valid, adding note");
					success = BibleNotesXmlUtil.updateNote(noteId, title, text);
				}
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}

		return success;
	}
	
	/**
	 * Title and text are escaped but not trimmed, and no title is derived from the text. The title
	 * text, the body text and the ts value of the note are replaced, then committed. If no note
	 * has the id, nothing is queued, yet the file is still written and true is returned.
	 */
	public static boolean updateNoteById(int noteId, String title, String text) {
		final String tag = CLASSNAME + ".updateNoteById()";

		try {
			String noteTitle = StringEscapeUtils.escapeXml(title);
			Logger.d(tag, "title escaped xml: " + noteTitle);
			String noteText = StringEscapeUtils.escapeXml(text);
			Logger.d(tag, "text escaped xml: " + noteText);

			// bind to root
			VN.toElement(VTDNav.ROOT);
			Logger.d(tag, "bind to VTDNav");
			XM.bind(VN);

			AutoPilot ap = new AutoPilot(VN);
			String xpath = getNoteXPath(noteId);
			Logger.d(tag, "evaluate xpath: " + xpath);
			ap.selectXPath(xpath);
			final int index = ap.evalXPath();
			Logger.d(tag, "first index: " + index);
			
			if (index > -1) {
				logCurrentIndexInfo("element");
				
				String elementName = VN.toNormalizedString(index);
				Logger.d(tag, "element name: " + elementName);

				// update note title
				Logger.d(tag, "update note title");
				Logger.d(tag, "current element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				// FC moves into the child element and P returns to the note, so the next FC search
				// and the getAttrVal below act on the note element.
				if (VN.toElement(VTDNav.FC, TITLE_ELEMENT)) {
					Logger.d(tag, "current note title: " + VN.toNormalizedString(VN.getText()));
					XM.updateToken(VN.getText(), noteTitle);
					VN.toElement(VTDNav.P);
				} else {
					Logger.e(tag, "cannot find note title element");
				}

				// update note text
				Logger.d(tag, "current element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				Logger.d(tag, "update note text");
				
				if (VN.toElement(VTDNav.FC, TEXT_ELEMENT)) {
					Logger.d(tag, "current note text: " + VN.toNormalizedString(VN.getText()));
					XM.updateToken(VN.getText(), noteText);
					VN.toElement(VTDNav.P);
				} else {
					Logger.e(tag, "cannot find note text element");
				}

				// update current timestamp
				Logger.d(tag, "current element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				Logger.d(tag, "update timestamp");
				// getAttrVal returns the index of the value token; the attribute name token comes
				// just before it, at index - 1, which is what the next line logs.
				int timestampIndex = VN.getAttrVal(TIMESTAMP_ATTR);
				Logger.d(tag, "timestamp value index: " + timestampIndex);
				Logger.d(tag, "timestamp attr name: " + VN.toNormalizedString(timestampIndex - 1));
				XM.updateToken(timestampIndex, String.valueOf((new Date()).getTime()));

				commitXmlUpdates();
			}
			
			Logger.d(tag, "write to disk: " + FILE_PATH);
			XM.output(FILE_PATH);
			
			return true;
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Splits the key like the other public entry points; for a valid key the result is whatever
	 * the four-argument deleteNote returns.
	 */
	public static boolean deleteNoteFromReference(String referenceKey, int noteId) {
		final String tag = CLASSNAME + ".deleteNote()";
		boolean success = false;

		try {
			Logger.d(tag, "url data: " + referenceKey);
			if (!StringUtils.isBlank(referenceKey)) {
				String[] details = StringUtils.split(
						referenceKey, "|");

				int bookNum = NumberUtils.toInt(details[0]);
				int chapter = NumberUtils.toInt(details[1]);
				int verse = NumberUtils.toInt(details[2]);

				if (bookNum == 0 || chapter == 0 || verse == 0) {
					Logger.e(
							tag,
							"url data invalid: "
									+ referenceKey);
				} else {
					Logger.d(tag, "url data valid, deleting note");
					success = BibleNotesXmlUtil.deleteNote(
							bookNum, chapter, verse, noteId);
				}
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return success;
	}
	
	public static boolean deleteNote(int bookNum, int chapter, int verse, int noteId) {
		final String tag = CLASSNAME + ".deleteNote()";

		return true;
	}

	// delete the note and every reference to its id
	public static boolean deleteNote(int noteId) {
		final String tag = CLASSNAME + ".deleteNote()";
		boolean success = false;

		try {
			// bind to root
			VN.toElement(VTDNav.ROOT);
			XM.bind(VN);

			AutoPilot ap = new AutoPilot(VN);

			// delete note from the <notes> node
			String xpath = getNoteXPath(noteId);
			Logger.d(tag, "evaluate xpath: " + xpath);
			ap.selectXPath(xpath);
			int i = ap.evalXPath();
			Logger.d(tag, "first index: " + i);
			if (i > -1) {
				Logger.d(tag, "current index: " + VN.getCurrentIndex());
				// evalXPath left VN's cursor on the matched note, and remove deletes the element
				// at that cursor.
				XM.remove();
			}
			
			// remove note id from <bible-refs> nodes
			deleteNoteIds(noteId);
			
			// commit changes
			commitXmlUpdates();
			
			// clear out empty verses
			clearEmptyVerseWhiteSpace();

			Logger.d(tag, "write to disk: " + FILE_PATH);
			XM.output(FILE_PATH);
			
			success = true;
			
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
			e.printStackTrace();
		}

		return success;
	}

	public static Set<String> getNoteIds(int bookNum, int chapter, int verse) {
		final String tag = CLASSNAME + ".getNoteIds()";
		
		Logger.v(tag, "get notes for bookNum/chapter/verse: " + bookNum + "/" + chapter + "/" + verse);
		
		final Set<String> noteIds = new HashSet<String>();
		
		try {
			String xpath = new StringBuilder().append("/")
					.append(ROOT_ELEMENT).append("/")
					.append(BIBLE_REFS_ELEMENT).append("/")
					.append(BOOK_ELEMENT).append("[@id='").append(bookNum).append("']").append("/")
					.append(CHAPTER_ELEMENT).append("[@id='").append(chapter).append("']").append("/")
					.append(VERSE_ELEMENT).append("[@id='").append(verse).append("']").append("/")
					.append(NOTE_ID_ELEMENT)
					.toString()
					;
			
			Logger.d(tag, "xpath: " + xpath);
			
			// bind to doc root element
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			
			// Each evalXPath call moves VN to the next matching note-id, so getText reads that
			// element's id.
			while ((ap.evalXPath()) != -1) {
				Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				String noteId = VN.toNormalizedString(VN.getText());
				Logger.v(tag, "note id: " + noteId);
				
				noteIds.add(noteId);
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
		}
		
		return noteIds;
	}
	
	/**
	 * Joins the ids into a string such as "|5|12|" and keeps each note whose "|id|" occurs in it.
	 * The pipes stop partial matches: note 1 gives "|1|", which is absent from "|5|12|". Notes
	 * come back in document order, whatever the set's iteration order.
	 */
	public static List<Note> getNotes(Set<String> noteIds) {
		final String tag = CLASSNAME + ".getNotes()";
		
		Logger.v(tag, "get notes for noteIds: " + noteIds);
		final String noteIdStr = "|" + StringUtils.join(noteIds, "|") + "|";
		Logger.v(tag, "note id str: " + noteIdStr);
		
		final List<Note> notes = new ArrayList<Note>();
		
		try {
			String xpath = new StringBuilder().append("/")
					.append(ROOT_ELEMENT).append("/")
					.append(NOTES_ELEMENT).append("/")
					.append(NOTE_ELEMENT).append("[contains('").append(noteIdStr).append("',concat('|', @id, '|'))]")
					.toString()
					;
			
			Logger.d(tag, "xpath: " + xpath);
			
			// bind to doc root element
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			
			while ((ap.evalXPath()) != -1) {
				Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				
				// get note id
				String id = VN.toNormalizedString(VN.getAttrVal("id"));
				Logger.v(tag, "note id: " + id);
				
				// get title
				Logger.v(tag, "get title");
				VN.toElement(VTDNav.FC, "title");
				// toRawString returns the stored, escaped text; it is unescaped when the Note is
				// built.
				String title = VN.toRawString(VN.getText());
				Logger.v(tag, "title: " + title);
				VN.toElement(VTDNav.P);
				
				// get text
				Logger.v(tag, "get note text");
				VN.toElement(VTDNav.FC, "text");
				String noteText = VN.toRawString(VN.getText());
				Logger.v(tag, "note text: " + noteText);
				VN.toElement(VTDNav.P);
				
				// A non-numeric id attribute becomes 0 through NumberUtils.toInt.
				final Note note = new Note(NumberUtils.toInt(id), StringEscapeUtils.unescapeXml(title), StringEscapeUtils.unescapeXml(noteText));
				Logger.d(tag, "adding note: " + note);
				notes.add(note);
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
		}
		
		return notes;
	}
	
	/**
	 * The verse[note-id] predicate keeps only verses that still hold at least one note-id. Verse
	 * ids come back as strings in document order.
	 */
	public static List<String> getChapterVersesWithNotes(int bookNum, int chapter) {
		final String tag = CLASSNAME + ".getChapterVersesWithNotes()";
		
		Logger.v(tag, "get notes for bookNum/chapter: " + bookNum + "/" + chapter);
		
		final List<String> verses = new ArrayList<String>();
		
		try {
			String xpath = new StringBuilder().append("/")
					.append(ROOT_ELEMENT).append("/")
					.append(BIBLE_REFS_ELEMENT).append("/")
					.append(BOOK_ELEMENT).append("[@id='").append(bookNum).append("']").append("/")
					.append(CHAPTER_ELEMENT).append("[@id='").append(chapter).append("']").append("/")
					.append(VERSE_ELEMENT).append("[").append(NOTE_ID_ELEMENT).append("]")
					.toString()
					;
			
			Logger.d(tag, "xpath: " + xpath);
			
			// bind to doc root element
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			
			while ((ap.evalXPath()) != -1) {
				Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				String verseId = VN.toNormalizedString(VN.getAttrVal("id"));
				Logger.v(tag, "verseId: " + verseId);
				
				verses.add(verseId);
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
		}
		
		return verses;
	}
	
	/**
	 * Matches note-id elements anywhere in the document whose text equals the id exactly, so id 5
	 * does not match 15. Removals are only queued; the caller must commit them.
	 */
	private static boolean deleteNoteIds(int noteId) {
		final String tag = CLASSNAME + ".deleteNoteIds()";
		
		try {
			AutoPilot ap = new AutoPilot(VN);
			
			String xpath = "//" + NOTE_ID_ELEMENT + "[text()='" + noteId + "']";
			Logger.d(tag, "evaluate xpath: " + xpath);
			
			ap.selectXPath(xpath);
			
			while ((ap.evalXPath()) != -1) {
				Logger.v(tag, "element/value: " + VN.toNormalizedString(VN.getCurrentIndex()) + "/" + VN.toNormalizedString(VN.getText()));
				Logger.v(tag, "index: " + VN.getCurrentIndex());
				XM.remove();
			}
			
			return true;
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Works like updateNoteById, but it trims the text, rejects blank text without touching the
	 * document, and derives a title from the text when the title is blank. It also adds a ts
	 * attribute when the note lacks one.
	 */
	private static boolean updateNote(int noteId, String title, String text) {
		String tag = CLASSNAME + ".updateNote()";

		try {
			if (StringUtils.isBlank(text)) {
				Logger.e(tag, "note text is blank");
			} else {
				String noteTextEscapedHtml = StringEscapeUtils
						.escapeXml(text.trim());
				Logger.d(tag, "escaped Html note text: "
						+ noteTextEscapedHtml);

				String noteTitleEscapedHtml = getNoteTitle(title,
						noteTextEscapedHtml);
				Logger.d(tag, "escaped html note title: "
						+ noteTitleEscapedHtml);

				// bind to root
				VN.toElement(VTDNav.ROOT);
				Logger.d(tag, "bind to VTDNav");
				XM.bind(VN);

				AutoPilot ap = new AutoPilot(VN);

				// get note xpath
				String xpath = getNoteXPath(noteId);
				Logger.d(tag, "evaluate xpath: " + xpath);
				ap.selectXPath(xpath);
				int index = ap.evalXPath();
				Logger.d(tag, "first index: " + index);

				if (index > -1) {
					logCurrentIndexInfo("element");

					// get element name
					String elementName = VN.toNormalizedString(index);
					Logger.d(tag, "element name: " + elementName);

					// get id attr
					index = VN.getAttrVal("id");
					Logger.d(tag, "note attr val index: " + index);
					String id = VN.toNormalizedString(index);
					Logger.d(tag, "attr value: " + id);
					logCurrentIndexInfo(index, "id attr");

					// update note title
					Logger.d(tag, "update note title");
					VN.toElement(VTDNav.FC, TITLE_ELEMENT);
					Logger.d(tag, "current note title: "
							+ VN.toNormalizedString(VN.getText()));
					XM.updateToken(VN.getText(), noteTitleEscapedHtml);
					VN.toElement(VTDNav.P);

					// update note text
					Logger.d(tag, "update note text");
					VN.toElement(VTDNav.FC, TEXT_ELEMENT);
					Logger.d(tag, "current note text: "
							+ VN.toNormalizedString(VN.getText()));
					XM.updateToken(VN.getText(), noteTextEscapedHtml);
					VN.toElement(VTDNav.P);

					// update current timestamp
					Logger.v(tag, "update timestamp");
					// getAttrVal returns -1 when the note has no ts attribute, which selects the
					// insert branch below.
					int timestampIndex = VN.getAttrVal(TIMESTAMP_ATTR);
					Logger.v(tag, "timestamp attr index: "
							+ timestampIndex);
					String timestamp = String.valueOf((new Date()).getTime());
					if (timestampIndex == -1) {
						// no ts attr yet, add
						Logger.i(
								tag,
								"adding timestamp attr/value to element: "
										+ VN.toNormalizedString(VN
												.getCurrentIndex()));

						int idAttrValueIndex = VN.getAttrVal(ID_ATTR);
						Logger.d(tag, "note attr index: "
								+ idAttrValueIndex);

						final StringBuilder attrSb = new StringBuilder();
						attrSb.append(" ").append(ID_ATTR).append("=\"")
								.append(VN.toNormalizedString(idAttrValueIndex))
								.append("\"");

						// get id attr
						Logger.d(tag, "id attr: " + attrSb);

						attrSb.append(" ").append(TIMESTAMP_ATTR).append("=\"")
								.append(timestamp).append("\"");

						// remove id attribute to reinsert in expected order (id then ts)
						Logger.i(tag, "remove 'id' attr: "
								+ VN.toNormalizedString(idAttrValueIndex - 1));
						// removeAttribute takes the index of the attribute name token, which is
						// one before the value index read above. The id and ts pair is then
						// inserted as one string, "id=... ts=...", which puts id before ts.
						XM.removeAttribute(idAttrValueIndex - 1);

						// insert id and timestamp attr pair
						Logger.i(tag, "adding attributes: " + attrSb);
						XM.insertAttribute(attrSb.toString());

					} else {
						// just update timestamp attr
						Logger.i(tag, "update timestamp attr "
								+ timestamp);
						XM.updateToken(timestampIndex, timestamp);
					}

					commitXmlUpdates();
				}

				// When the id is not found, nothing is queued, yet the file is still written and
				// true is returned.
				Logger.d(tag, "write to disk: " + FILE_PATH);
				XM.output(FILE_PATH);

				return true;
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * An explicit title is trimmed and escaped. Otherwise the already escaped text is cut: text
	 * under 50 chars is kept whole, longer text keeps its first 45 chars (fewer if the cut would
	 * split an escaped entity, which is then dropped whole), and "..." is always
	 * appended. A 60-char text gives 45 + 3 = 48 chars; "Hi" gives "Hi...".
	 */
	private static String getNoteTitle(String title, String text) {
		String tag = CLASSNAME + ".getNoteTitle()";
		
		String noteTitleEscapedHtml = null;
		if (StringUtils.isNotBlank(title)) {
			noteTitleEscapedHtml = StringEscapeUtils
					.escapeXml(title.trim());

		} else {
			// limit note to 50 chars
			Logger.i(tag, "using note as title");
			int cutoff = text.length() < 50 ? text.length() : 45;
			// Example: 60 chars with "&amp;" starting at 43 gives cutoff 45. The last '&' before
			// index 45 is at 43 and no ';' follows it in that range, so cutoff becomes 43 and the
			// title is 43 chars plus "...".
			final int amp = text.lastIndexOf('&', cutoff - 1);
			if (amp > -1 && text.lastIndexOf(';', cutoff - 1) < amp) {
				cutoff = amp;
			}
			noteTitleEscapedHtml = text.substring(0, cutoff) + "...";

		}

		return noteTitleEscapedHtml;
	}
	
	/**
	 * Uses the same last-child or after-head placement under notes as addNote uses under
	 * bible-refs. Errors are logged, not thrown, so the caller still goes on to commit.
	 */
	private static void addNoteElement(String noteElement) {
		String tag = CLASSNAME + ".addNoteElement()";
		try {

			// bind new notes element to VTDNav
			VN.toElement(VTDNav.ROOT);
			VN.toElement(VTDNav.FC, NOTES_ELEMENT);
			
			// insert note
			if (VN.toElement(VTDNav.LAST_CHILD)) {
				Logger.d(tag, "insert note element after last child");
				Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				XM.insertAfterElement(noteElement.toString());
			} else {
				Logger.v(tag, "first note element");
				Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
				XM.insertAfterHead(noteElement.toString());
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
		}
	}
	
	/**
	 * Visits every verse. One with no child element gets its text token, the whitespace left by
	 * removed note-ids, replaced with "", then the changes are committed. After a successful FC, P
	 * returns VN to the verse so the AutoPilot walk goes on from the right place. Returns false if
	 * anything throws.
	 */
	private static boolean clearEmptyVerseWhiteSpace() {
		final String tag = CLASSNAME + ".clearEmptyVerseWhiteSpace()";
		boolean success = true;
		
		try {
			AutoPilot ap = new AutoPilot(VN);
			String xpath = "//" + VERSE_ELEMENT;
			Logger.d(tag, "evaluate xpath: " + xpath);
			ap.selectXPath(xpath);
			
			int i = -1;
			while ((i = ap.evalXPath()) != -1) {
				Logger.v(tag, i + " :" +  VN.toNormalizedString(VN.getCurrentIndex()) + " @ " + VN.getCurrentIndex() + " id=" + VN.toNormalizedString(VN.getAttrVal(ID_ATTR)));
				if (!VN.toElement(VTDNav.FC)) {
					Logger.v(tag, "no child element");
					int textIndex = VN.getText();
					if (textIndex != -1) {
						XM.updateToken(textIndex, "");
					}
				} else {
					VN.toElement(VTDNav.P);
				}
			}
			
			commitXmlUpdates();
			
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	/**
	 * getElementFragment packs the offset in the low 32 bits and the length in the high 32 bits;
	 * both are split out for toRawString. Failures are logged and rethrown as a plain Exception
	 * that carries only the message.
	 */
	private static String getRawElementXmlStr() throws Exception {
		final String tag = CLASSNAME + ".getRawElementXmlStr()";
		
		try {
			Logger.d(tag, "get raw xml for element: " + VN.toNormalizedString2(VN.getCurrentIndex()) + " @ index: " + VN.getCurrentIndex());

			long fragment = VN.getElementFragment();
			Logger.d(tag, "k: " + fragment);
			return VN.toRawString((int) fragment, (int) (fragment >> 32));
			
		} catch (Exception e) {
			Logger.e(tag, e.toString());
			e.printStackTrace();
			
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Same as getRawElementXmlStr, but the fragment covers only the content between the element's
	 * start and end tags.
	 */
	private static String getRawElementContentXmlStr() throws Exception {
		final String tag = CLASSNAME + ".getRawElementContentXmlStr()";
		
		try {
			Logger.d(tag, "get raw xml for element: " + VN.toNormalizedString2(VN.getCurrentIndex()) + " @ index: " + VN.getCurrentIndex());

			long fragment = VN.getContentFragment();
			Logger.d(tag, "k: " + fragment);
			return VN.toRawString((int) fragment, (int) (fragment >> 32));
			
		} catch (Exception e) {
			Logger.e(tag, e.toString());
			e.printStackTrace();
			
			throw new Exception(e.getMessage());
		}
	}
	
	private static String[] getXPaths(int bookNum, int chapter, int verse) {
		final String tag = CLASSNAME + ".getXPaths()";
		
		String[] xpaths = null;
		
		try {
			xpaths = new String[] {
					getXPath(bookNum, chapter, verse),
					getXPath(bookNum, chapter, 0),
					getXPath(bookNum, 0, 0),
			};
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}

		return xpaths;
	}
	
	/**
	 * Reads the note-count text, adds one, queues the new value on XM (which must already be
	 * bound) and returns it. A blank count yields 0 and queues "0". A missing element yields 0
	 * with nothing queued. A non-numeric count throws inside the try and yields 0.
	 */
	private static int getNoteCount() {
		final String tag = CLASSNAME + ".getNoteCount()";
		
		int count = 0;
		
		try {
			// check count
			AutoPilot ap = new AutoPilot(VN);
			String xpath = "/bible-notes/note-count";
			Logger.d(tag, "evaluate xpath: " + xpath);
			ap.selectXPath(xpath);
			int i = ap.evalXPath();
			Logger.d(tag, "first index: " + i);
			
			if (i > -1) {
				// update note count
				String s = VN.toNormalizedString(VN.getText());
				Logger.d(tag, "count: " + s);
				
				if (StringUtils.isNotBlank(s)) {
					count = Integer.parseInt(s);
					count += 1;
				}
				
				Logger.d(tag, "updated count: " + count);
				Logger.d(tag, "current index: " + VN.toNormalizedString(VN.getCurrentIndex()));
				Logger.d(tag, "text: " + VN.toNormalizedString(VN.getText()));
				XM.updateToken(VN.getText(), String.valueOf(count));
				
			} else {
				Logger.i(tag, "could not evaluate xpath: " + xpath);
			}
		} catch (Exception e) {
			Logger.e(tag, e.toString());
		}
		
		return count;
	}
	
	/**
	 * Appends a step only for each argument above 0, so trailing zeros give a shallower path.
	 */
	private static String getXPath(int bookNum, int chapter, int verse) {
		final String tag = CLASSNAME + ".getXPath()";
		
		StringBuilder xpath = new StringBuilder();
		try {
			if (bookNum > 0) {
				xpath.append("/").append(BibleNotesXmlUtil.ROOT_ELEMENT)
					.append("/").append(BibleNotesXmlUtil.BIBLE_REFS_ELEMENT)
					.append("/").append(BOOK_ELEMENT).append("[@id='").append(bookNum).append("']");
			}
			
			if (chapter > 0) {
				xpath.append("/").append(CHAPTER_ELEMENT).append("[@id='").append(chapter).append("']");
			}
			
			if (verse > 0) {
				xpath.append("/").append(VERSE_ELEMENT).append("[@id='").append(verse).append("']");
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}

		Logger.e(tag, "returning xpath: " + xpath);
		
		return xpath.toString();
	}
	
	/**
	 * noteId 0 or below yields an empty string.
	 */
	private static String getNoteXPath(int noteId) {
		final String tag = CLASSNAME + ".getNoteXPath()";
		
		StringBuilder xpath = new StringBuilder();
		
		try {
			if (noteId > 0) {
				xpath.append("/").append(ROOT_ELEMENT)
					.append("/").append(NOTES_ELEMENT)
					.append("/").append(NOTE_ELEMENT).append("[@id='").append(noteId).append("']");
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}

		Logger.e(tag, "returning xpath: " + xpath);
		
		return xpath.toString();
	}
	
	/**
	 * Builds the same reference path as getXPath, adds a note-id step holding noteId when it is
	 * not blank, and returns null on an exception.
	 */
	private static String getNoteIdXPath(int bookNum, int chapter, int verse, String noteId) {
		final String tag = CLASSNAME + ".getNoteXPath()";
		
		StringBuilder xpath = new StringBuilder();
		
		try {
			if (bookNum > 0) {
				xpath.append("/").append(ROOT_ELEMENT)
					.append("/").append(BIBLE_REFS_ELEMENT)
					.append("/").append(BOOK_ELEMENT).append("[@id='").append(bookNum).append("']");
			}
			
			if (chapter > 0) {
				xpath.append("/").append(CHAPTER_ELEMENT).append("[@id='").append(chapter).append("']");
			}
			
			if (verse > 0) {
				xpath.append("/").append(VERSE_ELEMENT).append("[@id='").append(verse).append("']");
			}
			
			if (StringUtils.isNotBlank(noteId)) {
				xpath.append("/").append(NOTE_ID_ELEMENT).append("['").append(noteId).append("']");
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
			
			return null;
		}

		Logger.d(tag, "returning xpath: " + xpath);
		
		return xpath.toString();
	}
	
	/**
	 * Returns the third part of the key as a string without parsing it: "43|3|16" gives "16",
	 * while "43|3" or a blank key gives "0".
	 */
	public static String getVerseFromReferenceKey(String referenceKey) {
		final String tag = CLASSNAME + ".getVerseFromreferenceKey()";
		String id = "0";
		
		if (StringUtils.isBlank(referenceKey)) {
			Logger.e(tag, "url data is blank");
			
		} else {
			String[] details = StringUtils.split(referenceKey, "|");
			Logger.v(tag, "details count: " + details.length);
			if (details.length > 2) {
				id = details[2]; 
				
			} else {
				Logger.e(tag, "reference key count is less than 3");
			}
		}
		
		return id;
	}
	
	/**
	 * title and text are appended unescaped, so callers pass already escaped strings. ts is the
	 * current time in milliseconds. Blank text yields an empty string, and an exception yields
	 * null.
	 */
	private static String createNoteElement(String title, String text, int noteId) {
		final String tag = CLASSNAME + ".createNoteElement()";
		
		Logger.v(tag, "title: " + title);
		Logger.v(tag, "text: " + text);
		
		String xml = null;
		
		try {
			final boolean addNote = StringUtils.isNotBlank(text);
			
			final StringBuilder xmlStr = new StringBuilder();
			
			if (addNote) {
				// note
				xmlStr.append("\n\t\t")
						.append("<").append(NOTE_ELEMENT).append(" ").append(ID_ATTR).append("=\"").append(noteId).append("\"")
								.append(" ").append(TIMESTAMP_ATTR).append("=\"").append(new Date().getTime()).append("\"")
								.append(">");
				
				// title
				xmlStr.append("\n\t\t\t<").append(TITLE_ELEMENT).append(">")
						.append(title)
						.append("</").append(TITLE_ELEMENT).append(">");
				
				// text
				xmlStr.append("\n\t\t\t<").append(TEXT_ELEMENT).append(">")
						.append(text)
						.append("</").append(TEXT_ELEMENT).append(">");
				
				xmlStr.append("\n\t\t</").append(NOTE_ELEMENT).append(">");
				
			}
			
			xml = xmlStr.toString();
			
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return xml;
	}
	

	/**
	 * Opens only the levels above 0 and closes them in reverse order, with tabs matching the
	 * depth. For example, (0, 0, 16, 5) gives <verse id="16"><note-id>5</note-id></verse>, and (0,
	 * 0, 0, 5) gives a bare note-id element.
	 */
	private static String createNoteIdElement(int bookNum, int chapter, int verse, int noteId) {
		final String tag = CLASSNAME + ".createNoteIdElement()";
		
		// build verse/note id element
		final boolean addBook = bookNum > 0;
		final boolean addChapter = chapter > 0;
		final boolean addVerse = verse > 0;
		final boolean addNoteId = noteId > 0;
		
		String xml = null;
		
		try {
			final StringBuilder xmlStr = new StringBuilder();
			
			// book
			if (addBook) {
				xmlStr
						.append("\n\t\t")
						.append("<").append(BOOK_ELEMENT).append(" ").append(ID_ATTR).append("=\"").append(bookNum)
								.append("\">")
						;
			}
			
			// chapter
			if (addChapter) {
				xmlStr
						.append("\n\t\t\t")
						.append("<").append(CHAPTER_ELEMENT).append(" ").append(ID_ATTR).append("=\"").append(chapter)
								.append("\">")
						;
			}
			
			// verse
			if (addVerse) {
				xmlStr
						.append("\n\t\t\t\t")
						.append("<").append(VERSE_ELEMENT).append(" ").append(ID_ATTR).append("=\"").append(verse)
								.append("\">")
						;
			}
			
			// note id
			if (addNoteId) {
				xmlStr
						.append("\n\t\t\t\t\t")
						.append("<").append(NOTE_ID_ELEMENT).append(">").append(noteId).append("</").append(NOTE_ID_ELEMENT).append(">")
						;
			}
			
			// close verse
			if (addVerse) {
				xmlStr.append("\n\t\t\t\t</").append(VERSE_ELEMENT).append(">");
			}
			
			// close chapter
			if (addChapter) {
				xmlStr.append("\n\t\t\t</").append(CHAPTER_ELEMENT).append(">");
			}
			
			// close book
			if (addBook) {
				xmlStr.append("\n\t\t</").append(BOOK_ELEMENT).append(">");
			}
			
			xml = xmlStr.toString();
			
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		
		return xml;
	}

	/**
	 * outputAndReparse applies every queued edit and returns a new navigator; offsets from the old
	 * one no longer hold, so XM is rebound to it. Exceptions are rethrown, so callers skip their
	 * file write.
	 */
	private static void commitXmlUpdates() throws Exception {
		final String tag = CLASSNAME + ".commitXmlUpdates()";
		
		try {
			Logger.d(tag, "output/reparse");
			VN = XM.outputAndReparse();
			
			Logger.d(tag, "bind vn");
			XM.bind(VN);
		} catch (Exception e) {
			Logger.e(tag, e.toString());
			Logger.e(tag, "Exception cause: " + e.getCause());
			throw e;
		}
	}
	
	/**
	 * Returns the text of VN's current element, or "" if reading it throws.
	 */
	private static String getText() {
		final String tag = CLASSNAME + ".getText()";
		
		String text = "";
		
		try {
			text = VN.toNormalizedString(VN.getText());
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
		
		return text;
	}
	
	/**
	 * Logs the name and index at VN's cursor; errors are logged and swallowed, so logging never
	 * interrupts an edit.
	 */
	private static void logCurrentIndexInfo(String msg) {
		final String tag = CLASSNAME + "logCurrentIndexInfo()";
		
		try {
			Logger.d(tag, msg + ": " +
					VN.toNormalizedString(VN.getCurrentIndex()) + " @ index " + VN.getCurrentIndex());
		} catch (Exception e) {
			Logger.e(tag, "VTD-XML exception: " + e.getMessage());
		}
	}
	
	/**
	 * Same as the one-argument form, but logs the token at the given index instead of the cursor.
	 */
	private static void logCurrentIndexInfo(int index, String msg) {
		final String tag = CLASSNAME + "logCurrentIndexInfo()";
		
		try {
			Logger.d(tag, msg + ": " +
					VN.toNormalizedString(index) + " @ index " + index);
		} catch (Exception e) {
			Logger.e(tag, "VTD-XML exception: " + e.getMessage());
		}
	}
}
