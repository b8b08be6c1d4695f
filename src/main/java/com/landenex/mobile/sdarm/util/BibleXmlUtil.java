/*
 * Loads one Bible translation's XML file into a single shared VTD navigator and answers queries
 * against it: the book-name list, a chapter's verses, whether a book and chapter exist, and how
 * many chapters a book has. All state lives in static fields: the chosen version, its file name,
 * the navigator, an initialized flag and the file's modification time. initialize() must succeed
 * before the XML queries work; it resolves the version from the argument or the saved preference,
 * builds the file name from the version prefix, loads the file from the bibles directory and then
 * initializes the notes utility. Book name and number lookups never touch the XML; they run
 * regular expressions over per-language book strings held by BibleReferenceUtil.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.vo.BibleChapter;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Every member is static, so the class holds one loaded Bible for the whole process.
 */
public class BibleXmlUtil {

	// CLASS VARIABLES
	private static final String CLASSNAME = BibleXmlUtil.class.getSimpleName();

	// XML SPECIFIC CONSTANTS
	private static final String ROOT_ELEMENT = "bible"; // bible is the root
														// XML element
	private static final String BOOK_ELEMENT = "b"; // b for book
	private static final String CHAPTER_ELEMENT = "c"; // c for chapter
	private static final String VERSE_ELEMENT = "v"; // v for verse

	private static final String ID_ATTR = "id";
	/**
	 * Books, chapters and verses are all matched and read through this attribute, for example b
	 * n='1' containing c n='3'.
	 */
	private static final String NUMBER_ATTR = "n";

	private static final String ID_ELEMENT = "id";

	// map keys
	public static final String BIBLE_REF_KEY = "BIBLE_REF_KEY";
	public static final String XPATH_KEY = "XPATH_KEY";
	public static final String NEXT_KEY = "NEXT_KEY";

	// VARS
	private static long LAST_MODIFIED_MILLIS = 0;

	/**
	 * Set only after a file has loaded; isInitialized also demands a non-null VN, so this flag
	 * alone does not mean a document is available.
	 */
	private static boolean INITIALIZED = false;
	/**
	 * One navigator is shared by every query, and each query moves its cursor, so each XPath
	 * method first returns it to the root before selecting.
	 */
	private static VTDNav VN;
	private static String BIBLE_XML_FILENAME;
	/**
	 * Null until set by initialize(type) or resolved from the saved preference inside
	 * getBibleXmlFileName.
	 */
	private static BibleVersionType BIBLE_VERSION_TYPE;

	public static boolean isInitialized() {
		String tag = CLASSNAME + ".isInitialized()";

		Logger.v(tag, "initialized: " + INITIALIZED);
		Logger.v(tag, "VTDNAV: " + VN);
		return (INITIALIZED && VN != null);
	}

	/**
	 * Switching versions always reloads, because reset() drops the current navigator before the
	 * new type is stored and loaded.
	 */
	public static void initialize(BibleVersionType bibleVersionType) {
		String tag = CLASSNAME + ".initialize()";
		// This must come before the assignment below, since reset() also nulls BIBLE_VERSION_TYPE.
		reset(); // reset state before initialize

		Logger.v(tag, "current BibleVersionType: " + BIBLE_VERSION_TYPE);

		BIBLE_VERSION_TYPE = bibleVersionType;
		Logger.v(tag, "updated BibleVersionType: " + BIBLE_VERSION_TYPE);

		// update preference too
		Logger.i(tag, "update bible version pref");
		// The version is also saved as the preference, which getBibleXmlFileName reads whenever
		// the in-memory type is null, for example after reInitialize().
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(),
				BIBLE_VERSION_TYPE.fileNamePrefix());
		Logger.i(tag, "updated bible version pref: "
				+ PreferencesUtil
						.getString(PreferenceType.BibleVersion.toString()));

		initialize();
	}

	public static void initialize() {
		String tag = CLASSNAME + ".initialize()";

		// Repeated calls are no-ops once a document is loaded; use reInitialize() to force a
		// reload.
		if (INITIALIZED && VN != null) {
			Logger.v(tag, "BibleXmlUtil already initialized");
		} else {

			BIBLE_XML_FILENAME = getBibleXmlFileName();
			Logger.v(tag, "Initializing BibleXmlUtil: " + BIBLE_XML_FILENAME);
			// The name is blank only when no version type is set and the preference is blank too.
			if (StringUtils.isBlank(BIBLE_XML_FILENAME)) {
				Logger.e(tag, "cannot initialize, bible xml is not set");
				return;
			}

			Timer t = new Timer();
			t.start();

			String filePath = Globals.BIBLES_DIR + BIBLE_XML_FILENAME;
			try {
				File f = new File(filePath);

				Logger.d(tag, filePath + " exists: " + f.exists());
				// A missing file throws nothing: the flag stays false and VN stays null, and
				// isInitialized() reports false.
				if (f.exists()) {
					VN = VtdXmlUtil.loadXmlDocFromSD(filePath);

					// Recorded from the file just loaded; reset() does not clear it, so it keeps
					// the last loaded file's time.
					LAST_MODIFIED_MILLIS = f.lastModified();
					Logger.v(tag, "last modified: " + LAST_MODIFIED_MILLIS);

					initMaps();
					initializeBibleNotes();
					// Reached only if loading, initMaps and notes initialization did not throw; an
					// exception leaves the flag false even if VN was already assigned. The boolean
					// returned by the notes setup does not affect the flag.
					INITIALIZED = true;
				}
			} catch (Exception e) {
				// The exception is logged and swallowed; callers learn of the failure only through
				// isInitialized().
				Logger.e(tag, "could not intialize BibleXmlUtil: " + filePath);
			}

			t.stop();
			Logger.v(tag, "time to init BibleXmlUtil (ms): "
					+ t.toMilliseconds());
		}
	}

	/**
	 * Force reInitialize BibleXmlUtil.
	 */
	public static void reInitialize() {
		// reset() also clears the version type, so the reload resolves the version again from the
		// saved preference.
		reset();
		initialize();
	}

	public static boolean initializeBibleNotes() {
		String tag = CLASSNAME + ".initializeBibleNotes()";

		Logger.i(tag, "initializing bible notes");
		// Returns whatever the notes utility reports; initialize() does not act on the result.
		return BibleNotesXmlUtil.initialize();
	}

	public static String getFileName() {
		return BIBLE_XML_FILENAME;
	}

	/**
	 * @return Returns the LAST_MODIFIED_MILLIS.
	 */
	public static long getLastModifiedMillis() {
		return LAST_MODIFIED_MILLIS;
	}

	/**
	 * Fixed text with numbered verses separated by br tags, built the same way whether or not any
	 * Bible file is loaded.
	 */
	public static String getSampleText() {
		StringBuilder s = new StringBuilder();
		s.append(
				"1 In the beginning God created the heaven and the earth.<br>")
				.append("2 And the earth was without form, and void; and darkness [was] upon the face of the deep. And the Spirit of God moved upon the face of the waters.<br>")
				.append("3 And God said, Let there be light: and there was light.<br>")
				.append("4 And God saw the light, that [it was] good: and God divided the light from the darkness.<br>")
				.append("5 And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.<br>")
				.append("6 And God said, Let there be a firmament in the midst of the waters, and let it divide the waters from the waters.<br>")
				.append("7 And God made the firmament, and divided the waters which [were] under the firmament from the waters which [were] above the firmament: and it was so.<br>")
				.append("8 And God called the firmament Heaven. And the evening and the morning were the second day.<br>")
				.append("9 And God said, Let the waters under the heaven be gathered together unto one place, and let the dry [land] appear: and it was so.<br>")
				.append("10 And God called the dry [land] Earth; and the gathering together of the waters called he Seas: and God saw that [it was] good.<br>")
				.append("11 And God said, Let the earth bring forth grass, the herb yielding seed, [and] the fruit tree yielding fruit after his kind, whose seed [is] in itself, upon the earth: and it was so.<br>")
				.append("12 And the earth brought forth grass, [and] herb yielding seed after his kind, and the tree yielding fruit, whose seed [was] in itself, after his kind: and God saw that [it was] good.<br>")
				.append("13 And the evening and the morning were the third day.<br>")
				.append("14 And God said, Let there be lights in the firmament of the heaven to divide the day from the night; and let them be for signs, and for seasons, and for days, and years:<br>")
				.append("15 And let them be for lights in the firmament of the heaven to give light upon the earth: and it was so.<br>")
				.append("16 And God made two great lights; the greater light to rule the day, and the lesser light to rule the night: [he made] the stars also.<br>")
				.append("17 And God set them in the firmament of the heaven to give light upon the earth,<br>")
				.append("18 And to rule over the day and over the night, and to divide the light from the darkness: and God saw that [it was] good.<br>")
				.append("19 And the evening and the morning were the fourth day.<br>")
				.append("20 And God said, Let the waters bring forth abundantly the moving creature that hath life, and fowl [that] may fly above the earth in the open firmament of heaven.<br>")
				.append("21 And God created great whales, and every living creature that moveth, which the waters brought forth abundantly, after their kind, and every winged fowl after his kind: and God saw that [it was] good.<br>")
				.append("22 And God blessed them, saying, Be fruitful, and multiply, and fill the waters in the seas, and let fowl multiply in the earth.<br>")
				.append("23 And the evening and the morning were the fifth day.<br>")
				.append("24 And God said, Let the earth bring forth the living creature after his kind, cattle, and creeping thing, and beast of the earth after his kind: and it was so.<br>")
				.append("25 And God made the beast of the earth after his kind, and cattle after their kind, and every thing that creepeth upon the earth after his kind: and God saw that [it was] good.<br>")
				.append("26 And God said, Let us make man in our image, after our likeness: and let them have dominion over the fish of the sea, and over the fowl of the air, and over the cattle, and over all the earth, and over every creeping thing that creepeth upon the earth.<br>")
				.append("27 So God created man in his [own] image, in the image of God created he him; male and female created he them.<br>")
				.append("28 And God blessed them, and God said unto them, Be fruitful, and multiply, and replenish the earth, and subdue it: and have dominion over the fish of the sea, and over the fowl of the air, and over every living thing that moveth upon the earth.<br>")
				.append("29 And God said, Behold, I have given you every herb bearing seed, which [is] upon the face of all the earth, and every tree, in the which [is] the fruit of a tree yielding seed; to you it shall be for meat.<br>")
				.append("30 And to every beast of the earth, and to every fowl of the air, and to every thing that creepeth upon the earth, wherein [there is] life, [I have given] every green herb for meat: and it was so.<br>")
				.append("31 And God saw every thing that he had made, and, behold, [it was] very good. And the evening and the morning were the sixth day.");

		return s.toString();
	}

	public static String[] getBookNames() {
		String tag = CLASSNAME + ".getBookNames()";

		String[] bookNames = null;

		StringBuilder xpath = new StringBuilder();
		// Selects the book-names element under the root, whose single text node holds every book
		// name separated by pipes.
		xpath.append("//" + ROOT_ELEMENT + "/book-names");

		Logger.v(tag, "xpath: " + xpath);

		try {
			VN.toElement(VTDNav.ROOT); // hop to root element
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(xpath.toString());
			Logger.v(tag, "elements selected");

			// Only the first match is evaluated, which leaves the navigator on it so getText reads
			// that element's text.
			ap.evalXPath();
			// StringUtils.split merges adjacent separators and drops empty tokens, so
			// "|Genesis||Exodus|" gives two names; any exception leaves the result null.
			bookNames = StringUtils.split(
					VN.toNormalizedString(VN.getText()), "|");

			Logger.v(tag, "book count: " + bookNames.length);
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return bookNames;
	}

	public static String getBookName(int bookNum) {
		final BibleVersionType bvType = getBibleVersionType();
		final LanguageType lang = LanguageType.fromAbbr2(bvType
				.langAbbr2());

		// The lookup returns "NAME=NUM" for the current version's language, and the part before
		// "=" is returned, so "GENESIS=1" gives "GENESIS". The version type must already be set.
		return StringUtils.split(getBookNameAndNum(bookNum, lang), "=")[0];
	}

	/*
	 * Searches the book names of every language.
	 */
	public static int getBookNum(String bookName) {
		String tag = CLASSNAME + ".getBookNum()";

		return getBookNum(bookName, null);
	}

	/*
	 * Searches the given language, or every language when none is given.
	 */
	public static int getBookNum(String bookName, final LanguageType langType) {
		String tag = CLASSNAME + ".getBookNum()";
		Logger.v(tag, "get book num for: " + bookName);

		// Stays 0 when the name is not found, when the lookup throws, or when the number part does
		// not parse, because NumberUtils.toInt defaults to 0.
		int bookNum = 0;
		try {
			String bookNumStr = null;

			if (langType == null) {
				// search all languages
				bookNumStr = getBookNameAndNum(bookName);

			} else { // specific language
				bookNumStr = getBookNameAndNum(bookName, langType);

			}

			Logger.v(tag, "bookNumStr: " + bookNumStr);

			if (StringUtils.isBlank(bookNumStr)) {
				Logger.v(tag, "book name [" + bookName + "] is not found");
			} else {
				// bookNumStr has the form "NAME=NUM", so s[1] is the book number, for example
				// "EXODUS=2" gives 2.
				String[] s = StringUtils.split(bookNumStr, "=");
				Logger.v(tag, "book num: " + s[1]);
				bookNum = NumberUtils.toInt(s[1]);
			}

		} catch (

		Exception e) {
			Logger.v(tag, "Exception getting book num: " + e.getMessage());
		}

		return bookNum;
	}

	/*
	 * Search the book strings of every language, stopping at the first match.
	 */
	public static String getBookNameAndNum(final String bookName) {
		final String tag = CLASSNAME + ".getBookNameAndNum()";
		Logger.v(tag, "get book num for: " + bookName);

		String bookNumStr = null;

		try {
			// The name is upper-cased and must sit right after a pipe, followed by any letters,
			// marks or spaces, then "=" and one or two digits and a closing pipe. So "gen" matches
			// "|GENESIS=1|", and group 1 is "GENESIS=1" without the pipes.
			final String regex = "\\|(" + bookName.toUpperCase() + "[\\p{L}\\p{M} ]*=[0-9]{1,2})\\|";

			// Languages are tried in the map's iteration order, and the first one with a match
			// wins, so a prefix shared by several languages resolves to that first language.
			for (final String bibleBooksStr : BibleReferenceUtil.BIBLE_BOOKS_STR_MAP.values()) {
				Logger.v(tag, bibleBooksStr);

				bookNumStr = RegexUtil.findFirstMatch(bibleBooksStr, regex, 1);
				if (StringUtils.isNotBlank(bookNumStr)) {
					break;
				}
			}

			Logger.v(tag, "bookNumStr: " + bookNumStr);

			if (StringUtils.isBlank(bookNumStr)) {
				Logger.v(tag, "book name [" + bookName + "] is not found");

				// Blank results are turned into null, so callers only need a null check.
				bookNumStr = null;
			}

		} catch (Exception e) {
			bookNumStr = null;

			Logger.v(tag, "Exception getting book num: " + e.getMessage());
		}

		return bookNumStr;
	}

	public static String getBookNameAndNum(final String bookName,
			final LanguageType langType) {
		final String tag = CLASSNAME + ".getBookNameAndNum()";
		Logger.v(tag, "get book num for bookName/lang: " + bookName + "/"
				+ langType);

		String bookNumStr = null;

		try {
			final String regex = "\\|(" + bookName.toUpperCase() + "[\\p{L}\\p{M} ]*=[0-9]{1,2})\\|";

			// Only the named language's book string is searched, looked up by its two-letter
			// abbreviation; a null langType throws inside the try and yields null.
			bookNumStr = RegexUtil
					.findFirstMatch(
							BibleReferenceUtil.BIBLE_BOOKS_STR_MAP.get(langType
									.abbr2()), regex, 1);

			Logger.v(tag, "bookNameNumStr: " + bookNumStr);

			if (StringUtils.isBlank(bookNumStr)) {
				Logger.v(tag, "book name [" + bookName + "] is not found");

				bookNumStr = null;
			}

		} catch (Exception e) {
			bookNumStr = null;
			
			Logger.v(tag, "Exception getting book num: " + e.getMessage());
		}

		return bookNumStr;
	}

	public static String getBookNameAndNum(int bookNum, LanguageType langType) {
		final String tag = CLASSNAME + ".getBookNameAndNum()";
		Logger.v(tag, "get book num for book num/lang: " + bookNum + "/"
				+ langType);

		String bookNumStr = null;
		try {
			// The name part allows digits, spaces and periods for names like "1 SAMUEL" or "1. MOSE".
			// The closing pipe right after the number stops bookNum 1 from matching "=10|" or "=11|".
			final String regex = BibleReferenceUtil.BIBLE_BOOK_STR_FOR_NUM_REGEX_PREFIX + bookNum
					+ BibleReferenceUtil.BIBLE_BOOK_STR_FOR_NUM_REGEX_SUFFIX;
			Logger.v(tag, "regex for book name and num by num: " + regex);

			// Group 1 of the number-based pattern is the same "NAME=NUM" text that the name-based
			// lookups return.
			bookNumStr = RegexUtil
					.findFirstMatch(
							BibleReferenceUtil.BIBLE_BOOKS_STR_MAP.get(langType
									.abbr2()), regex, 1);

			Logger.v(tag, "bookNameNumStr: " + bookNumStr);

			if (StringUtils.isBlank(bookNumStr)) {
				Logger.v(tag, "book num [" + bookNum + "] is not found");

				bookNumStr = null;
			}

		} catch (Exception e) {
			bookNumStr = null;
			
			Logger.v(tag, "Exception getting book name num: " + e.getMessage());
		}

		return bookNumStr;
	}

	public static BibleChapter getBibleChapter(int bookNum, int chapter,
			List<String> selectedVerseNums) {
		String tag = CLASSNAME + ".getBibleChapter()";

		BibleChapter bc = new BibleChapter();
		bc.setBookNum(bookNum);
		bc.setChapter(chapter);
		bc.setSelectedVerseNums(selectedVerseNums);

		StringBuilder xpath = new StringBuilder();
		// For book 1 and chapter 3 this builds //bible/b[@n='1']/c[@n='3']/v, which selects every
		// verse of that chapter.
		xpath.append("//").append(ROOT_ELEMENT).append("/").append(BOOK_ELEMENT)
				.append("[@").append(NUMBER_ATTR).append("='").append(bookNum)
				.append("']/").append(CHAPTER_ELEMENT).append("[@")
				.append(NUMBER_ATTR).append("='").append(chapter).append("']/")
				.append(VERSE_ELEMENT);

		Logger.v(tag, "xpath: " + xpath);

		try {
			VN.toElement(VTDNav.ROOT); // hop to root element
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(xpath.toString());
			Logger.v(tag, "elements selected");

			StringBuilder sb = new StringBuilder();
			int count = 0;
			// evalXPath moves VN to the next matching verse on each call and returns -1 when none
			// are left; a chapter with no verses yields a BibleChapter with no verses rather than
			// null.
			while ((ap.evalXPath()) != -1) {

				// get VERSE text and num
				String verseNum = VN.toNormalizedString(VN
						.getAttrVal(NUMBER_ATTR));
				// Each verse is stored as "number#text", for example "3#" followed by the verse
				// text, so the separator splits the number from the text.
				sb.append(verseNum).append("#")
						.append(VN.toNormalizedString2(VN.getText()));

				bc.addVerse(sb.toString());
				// The buffer is reused, so it is cleared after each verse to keep the previous
				// verse out of the next entry.
				sb.setLength(0);
				count++;
			}
			Logger.v(tag, "verse count: " + count);

			// get verses with notes for chapter
			List<String> versesWithNotes = BibleNotesXmlUtil.getChapterVersesWithNotes(bookNum, chapter);
			Logger.v(tag, "verses with notes: " + versesWithNotes);

			// The notes list is attached only when it has entries.
			if (!versesWithNotes.isEmpty()) {
				bc.setVersesWithNotes(versesWithNotes);
			}
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
			// Any failure, including a navigator that was never loaded, makes the method return
			// null instead of a partly filled chapter.
			bc = null;
		}

		return bc;
	}

	public static boolean isValidRef(int bookNum, int chapter) {
		String tag = CLASSNAME + ".isValidRef()";

		boolean valid = false;

		StringBuilder xpath = new StringBuilder();
		// Same path as getBibleChapter without the verse step, so it matches the chapter element
		// itself.
		xpath.append("//").append(ROOT_ELEMENT).append("/").append(BOOK_ELEMENT)
				.append("[@").append(NUMBER_ATTR).append("='").append(bookNum)
				.append("']/").append(CHAPTER_ELEMENT).append("[@")
				.append(NUMBER_ATTR).append("='").append(chapter).append("']");

		Logger.v(tag, "xpath: " + xpath);

		try {
			VN.toElement(VTDNav.ROOT); // hop to root element
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(xpath.toString());
			Logger.v(tag, "elements selected");

			int i = ap.evalXPath();

			Logger.v(tag, "index: " + i);

			// evalXPath returns the matched element's index or -1 when nothing matches; only a
			// positive index counts as a valid reference, and exceptions also leave it false.
			if (i > 0) { // valid ref found
				valid = true;
			}

		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return valid;
	}

	public static int getChapterCountForBookId(int bookId) {
		String tag = CLASSNAME + ".getChapterCountForBookId()";

		int chapterCount = 0;
		// Ids below 1 return 0 without querying the document.
		if (bookId < 1) {
			Logger.v(tag, "bookId is invalid");
		} else {
			// get last chapter of book by ID
			StringBuilder xpath = new StringBuilder();
			// For bookId 1 this builds //bible/b[@n='1']; getLastChapterNum then reads the book's
			// last chapter.
			xpath.append("//").append(ROOT_ELEMENT).append("/")
					.append(BOOK_ELEMENT).append("[@").append(NUMBER_ATTR)
					.append("='").append(bookId).append("']");

			chapterCount = getLastChapterNum(xpath.toString());
		}

		return chapterCount;
	}

	/**
	 * Setting this to true does not make isInitialized() true unless a navigator is also loaded.
	 */
	public static void setInitialized(boolean initialized) {
		INITIALIZED = initialized;
	}

	public static BibleVersionType getBibleVersionType() {
		return BIBLE_VERSION_TYPE;
	}
	
	/**
	 * Returns null if the preference cannot be read or converted; it leaves the in-memory version
	 * type unchanged.
	 */
	public static BibleVersionType getBibleVersionTypeFromPrefs() {
		final String tag = CLASSNAME + ".getBibleVersionTypeFromPrefs()";
		BibleVersionType type = null;
		
		try {
			final String version = PreferencesUtil.getString(PreferenceType.BibleVersion.toString());
			Logger.i(tag, "pref bible version: " + version);

			type = BibleVersionType.fromFileNamePrefix(version);
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.toString());
		}
		
		return type;
	}

	/**
	 * Reset state
	 */
	public static void reset() {
		final String tag = CLASSNAME + ".reset()";

		// LAST_MODIFIED_MILLIS and the saved preference are kept, so the next initialize() without
		// arguments reloads the version named by the preference.
		INITIALIZED = false;
		VN = null;
		BIBLE_XML_FILENAME = null;
		BIBLE_VERSION_TYPE = null;
		Logger.i(tag, "reset completed");
	}
	
	public static List<String> getBookNamesForSearch() {
		// Requires a version type, which means initialize must have run since the last reset.
		LanguageType type = BIBLE_VERSION_TYPE.langAbbr2AsLanguageType();

		return BibleReferenceUtil.getBibleBookNamesForSearch(type);
	}

	/*
	 * Returns the number attribute of the last chapter of the book selected by the xpath.
	 */
	private static int getLastChapterNum(String xpath) {
		String tag = CLASSNAME + ".getLastChapterNum()";

		int chapterCount = 0;
		Logger.v(tag, "get last chapter number xpath: " + xpath);

		try {
			VN.toElement(VTDNav.ROOT); // hop to root element

			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(xpath);
			Logger.v(tag, "elements selected");
			// No matching book returns 0 straight away, so the navigator is never moved into a
			// missing element.
			if (ap.evalXPath() == -1) {
				Logger.v(tag, "book element not found");
				return chapterCount;
			}
			Logger.v(tag, "element: " + VN.toNormalizedString(VN.getCurrentIndex()));

			// The count is taken from the book's last child element, so a book whose last c
			// element has n='50' gives 50.
			VN.toElement(VTDNav.LAST_CHILD);
			Logger.v(tag, "last child element: "
					+ VN.toNormalizedString(VN.getCurrentIndex()));

			String chapterNum = VN.toNormalizedString(VN
					.getAttrVal(NUMBER_ATTR));
			Logger.v(tag, "last chapter number: " + chapterNum);

			// A missing or non-numeric attribute throws here; the exception is caught and the
			// count stays 0.
			chapterCount = Integer.valueOf(chapterNum);
			Logger.v(tag, "chapter count: " + chapterCount);
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return chapterCount;
	}

	/*
	 * Converts InputStream to String
	 */
	private static String convertStreamToStr(InputStream is)
			throws IOException {
		String tag = CLASSNAME + ".convertStreamToStr()";
		Logger.v(tag, "converting InputStram to String");

		// A null stream gives an empty string without reading anything.
		String s = "";

		if (is != null) {
			StringBuilder sb = new StringBuilder();

			BufferedReader reader;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				String line = null;
				while ((line = reader.readLine()) != null) {
					// Every line gets "\n" appended, so "\r\n" line endings become "\n" and a
					// trailing newline is added even when the input had none.
					sb.append(line).append("\n");
				}

			} finally {
				// The stream is closed even when reading fails; the IOException still propagates
				// to the caller.
				is.close();
			}

			Logger.v(tag, "string size: " + sb.length());
			s = sb.toString();
		}

		return s;
	}

	private static void initMaps() {
	}

	private static String getBibleXmlFileName() {
		String tag = CLASSNAME + ".getBibleXmlFileName()";

		// When no type is set, it is created from the preference and stored, so this lookup also
		// sets BIBLE_VERSION_TYPE as a side effect.
		if (BIBLE_VERSION_TYPE == null) {
			Logger.i(tag, "Create BibleVersionType from bible version pref");

			String version = PreferencesUtil
					.getString(PreferenceType.BibleVersion.toString());

			Logger.v(tag, "bible version pref: " + version);

			if (StringUtils.isBlank(version)) {
				Logger.e(tag, "bible version pref is blank");

				// A blank preference means no file can be chosen; initialize() checks for this
				// null and returns.
				return null;
			} else {
				BIBLE_VERSION_TYPE = BibleVersionType
						.fromFileNamePrefix(version);

				Logger.v(tag, "set BibleVersionType: " + BIBLE_VERSION_TYPE);
			}
		}

		StringBuilder xml = new StringBuilder();
		// The file name is the version's file-name prefix plus ".xml", and initialize() puts
		// Globals.BIBLES_DIR in front of it.
		xml.append(BIBLE_VERSION_TYPE.fileNamePrefix())
				.append(".xml");
		Logger.v(tag, "return Bible XML file name: " + xml);

		return xml.toString();
	}
}
