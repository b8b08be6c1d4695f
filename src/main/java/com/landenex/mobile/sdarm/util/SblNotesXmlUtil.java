/*
 * Keeps study notes for one year and quarter in an XML file on storage and edits that file in
 * place with VTD-XML. initialize derives the year and quarter from a lesson file name, then loads
 * the matching notes file or builds an empty one in memory. Every other method works on the shared
 * VTDNav in VN and the shared XMLModifier in XM, so initialize must succeed first. Each change is
 * queued on XM, applied by commitXmlUpdates (which swaps in a freshly parsed VTDNav) and then
 * written to disk. Public methods take a pipe-separated string of lesson, day, question and note
 * ids, and most report failure by returning false or an empty list.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.vo.SBLNote;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * All state is static, so the class holds one notes document at a time and every caller shares it;
 * no method is synchronized.
 */
public class SblNotesXmlUtil {
  private static final String CLASSNAME = SblNotesXmlUtil.class.getSimpleName();
  /**
   * Same directory that initialize reads from, so a file written here is found again by the next
   * initialize for that quarter.
   */
  private static final String OUTPUT_DIR = Globals.SBL_NOTES_DIR;

  /**
   * Document shape: the sbl-notes root carries year, qtr and version attributes and holds a
   * note-count element, then lesson/day/question/note nesting. Each level is keyed by an id
   * attribute, and each note also carries a ts attribute in milliseconds.
   */
  private static final String ROOT_ELEMENT = "sbl-notes";
  private static final String LESSON_ELEMENT = "lesson";
  private static final String DAY_ELEMENT = "day";
  private static final String QUESTION_ELEMENT = "question";
  private static final String NOTE_COUNT_ELEMENT = "note-count";
  private static final String NOTE_ELEMENT = "note";
  
  private static final String ID_ATTR = "id";
  private static final String TIMESTAMP_ATTR = "ts";

  /**
   * Parsed by initialize, used to build FILENAME and written as attributes of the root by
   * createNotesXml.
   */
  private static int YEAR;
  private static int QTR;
  /**
   * Set to true by initialize only after the year and quarter both parse to non-zero values.
   */
  private static boolean INITIALIZED;
  
  private static String FILENAME;
  /**
   * Current navigator over the notes document, replaced on load, by createNotesXml and after every
   * commitXmlUpdates, so indexes taken from an earlier instance must not be reused.
   */
  private static VTDNav VN = null;
  /**
   * Single modifier shared by all edits; it must be bound to the current VN before any update,
   * insert or remove is queued.
   */
  private static XMLModifier XM = new XMLModifier();

  // disabling default constructor
  private SblNotesXmlUtil() { }

  // checks if xml file has been loaded and VTDNav is set
  public static boolean isInitialized() {
    final String TAG = CLASSNAME + ".isInitialized()";

    Logger.v(TAG, "initialized: " + INITIALIZED);
    Logger.v(TAG, "VTDNAV: " + VN);

    // Both conditions are needed, because the flag alone does not show that a document was
    // actually loaded or built.
    return INITIALIZED && VN != null;
  }

  /**
   * Returns true once the year and quarter parse from the name. A blank or unparsable name returns
   * false and leaves VN and the earlier year and quarter-derived state untouched, apart from YEAR
   * and QTR themselves.
   */
  public static boolean initialize(final String sblFileName) {
    final String TAG = CLASSNAME + ".initialize()";
    boolean initialized = false;

    if (StringUtils.isBlank(sblFileName)) {
      Logger.e(TAG, "sbl filename is blank - cannot initialize notes xml");
      return initialized;
    }

    Timer timer = new Timer();
    timer.start();

    // The helpers yield 0 when they cannot parse the name, which the check below treats as
    // failure.
    YEAR = SblXmlUtil.getYearFromSblFileName(sblFileName);
    QTR = SblXmlUtil.getQtrFromSblFileName(sblFileName);

    if (YEAR == 0 || QTR == 0) {
      Logger.e(TAG, "cannot parse year|qtr: " + YEAR + "|" + QTR);
      Logger.e(TAG, "cannot initialize --- exiting");
    } else {
      FILENAME = SblXmlUtil.getSblFileNamePrefix(YEAR, QTR) + "-notes.xml";
      Logger.d(TAG, "notes file name: " + FILENAME);
      String filePath = Globals.SBL_NOTES_DIR + FILENAME;
      File file = new File(filePath);
      Logger.d(TAG, filePath + " exists: " + file.exists());
      if (file.exists()) {
        // load xml doc with vtd
        VN = VtdXmlUtil.loadXmlDocFromSD(filePath);
      } else {
        // Builds the empty skeleton in memory only; the file is first written to disk when a note
        // is added, updated or deleted.
        createNotesXml(false); // init with base structure
      }

      timer.stop();
      Logger.v(TAG, "time to init (ms): " + timer.toMilliseconds());

      INITIALIZED = true;
      initialized = INITIALIZED;
    }

    return initialized;
  }

  // create the base notes xml and optionally save it to disk
  public static void createNotesXml(boolean out) {
    final String TAG = CLASSNAME + ".createsNotesXml()";

    try {
      Logger.d(TAG, "create xml");
      
      // YEAR and QTR must already be set by initialize, since they are written into the root
      // element here.
      StringBuilder xml = new StringBuilder();
      xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
      xml.append("\n<" + ROOT_ELEMENT + " year=\"" + YEAR + "\"" + " qtr=\"" + QTR + "\"" + " version=\"" + "1.0" + "\"" + ">");
      // The counter starts at 0, so the first note added gets id 1 from getNoteCount.
      xml.append("\n\t<" + NOTE_COUNT_ELEMENT + ">0</" + NOTE_COUNT_ELEMENT + ">");
      xml.append("\n</" + ROOT_ELEMENT + ">");

      VTDGen vg = new VTDGen();
      vg.setDoc(xml.toString().getBytes("UTF-8"));
      vg.parse(false);
      VN = vg.getNav();
      
      if (out) {
        Logger.d(TAG, "saving: " + FILENAME);
        // bind xml modifier
        Logger.d(TAG, "bind to VTDNav");
        // Output goes through the modifier, so it must be bound first; with nothing queued it
        // writes the parsed skeleton unchanged to FILENAME, which initialize must already have
        // set.
        XM.bind(VN);
        String outFile = OUTPUT_DIR + FILENAME;
        Logger.d(TAG, "write to disk: " + outFile);
        XM.output(outFile);
      }
    } catch (UnsupportedEncodingException e) {
      Logger.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }
  }

  
  // add note from UI
  public static boolean addNote(String urlData, String note) {
    // Validates url data of the form lesson|day|question, e.g. '3|2|q1', and a non-blank note
    // before delegating; returns false for blank input, too few fields, or a zero lesson or day.
    final String TAG = CLASSNAME + ".addNote()";
    boolean added = false;
    
    try {
      Logger.d(TAG, "url data: " + urlData);
      // validate necessary data
      if (StringUtils.isBlank(urlData)) {
        Logger.e(TAG, "url data is blank");
      } else {
        Logger.d(TAG, "note: " + note);
        // validate necessary data
        if (StringUtils.isBlank(note)) {
          Logger.e(TAG, "note is blank");
        } else {
          // Ids are lowercased before use. StringUtils.split treats adjacent pipes as one
          // separator, so '3||q1' yields only two fields, details[2] throws, and the catch returns
          // false.
          String[] details = StringUtils.split(urlData.toLowerCase(), "|");
          
          // toInt yields 0 for text that is not a number, so 'a|2|q1' is rejected by the check
          // below.
          int lessonId = NumberUtils.toInt(details[0]);
          int dayId = NumberUtils.toInt(details[1]);
          String questionId = details[2];
          
          if (lessonId == 0 || dayId == 0) {
            Logger.e(TAG, "url data invalid: " + urlData);
          } else {
            // all good with the data
            Logger.d(TAG, "url data valid, adding note");
            added = addNote(lessonId, dayId, questionId, note);
          }
        }
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }

    return added;
  }
  
  // add note to the notes xml file
  private static boolean addNote(int lessonId, int dayId, String questionId, String note) {
    final String TAG = CLASSNAME + ".addNote()";
    boolean added = false;

    try {
      // validate necessary data
      if (StringUtils.isBlank(note)) {
        Logger.e(TAG, "note is blank");
      } else {
        // add note       
        Logger.v(TAG, "VTDNav: " + VN);

        // need to escape html chars
        String noteEscapeXml = StringEscapeUtils.escapeXml(note.trim());
        Logger.d(TAG, "escapeHtml note: " + noteEscapeXml);
        
        // reset vtd nav to root
        VN.toElement(VTDNav.ROOT);
        
        // bind xml modifier
        Logger.d(TAG, "bind XMLModifier to VTDNav");
        XM.bind(VN);
        
        // Must follow the bind above, because getNoteCount queues the incremented count on XM. For
        // example, a stored count of 4 yields note id '5', and the count change is applied by the
        // same commitXmlUpdates that inserts the note.
        String noteId = getNoteCount();
        
        // setup autopilot
        AutoPilot ap = new AutoPilot(VN);
        // vars for xpath exec
        boolean inserted = false;
        String noteXml = null;

        // try the most specific existing parent first: question, then day, then lesson
        String[] xpaths = getXPaths(lessonId, dayId, questionId);
        // The first path that matches decides how much of the lesson/day/question wrapper is still
        // missing and has to be built around the note; evalXPath leaves VN on the matched element.
        for (String xpathStr : xpaths) {
          // evaluate xpath and return 
          Logger.d(TAG, "evaluate xpath: " + xpathStr);
          ap.selectXPath(xpathStr);
          // check xpath
          int i = ap.evalXPath();
          Logger.d(TAG, "first index: " + i);
          // -1 means this path matched nothing, so the loop goes on to the next, shorter path.
          if (i > -1) {
            logCurrentIndexInfo("element");

            // should be a lesson, day or question element
            String elementName = VN.toNormalizedString(i);
            Logger.d(TAG, "element name: " + elementName);

            // find id attr value of the element
            int idIndex = VN.getAttrVal(ID_ATTR);
            Logger.d(TAG, "element index: " + idIndex);
            Logger.d(TAG, "element value: " + VN.toNormalizedString(idIndex));
            logCurrentIndexInfo(idIndex, "lesson id");

            // Example for lesson 3, day 2, question q1 where only lesson 3 exists: the fragment is
            // day 2 wrapping question q1 wrapping the note, placed inside lesson 3.
            if (LESSON_ELEMENT.equals(elementName)) {
              Logger.d(TAG, "add day-question-note");
              noteXml = createNoteElement(0, dayId, questionId, noteEscapeXml, noteId);
            } else if (DAY_ELEMENT.equals(elementName)) {
              Logger.d(TAG, "add question-note");
              noteXml = createNoteElement(0, 0, questionId, noteEscapeXml, noteId);
            } else if (QUESTION_ELEMENT.equals(elementName)) {
              Logger.d(TAG, "add note");
              noteXml = createNoteElement(0, 0, null, noteEscapeXml, noteId);
            }

            // if the parent element has children, insert the new node after the last one
            if (VN.toElement(VTDNav.LC)) {
              Logger.d(TAG, "insert note element after last child");
              Logger.v(TAG, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
              // toElement(LC) has moved VN onto the last child, so the fragment becomes that
              // child's next sibling. When it returns false, VN stays on the parent and
              // insertAfterHead puts the fragment right after the parent's start tag.
              XM.insertAfterElement(noteXml.toString());
            } else {
              Logger.v(TAG, "first note element");
              Logger.v(TAG, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));
              XM.insertAfterHead(noteXml.toString());
            }
            // Applies the queued count increment and the insert in one pass, so note-count and the
            // new note stay in step.
            commitXmlUpdates(); // output and reset xml
            inserted = true;
            break;
          }
        }

        if (!inserted) {
          // No lesson matched, so the whole chain is built; e.g. lesson 3, day 2, question q1 and
          // the note, all new.
          Logger.d(TAG, "adding full notes xpath");
          noteXml = createNoteElement(lessonId, dayId, questionId, noteEscapeXml, noteId);
          if (StringUtils.isBlank(noteXml)) {
            Logger.e(TAG, "could not create note element -- do not add");
            return false;
          }
          // reset
          VN.toElement(VTDNav.ROOT);
          // move to the last child of the root to insert node after it
          VN.toElement(VTDNav.LC);
          // In a document built by createNotesXml the root has at least the note-count child, so
          // the move to the last child lands on an element and the new lesson goes after it.
          XM.insertAfterElement(noteXml);
          commitXmlUpdates(); // output and reset xml
        }

        String outFile = OUTPUT_DIR + FILENAME;
        Logger.d(TAG, "save notes: " + outFile);
        // commitXmlUpdates left XM bound to the reparsed navigator with nothing queued, so this
        // writes the updated document as it now stands.
        XM.output(outFile);
        
        added = true;
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }
        
    return added;
  }

  // update note from UI
  public static boolean updateNote(String urlData, String note) {
    final String TAG = CLASSNAME + ".updateNote()";
    boolean updated = false;
    
    try {
      Logger.d(TAG, "url data: " + urlData);
      
      // Unlike addNote(String, String) there is no blank check here: null url data throws on
      // toLowerCase, and fewer than four non-empty fields throw on indexing. Both are caught and
      // give false.
      String[] details = StringUtils.split(urlData.toLowerCase(), "|");
      
      int lessonId = NumberUtils.toInt(details[0]);
      int dayId = NumberUtils.toInt(details[1]);
      String questionId = details[2];
      String noteId = details[3];
      
      if (lessonId == 0 || dayId == 0) {
        Logger.e(TAG, "url data invalid: " + urlData);
      } else {
        // all good with the data
        Logger.d(TAG, "url data valid, adding note");
        updated = updateNote(lessonId, dayId, questionId, noteId, note);
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }

    return updated;
  }
  
  // update note by id
  public static boolean updateNoteById(final String noteId, final String note) {
    final String TAG = CLASSNAME + ".updateNoteById()";

    boolean updated = false;

    try {
      String noteEscapeXml = StringEscapeUtils.escapeXml(note);
      Logger.d(TAG, "note escape xml: " + noteEscapeXml);
      // reset vtd nav to root
      VN.toElement(VTDNav.ROOT);
      // bind xml modifier
      Logger.d(TAG, "bind to VTDNav");
      XM.bind(VN);
      
      // setup autopilot
      AutoPilot ap = new AutoPilot(VN);

      // evaluate xpath and return
      String xpath = getNoteIdXPath(noteId);
      Logger.d(TAG, "evaluate xpath: " + xpath);
      ap.selectXPath(xpath);
      // check xpath
      int index = ap.evalXPath();
      Logger.d(TAG, "first index: " + index);
      if (index > -1) {
        logCurrentIndexInfo("element");
        String elementName = VN.toNormalizedString(index);
        Logger.d(TAG, "element name: " + elementName);

        // find id attr value of the element
        int idIndex = VN.getAttrVal(ID_ATTR);
        Logger.d(TAG, "element index: " + idIndex);
        Logger.d(TAG, "element value: " + VN.toNormalizedString(idIndex));
            
        logCurrentIndexInfo(idIndex, "lesson id");

        Logger.d(TAG, "update note");
        Logger.d(TAG, "current note text: " + VN.toNormalizedString(VN.getText()));
        // getText gives the index of the note's text token; updateToken only queues the
        // replacement, which commitXmlUpdates applies on the next line.
        XM.updateToken(VN.getText(), noteEscapeXml);
        commitXmlUpdates();

        // write to disk
        String outFile = OUTPUT_DIR + FILENAME;
        Logger.d(TAG, "write to disk: " + outFile);
        XM.output(outFile);

        updated = true;
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }

    return updated;
  }
      
  // delete note from UI
  public static boolean deleteNote(String urlData) {
    // Expects lesson|day|question|note, e.g. '3|2|q1|5'; the same parsing rules as
    // updateNote(String, String) apply, and any exception gives false.
    final String TAG = CLASSNAME + ".deleteNote()";
    boolean deleted = false;
    
    try {
      Logger.d(TAG, "url data: " + urlData);
      
      String[] details = StringUtils.split(urlData.toLowerCase(), "|");
      
      int lessonId = NumberUtils.toInt(details[0]);
      int dayId = NumberUtils.toInt(details[1]);
      String questionId = details[2];
      String noteId = details[3];
      
      if (lessonId == 0 || dayId == 0) {
        Logger.e(TAG, "url data invalid: " + urlData);
      } else {
        // all good with the data
        Logger.d(TAG, "url data valid, deleting note");
        deleted = deleteNote(lessonId, dayId, questionId, noteId);
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }

    return deleted;
  }

  // return the note with the given id for a given lesson, day, and question
  // <lesson id='x'><day><question><note>
  private static List<SBLNote> getNotes(String lessonId, String dayId, String questionId, String noteId) {
    final String TAG = CLASSNAME + ".getNotes()";
    Logger.v(TAG, "get notes for lessonId/dayId/questionId: " + lessonId + "/" + dayId + "/" + questionId);

    // initialize
    List<SBLNote> notes = new ArrayList<SBLNote>();
    
    try {
      // note
      StringBuilder xpath = new StringBuilder();
      xpath.append("/" + ROOT_ELEMENT);
      xpath.append("/" + LESSON_ELEMENT + "[@id='" + lessonId + "']");
      xpath.append("/" + DAY_ELEMENT + "[@id='" + dayId + "']");
      xpath.append("/" + QUESTION_ELEMENT + "[@id='" + questionId + "']");
      xpath.append("/" + NOTE_ELEMENT + "[@id='" + noteId + "']");

      Logger.d(TAG, "xpath: " + xpath);

      // reset vtd nav to root
      VN.toElement(VTDNav.ROOT);

      // setup autopilot
      AutoPilot ap = new AutoPilot(VN);
      // set xpath
      ap.selectXPath(xpath.toString());

      while (ap.evalXPath() != -1) {
        // Reads the raw token and reverses the escapeXml applied when the note was written, so
        // entities such as &amp; come back as &.
        String noteUnescapeXml = StringEscapeUtils.unescapeXml(VN.toRawString(VN.getText()));
        Logger.v(TAG, "note unescape xml: " + noteUnescapeXml);
        // read note id
        String id = VN.toNormalizedString(VN.getAttrVal("id"));
        SBLNote note = new SBLNote(lessonId, dayId, questionId, id, noteUnescapeXml);
        Logger.d(TAG, "adding note: " + note);
        notes.add(note);
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.toString());
    }

    return notes;
  }

  // return all notes for a given lesson, day, and question
  // <lesson id='x'><day><question>
  public static List<SBLNote> getNotes(String lessonId, String dayId, String questionId) {
    final String TAG = CLASSNAME + ".getNotes()";
    Logger.v(TAG, "get notes for lessonId/dayId/questionId: " + lessonId + "/" + dayId + "/" + questionId);

    // initialize
    List<SBLNote> notes = new ArrayList<SBLNote>();
    
    try {
      // note
      StringBuilder xpath = new StringBuilder();
      xpath.append("/" + ROOT_ELEMENT);
      xpath.append("/" + LESSON_ELEMENT + "[@id='" + lessonId + "']");
      xpath.append("/" + DAY_ELEMENT + "[@id='" + dayId + "']");
      // Only the question id is lowercased here, matching the lowercasing of url data before notes
      // are stored; the SBLNote objects still receive questionId as passed in.
      xpath.append("/" + QUESTION_ELEMENT + "[@id='" + questionId.toLowerCase() + "']");
      xpath.append("/" + NOTE_ELEMENT);

      Logger.d(TAG, "xpath: " + xpath);
      // reset vtd nav to root
      VN.toElement(VTDNav.ROOT);
      
      // setup autopilot
      AutoPilot ap = new AutoPilot(VN);
      // set xpath
      ap.selectXPath(xpath.toString());

      while (ap.evalXPath() != -1) {
        String noteUnescapeXml = StringEscapeUtils.unescapeXml(VN.toRawString(VN.getText()));
        Logger.v(TAG, "note unescape xml: " + noteUnescapeXml);
        // read note id
        String noteId = VN.toNormalizedString(VN.getAttrVal("id"));
        SBLNote note = new SBLNote(lessonId, dayId, questionId, noteId, noteUnescapeXml);
        Logger.d(TAG, "adding note: " + note);
        notes.add(note);
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.toString());
    }

    return notes;
  }

  // return the notes matching the lesson, day, question and note id in the url data
  public static List<SBLNote> getNotes(String urlData) {
    final String TAG = CLASSNAME + ".getNotes()";
    Logger.v(TAG, "url data: " + urlData);

    // parse url data
    String[] details = StringUtils.split(urlData.toLowerCase(), "|");
    return getNotes(details[0], details[1], details[2], details[3]);
  }

  // parse question id from url data
  public static String getQuestionIdFromUrlData(String urlData) {
    final String TAG = CLASSNAME + ".getQuestionIdFromUrlData()";
    String questionId = "0";

    if (StringUtils.isBlank(urlData)) {
      Logger.e(TAG, "url data is blank");
    } else {
      String[] details = StringUtils.split(urlData, "|");
      Logger.v(TAG, "details count: " + details.length);
      if (details.length > 2) {
        questionId = details[2];
      } else {
        Logger.e(TAG, "url data count is less than 3");
      }
    }
    
    return questionId;
  }
  
  // update an existing note
  private static boolean updateNote(int lessonId, int dayId, String questionId, String noteId, String note) {
    final String TAG = CLASSNAME + ".updateNote()";

    boolean updated = false;

    try {
      // validate necessary data
      if (StringUtils.isBlank(note)) {
        Logger.e(TAG, "note is blank");
      } else {
        String noteEscapeXml = StringEscapeUtils.escapeXml(note.trim());
        Logger.d(TAG, "note escape xml: " + noteEscapeXml);
        // reset vtd nav to root
        VN.toElement(VTDNav.ROOT);
        // bind xml modifier
        Logger.d(TAG, "bind to VTDNav");
        XM.bind(VN);
        
        // setup autopilot
        AutoPilot ap = new AutoPilot(VN);

        // evaluate xpath and return
        String xpath = getNoteXPath(lessonId, dayId, questionId, noteId);
        Logger.d(TAG, "evaluate xpath: " + xpath);
        ap.selectXPath(xpath);
        // check xpath
        int i = ap.evalXPath();
        Logger.d(TAG, "first index: " + i);
        if (i > -1) {
          logCurrentIndexInfo("element");
              
          String elementName = VN.toNormalizedString(i);
          Logger.d(TAG, "element name: " + elementName);
          // find id attr value of the element
          int idIndex = VN.getAttrVal(ID_ATTR);
          Logger.d(TAG, "note attr val index: " + idIndex);
          Logger.d(TAG, "attr value: " + VN.toNormalizedString(idIndex));
          logCurrentIndexInfo(idIndex, "id attr");

          Logger.d(TAG, "update note");
          Logger.d(TAG, "current note text: " + VN.toNormalizedString(VN.getText()));
          // Only queued: the text and attribute changes below are applied together by one
          // commitXmlUpdates, so every index read here still refers to the same navigator.
          XM.updateToken(VN.getText(), noteEscapeXml);

          // find existing ts attr
          int tsIndex = VN.getAttrVal(TIMESTAMP_ATTR);
          Logger.v(TAG, "timestamp attr index: " + tsIndex);
          // get time
          String now = String.valueOf(new Date().getTime());
          // With no ts attribute, the id attribute is removed and written again together with ts,
          // so id stays before ts. In VTD the attribute name token sits one index before its
          // value, so idAttrValueIndex - 1 addresses the whole id attribute.
          if (tsIndex == -1) {
            Logger.i(TAG, "adding timestamp attr/value to element: " + VN.toNormalizedString(VN.getCurrentIndex()));

            // assumption: id is first
            int idAttrValueIndex = VN.getAttrVal(ID_ATTR);
            Logger.d(TAG, "note attr index: " + idAttrValueIndex);
            
            // rebuild the id attr together with the new ts attr
            StringBuilder attrSb = new StringBuilder();
            attrSb.append(" " + ID_ATTR + "=\"" + VN.toNormalizedString(idAttrValueIndex) + "\"");
            Logger.d(TAG, "id attr: " + attrSb);
            attrSb.append(" " + TIMESTAMP_ATTR + "=\"" + now + "\"");
            
            Logger.i(TAG, "remove 'id' attr: " + VN.toNormalizedString(idAttrValueIndex - 1));

            XM.removeAttribute(idAttrValueIndex - 1);
            
            Logger.i(TAG, "adding attributes: " + attrSb);

            XM.insertAttribute(attrSb.toString());

          } else {
            Logger.i(TAG, "update timestamp attr " + now);
            // When ts already exists, only its value token is replaced and attribute order is
            // unchanged.
            XM.updateToken(tsIndex, now);
          }

          commitXmlUpdates();

          // write to disk
          String outFile = OUTPUT_DIR + FILENAME;
          Logger.d(TAG, "write to disk: " + outFile);
          XM.output(outFile);

          updated = true;
        }
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }
        
    return updated;
  }
  
  // delete notes with specified ids
  private static boolean deleteNote(int lessonId, int dayId, String questionId, String noteId) {
    final String TAG = CLASSNAME + ".deleteNote()";
    boolean deleted = false;

    // notes cannot be deleted unless they exist
    try {
      // reset vtd nav to root
      VN.toElement(VTDNav.ROOT);
      // bind xml modifier
      XM.bind(VN);
      
      // setup autopilot
      AutoPilot ap = new AutoPilot(VN);

      // evaluate xpath and return
      String xpath = getNoteXPath(lessonId, dayId, questionId, noteId);
      Logger.d(TAG, "evaluate xpath: " + xpath);
      ap.selectXPath(xpath);
      // check xpath
      int i = ap.evalXPath();
      Logger.d(TAG, "first index: " + i);
      if (i > -1) {
        Logger.d(TAG, "current index: " + VN.getCurrentIndex());
        // Read only for the log line below; the removal does not depend on it.
        String xml = getRawXmlStr();
        Logger.d(TAG, "note xml: " + xml);
        // With no argument, remove drops the element VN points at, which evalXPath set to the
        // matched note, tags and content included.
        XM.remove();
      }
      
      // Must run before the cleanup, so the cleanup scans a navigator over the document without
      // the removed note.
      commitXmlUpdates();
      
      // if this is the last note, clear away any whitespace from suspect question node
      clearEmptyQuestionWhiteSpace();
      
      // write to disk
      String outFile = OUTPUT_DIR + FILENAME;
      Logger.d(TAG, "write to disk: " + outFile);
      XM.output(outFile);

      deleted = true;
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.toString());
      e.printStackTrace();
    }
    
    return deleted;
  }
  

  /**
   * Walks every question element and replaces the text token of any question without a child
   * element, such as whitespace left after its last note was removed, with an empty string.
   * Returns false only if an exception occurs.
   */
  private static boolean clearEmptyQuestionWhiteSpace() {
    final String TAG = CLASSNAME + ".clearQuestionWhiteSpace()";
    boolean cleared = true;

    try {
      // setup autopilot
      AutoPilot ap = new AutoPilot(VN);
      String xpath = "//" + QUESTION_ELEMENT;
      Logger.d(TAG, "evaluate xpath: " + xpath);
      ap.selectXPath(xpath);
      int i;
      while ((i = ap.evalXPath()) != -1) {
        Logger.v(TAG, i + " :" + VN.toNormalizedString(VN.getCurrentIndex()) + " @ " + VN.getCurrentIndex() + " id=" + VN.toNormalizedString(VN.getAttrVal(ID_ATTR)));
        // toElement(FC) moves VN down when a child exists; stepping back to the parent keeps VN on
        // the question, so the next evalXPath continues from there.
        if (VN.toElement(VTDNav.FC)) {
          // has children, move back to the question element
          VN.toElement(VTDNav.P);
        } else {
          Logger.v(TAG, "no child element");
          int textIndex = VN.getText();
          if (textIndex != -1) {
            XM.updateToken(textIndex, "");
          }
        }
      }
      
      // Applies the queued blanking; with nothing queued it just reparses the same content.
      commitXmlUpdates();
      // not strictly necessary or wise to output to disk as this is a private method
      // the calling public-exposed method should call output once at end of method
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.toString());
      e.printStackTrace();
      cleared = false;
    }
    
    return cleared;
  }

  /**
   * Returns the current element's full markup, from start tag to end tag, as a raw string; any
   * failure is rethrown as a plain Exception carrying the same message.
   */
  private static String getRawXmlStr() throws Exception {
    // set string builder as string
    String TAG = CLASSNAME + ".getRawXmlStr()";
    
    String xml = null;
    
    try {
      Logger.d(TAG, "get raw xml for element: " + VN.toNormalizedString2(VN.getCurrentIndex()) + " @ index: " + VN.getCurrentIndex());
      // lower 32 bits hold the offset, upper 32 bits the length
      long k = VN.getElementFragment();
      Logger.d(TAG, "k: " + k);
      xml = VN.toRawString((int) k, (int)(k >> 32));
    } catch (Exception e) {
      Logger.e(TAG, e.toString());
      e.printStackTrace();
      throw new Exception(e.getMessage());
    }
    
    return xml;
  }
  
  private static String[] getXPaths(int lessonId, int dayId, String questionId) {
    final String TAG = CLASSNAME + ".getXPaths()";
    String[] xpaths = null;
    
    try {
      xpaths = new String[3];
      xpaths[0] = getXPath(lessonId, dayId, questionId);
      xpaths[1] = getXPath(lessonId, dayId, null);
      xpaths[2] = getXPath(lessonId, 0, null);
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }
    
    return xpaths;
  }
  
  /**
   * Reads and also advances the counter: it returns note-count plus one as a string and queues
   * that value on XM without applying it. Null comes back when no note-count element exists, and a
   * blank count is returned unchanged. A non-numeric count makes parseInt throw, and the text read
   * is returned with nothing queued.
   */
  private static String getNoteCount() {
    final String TAG = CLASSNAME + ".getNoteCount()";
    String count = null;

    try {
      // setup autopilot
      AutoPilot ap = new AutoPilot(VN);
      // evaluate xpath and return 
      String xpath = "/" + ROOT_ELEMENT + "/" + NOTE_COUNT_ELEMENT;
      Logger.d(TAG, "evaluate xpath: " + xpath);
      ap.selectXPath(xpath);
      // check xpath
      int i = ap.evalXPath();
      Logger.d(TAG, "first index: " + i);
      if (i > -1) {
        count = VN.toNormalizedString(VN.getText());
        Logger.d(TAG, "count: " + count);
        
        count = (StringUtils.isNotBlank(count)) ? String.valueOf((Integer.parseInt(count) + 1)) : count; // do not increment if blank

        Logger.d(TAG, "updated count: " + count);
        
        Logger.d(TAG, "current index: " + VN.toNormalizedString(VN.getCurrentIndex()));
        Logger.d(TAG, "text: " + VN.toNormalizedString(VN.getText()));
        XM.updateToken(VN.getText(), count);
      } else {
        Logger.i(TAG, "could not evaluate xpath: " + xpath);
      }
    } catch (Exception e) {
      Logger.e(TAG, e.toString());
    }

    return count;
  }

  /**
   * Each step is added only when its id is set, and root and lesson are added together. So a
   * lessonId of 0 yields a path starting at the day step, and all-unset ids yield an empty string.
   */
  private static String getXPath(int lessonId, int dayId, String questionId) {
    final String TAG = CLASSNAME + ".getXPath()";
    
    StringBuilder xpath = new StringBuilder();
    
    try {
      if (lessonId > 0) {
        xpath.append("/" + ROOT_ELEMENT);
        xpath.append("/" + LESSON_ELEMENT + "[@id='" + lessonId + "']");
      }

      if (dayId > 0) {
        xpath.append("/" + DAY_ELEMENT + "[@id='" + dayId + "']");
      }

      if (StringUtils.isNotBlank(questionId)) {
        xpath.append("/" + QUESTION_ELEMENT + "[@id='" + questionId + "']");
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }
    
    Logger.e(TAG, "returning xpath: " + xpath);
    
    return xpath.toString();
  }

  private static String getNoteIdXPath(final String noteId) {
    final String TAG = CLASSNAME + ".getNoteIdXPath()";

    StringBuilder xpath = new StringBuilder();

    try {
      if (StringUtils.isNotBlank(noteId)) {
        // //note matches at any depth, so the first note in document order with this id is the one
        // found; a blank id leaves the path empty.
        xpath.append("//" + NOTE_ELEMENT + "[@id='" + noteId + "']");
      }
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }

    Logger.e(TAG, "returning xpath: " + xpath);

    return xpath.toString();
  }
  
  private static String getNoteXPath(int lessonId, int dayId, String questionId, String noteId) {
    final String TAG = CLASSNAME + ".getNoteXPath()";
    
    StringBuilder xpath = new StringBuilder();
    
    try {
      if (lessonId > 0) {
        xpath.append("/" + ROOT_ELEMENT);
        xpath.append("/" + LESSON_ELEMENT + "[@id='" + lessonId + "']");
      }
  
      if (dayId > 0) {
        xpath.append("/" + DAY_ELEMENT + "[@id='" + dayId + "']");
      }
      
      if (StringUtils.isNotBlank(questionId)) {
        xpath.append("/" + QUESTION_ELEMENT + "[@id='" + questionId + "']");
      }

      if (StringUtils.isNotBlank(noteId)) {
        xpath.append("/" + NOTE_ELEMENT + "[@id='" + noteId + "']");
      }
      
      Logger.d(TAG, "returning xpath: " + xpath);
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
      return null;
    }
    
    return xpath.toString();
  }
  
  /**
   * Opens one wrapper per set id outside-in and closes them inside-out; e.g. (0, 2, 'q1', text,
   * '5') gives day 2 around question q1 around note 5. The note text is inserted as given, so
   * callers pass it already escaped, and a blank note yields the wrappers with no note element.
   */
  private static String createNoteElement(int lessonId, int dayId, String questionId, String note, String noteId) {
    final String TAG = CLASSNAME + ".createNoteElement()";
    
    boolean hasLesson = lessonId > 0;
    boolean hasDay = dayId > 0;
    String xmlStr = null;

    try {
      boolean hasQuestion = StringUtils.isNotBlank(questionId);
      boolean hasNote = StringUtils.isNotBlank(note);

      StringBuilder xml = new StringBuilder();
      if (hasLesson) {
        xml.append("\n\t<" + LESSON_ELEMENT + " " + ID_ATTR + "=\"" + lessonId + "\"" + ">");
      }
      if (hasDay) {
        xml.append("\n\t\t<" + DAY_ELEMENT + " " + ID_ATTR + "=\"" + dayId + "\"" + ">");
      }
      if (hasQuestion) {
        xml.append("\n\t\t\t<" + QUESTION_ELEMENT + " " + ID_ATTR + "=\"" + questionId + "\"" + ">");
      }
      if (hasNote) {
        xml.append("\n\t\t\t\t<" + NOTE_ELEMENT + " " + ID_ATTR + "=\"" + noteId + "\" " + TIMESTAMP_ATTR + "=\"" + new Date().getTime() + "\"" + ">" + note + "</" + NOTE_ELEMENT + ">");
      }
      if (hasQuestion) {
        xml.append("\n\t\t\t</" + QUESTION_ELEMENT + ">");
      }
      if (hasDay) {
        xml.append("\n\t\t</" + DAY_ELEMENT + ">");
      }
      
      if (hasLesson) {
        xml.append("\n\t</" + LESSON_ELEMENT + ">");
      }

      xmlStr = xml.toString();
    } catch (Exception e) {
      Logger.e(TAG, "Exception: " + e.getMessage());
    }
    
    return xmlStr;
  }
  
  // write pending modifications and reparse into a fresh VTDNav
  private static void commitXmlUpdates() throws Exception {
    final String TAG = CLASSNAME + ".commitXmlUpdates()";
    try {
      Logger.d(TAG, "output/reparse");

      // outputAndReparse applies every queued edit and parses the result, so indexes from the
      // previous VN must not be used after this.
      VN = XM.outputAndReparse();

      Logger.d(TAG, "bind vn");
      // Rebinding points XM at the new document; later queued edits and output then work on it
      // rather than on the replaced one.
      XM.bind(VN);
    } catch (Exception e) {
      Logger.e(TAG, e.toString());
      Logger.e(TAG, "Exception cause: " + e.getCause());
      throw e;
    }
  }

  /**
   * Attempts to retrieve the char data for the current element --- text for nodes/elements, value for attrs
   * @return Element char data
   */
  private static String getText() {
    final String TAG = CLASSNAME + ".getText()";
    String text = "";
    try {
      // Falls back to the empty string when the lookup throws, for example when VN is null.
      text = VN.toNormalizedString(VN.getText());
    } catch (Exception e) {
      Logger.v(TAG, "Exception: " + e.getMessage());
    }

    return text;
  }
  
  /**
   * Logging only: failures are logged and swallowed, so diagnostics never abort an edit in
   * progress.
   */
  private static void logCurrentIndexInfo(String msg) {
    final String TAG = CLASSNAME + "logCurrentIndexInfo()";
    
    try {
      Logger.d(TAG, msg + ": " + VN.toNormalizedString(VN.getCurrentIndex()) + " @ index " + VN.getCurrentIndex());
    } catch (Exception e) {
      Logger.e(TAG, "VTD-XML exception: " + e.getMessage());
    }
  }
  
  /**
   * Logs the token at a given index, such as an attribute value index from getAttrVal, rather than
   * the element VN points at.
   */
  private static void logCurrentIndexInfo(int index, String msg) {
    final String TAG = CLASSNAME + "logCurrentIndexInfo()";
    
    try {
      Logger.d(TAG, msg + ": " + VN.toNormalizedString(index) + " @ index " + index);
    } catch (Exception e) {
      Logger.e(TAG, "VTD-XML exception: " + e.getMessage());
    }
  }
  
}
