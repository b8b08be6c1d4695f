/*
 * Holds per-language Bible book data and the regex patterns built from it, plus a history of
 * recently used reference keys kept in app preferences. When the class loads, the static block
 * runs initRegexMaps, which passes each language's name-to-number table, name alternation,
 * abbreviation list and chapter/verse pattern to addBibleRefRegexPrefix. It then fills the German
 * separator map and the Portuguese and German verse-delimiter maps. Lookups such as
 * getBibleRefRegex, getChapterVerseSeparator and getBibleBookNamesForSearch read these maps by
 * two-letter language code; some fall back to a default or an empty result when a code is missing.
 * All history methods read and rewrite one '#'-joined string of keys, newest first, through
 * getBibleRefHistoryPref and updateBibleRefHistoryPref.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.BibleGlobals;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.vo.BibleReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static, so callers never create instances. The only state is the maps, filled
 * once by the static initializer, and the history string held in preferences. In this class the
 * maps are written only by the private init methods that the static block calls.
 */
public class BibleReferenceUtil{

	// class-level fields
		private static final String CLASSNAME = BibleReferenceUtil.class.getSimpleName();
		
		// maps for each locale
		public static final Map<String, String> BIBLE_BOOKS_STR_MAP = new HashMap<String, String>();
		/**
		 * Per-language '|'-separated alternation of book names and verse words, with no enclosing
		 * group. getBibleBookRegex adds the group and the case flag around it.
		 */
		public static final Map<String, String> BIBLE_BOOK_REGEX_MAP = new HashMap<String, String>();
		/**
		 * Per-language pattern for the chapter and verse part. getBibleRefRegex appends it
		 * directly after the book-name group, so each one starts with ' *' to allow the space
		 * between name and chapter.
		 */
		public static final Map<String, String> BIBLE_REF_REGEX_SUFFIX_MAP = new HashMap<String, String>();
		/**
		 * Per-language '|'-separated abbreviation list. getBibleBooksAbbr returns it verbatim;
		 * nothing in this class splits it or ties it to book numbers.
		 */
		public static final Map<String, String> BIBLE_BOOKS_ABBR_MAP = new HashMap<String, String>();
		/**
		 * Holds an entry only for German (',' as in 2,1). getChapterVerseSeparator supplies ':'
		 * for every other code.
		 */
		public static final Map<String, String> CHAPTER_VERSE_SEP_MAP = new HashMap<String, String>();
		/**
		 * Holds entries only for Portuguese and German. getVerseDelimiters supplies ', ' for every
		 * other code.
		 */
		public static final Map<String, String> VERSE_DELIMITERS_MAP = new HashMap<String, String>();
		
		// delimiters for pairs of bible book names and book numbers
		public static final String BOOK_NAME_NUM_PAIR_DELIMITER = "|";
		/**
		 * Separates a name from its book number inside one pair, as in GENESIS=1.
		 * getBibleBookNamesForSearch splits each pair on it and reads index 0 as the name and
		 * index 1 as the number.
		 */
		public static final String BOOK_NAME_NUM_DELIMITER = "=";
		
		// hyphen-related characters
		public static final String BIBLE_REF_HYPHENS = "\u2013\u2014-";
		
		// regex-related strings for Bible references
		public static final String BIBLE_BOOK_STR_REGEX_PREFIX = "\\" + BOOK_NAME_NUM_PAIR_DELIMITER + "(";
		/**
		 * Completed as BIBLE_BOOK_STR_REGEX_PREFIX + namePrefix + this suffix, the pattern matches
		 * one whole |NAME=NN| pair whose name starts with namePrefix, and captures NAME=NN as
		 * group 1. The '|' is escaped because it means alternation in a regex. After the prefix
		 * only letters, combining marks and spaces may follow, so digits or dots in a name must be
		 * inside namePrefix itself. For example, GEN yields \|(GEN[\p{L}\p{M} ]*=[0-9]{1,2})\|,
		 * which matches |GENESIS=1|.
		 */
		public static final String BIBLE_BOOK_STR_REGEX_SUFFIX = "[\\p{L}\\p{M} ]*=[0-9]{1,2})\\" + BOOK_NAME_NUM_PAIR_DELIMITER;
		/**
		 * Opens a pattern that finds a pair by book number: this prefix + number +
		 * BIBLE_BOOK_STR_FOR_NUM_REGEX_SUFFIX. The name class here also admits digits and dots, so
		 * names such as 1 SAMUEL and 1. MOSE can match. With number 1 the pattern \|([\p{L}\p{M}
		 * 0-9\.]*=1)\| matches |GENESIS=1| but not |2 SAMUEL=10|, because the closing '|' must
		 * follow the number directly.
		 */
		public static final String BIBLE_BOOK_STR_FOR_NUM_REGEX_PREFIX = "\\" + BOOK_NAME_NUM_PAIR_DELIMITER + "([\\p{L}\\p{M} 0-9\\.]*=";
		/**
		 * Closes group 1 and requires the '|' that ends the pair. This is why each books string
		 * both starts and ends with the pair delimiter: the first and last pairs then match like
		 * any other pair.
		 */
		public static final String BIBLE_BOOK_STR_FOR_NUM_REGEX_SUFFIX = ")\\" + BOOK_NAME_NUM_PAIR_DELIMITER;
		/**
		 * Layout of a stored history key: a one- or two-digit number, a one- to three-digit
		 * number, a third field that may be empty but holds no '|', and two ASCII letters, joined
		 * by '|'. The default key 1|1|1|en used by getLastBibleRefKeyFromHistory fits it. The
		 * pattern has no anchors, so find() can match inside a longer string, while matches()
		 * requires the whole input to be one key.
		 */
		public static final String BIBLE_REF_KEY_REGEX = "[0-9]{1,2}\\|[0-9]{1,3}\\|[^\\|]*\\|[a-zA-Z]{2}";
		
		// init maps
		static {
			// init bible book str, book regex, ref regex maps
			initRegexMaps();
			// init chapter verse separator strings for each locale
			initChapterVerseSeparatorMap();
			// init verse delimiter strings for each locale
			initVerseDelimitersMap();
		}

		/**
		 * Result has the form (?i)(Genesis|Exodus|...), with the book name as group 1. The inline
		 * (?i) flag ignores case for the whole pattern; in Java it folds only US-ASCII letters
		 * unless the u flag is also set. Alternatives are tried left to right at each position, so
		 * where a longer name is listed before its own prefix, as Psalms before Psalm, the longer
		 * one is taken when both fit. For a code with no entry the map returns null, which string
		 * concatenation turns into the text null.
		 */
		public static String getBibleBookRegex(String lang) {
			return "(?i)(" + BIBLE_BOOK_REGEX_MAP.get(lang) + ")";
		}
		
		/**
		 * Joins the book group with the language's chapter/verse suffix; the leading (?i) still
		 * covers the suffix. For English, John 3:16 matches as follows: group 1 is John, '
		 * *\d{1,3}' takes ' 3', and the optional ':' part takes ':16'. In Psalms 129:2-3,7-10;
		 * 130:1-6 the repeating ';' part takes '; 130:1-6'. There is no fallback here, so the
		 * caller must pass a code that initRegexMaps registered.
		 */
		public static String getBibleRefRegex(String lang) {
			final String TAG = CLASSNAME + ".getBibleRefRegex()";
			Logger.i(TAG, "lang: " + lang);
			return getBibleBookRegex(lang) + BIBLE_REF_REGEX_SUFFIX_MAP.get(lang);
		}
		
		/**
		 * containsKey is checked first, so an unknown code yields an empty string instead of null.
		 * Callers can split or show the result without a null check.
		 */
		public static String getBibleBooksAbbr(String lang) {
			if (BIBLE_BOOKS_ABBR_MAP.containsKey(lang)) {
				return BIBLE_BOOKS_ABBR_MAP.get(lang);
			} else {
				return "";
			}
		}
		
		/**
		 * Trims the history rather than emptying it. The newest key, which is the first
		 * '#'-separated token, is kept and every older key is dropped; stored a#b#c becomes a. A
		 * blank or null stored value is left as it is.
		 */
		public static void deleteBibleRefHistory() {
			final String TAG = CLASSNAME + ".deleteBibleRefHistory()";
    		Logger.v(TAG, TAG);
    		String bibleRefHistory = getBibleRefHistoryPref();
    		Logger.v(TAG, "bible ref history: " + bibleRefHistory);
		
			if (!StringUtils.isBlank(bibleRefHistory)) {
				// StringUtils.split skips empty tokens, so stray or doubled '#' characters do not
				// produce empty keys.
				String[] bibleRefKeysArray = StringUtils.split(bibleRefHistory, "#");
				bibleRefHistory = bibleRefKeysArray[0];
				updateBibleRefHistoryPref(bibleRefHistory);
			}
		}
		
		/**
		 * Records a key as the newest history entry. The new key goes first, then the stored keys
		 * in their old order with any copy of the new key left out, so revisiting a reference
		 * moves it to the front instead of listing it twice. The list stops growing once it holds
		 * BibleGlobals.BIBLE_REF_HISTORY_LIMIT keys, the new one included. With a limit of 3,
		 * stored b#a#c#d and new key a give a#b#c.
		 */
		public static void saveBibleRefKeyToHistory(String bibleRefKey) {
			final String TAG = CLASSNAME + ".saveBibleRefKeyToHistory()";
    		Logger.v(TAG, TAG);
    		String bibleRefHistory = getBibleRefHistoryPref();
    		Logger.v(TAG, "bible ref history: " + bibleRefHistory);
		
			if (!StringUtils.isBlank(bibleRefHistory)) {
				String[] bibleRefKeysArray = StringUtils.split(bibleRefHistory, "#");
				// use list for add/remove convenience
				List<String> bibleRefKeys = new ArrayList<String>();
				// add newest bible reference key first
				bibleRefKeys.add(bibleRefKey);
				// maintain only 15 most recent bible references
				int updateCount = 1;
				// The loop walks the whole array even after the limit is reached. The guard below
				// only stops further additions, which is how keys past the limit are discarded.
				for (String oldBibleRefKey : bibleRefKeysArray) {
					if (updateCount < BibleGlobals.BIBLE_REF_HISTORY_LIMIT) {
						// check that bible ref key is not a duplicate of the current reference
						if (!bibleRefKey.equals(oldBibleRefKey)) {
							// add older bible ref key and increment update count, thus discarding the 16th most recent
							bibleRefKeys.add(oldBibleRefKey);
							// Only an added key advances the count, so a skipped duplicate does
							// not use up one of the limited slots.
							updateCount++;
						}
					}
				}
				// save updated list as '#'-delimited string
				bibleRefHistory = StringUtils.join(bibleRefKeys, "#");
				// '#' separates whole keys, while '|' separates the fields inside a key, as in
				// 1|1|1|en. The joined string replaces the stored value in full.
				updateBibleRefHistoryPref(bibleRefHistory);
			} else {
				// store only the current bible ref
				updateBibleRefHistoryPref(bibleRefKey);
			}
		}
		
		/**
		 * Returns the newest stored key, which is the first '#'-separated token because
		 * saveBibleRefKeyToHistory always puts the new key at the front.
		 */
		public static String getLastBibleRefKeyFromHistory() {
			final String TAG = CLASSNAME + ".getLastBibleRefKeyFromHistory()";
    		String bibleRefHistory = getBibleRefHistoryPref();
    		Logger.v(TAG, "bible ref history: " + bibleRefHistory);
		
			String lastBibleRefKey;
			if (StringUtils.isBlank(bibleRefHistory)) {
				// bible history is empty, return default bible ref key
				Logger.d(TAG, "bible ref history is empty, return default bible ref key");
				// With no saved history the method still returns a key: a fixed one in the same
				// four-field '|' layout as BIBLE_REF_KEY_REGEX. Callers get a usable key rather
				// than an empty string.
				lastBibleRefKey = "1|1|1|en";
			} else {
				String[] bibleRefKeysArray = StringUtils.split(bibleRefHistory, "#");
				lastBibleRefKey = bibleRefKeysArray[0];
			}
			return lastBibleRefKey;
		}
		
		/**
		 * Single read point for the history string. Reads here and writes in
		 * updateBibleRefHistoryPref both use the preference name
		 * PreferenceType.BibleReferenceHistory.toString(); the two must stay on the same name for
		 * saved history to be found.
		 */
		private static String getBibleRefHistoryPref() {
			final String TAG = CLASSNAME + ".getBibleRefHistoryPref()";
    		Logger.v(TAG, TAG);
			return PreferencesUtil.getString(PreferenceType.BibleReferenceHistory.toString());
		}
		
		/**
		 * Turns the stored keys into the values produced by BibleReference.getReferenceFromKey, in
		 * stored order, newest first. Any key whose conversion throws is logged, left out of the
		 * result and removed from storage, so bad entries are cleared the next time the history is
		 * read. A blank history yields an empty list and no write.
		 */
		public static List<String> getBibleRefHistory() {
			final String TAG = CLASSNAME + ".getBibleRefHistory()";
    		Logger.v(TAG, TAG);
    		List<String> bibleRefHistory = new ArrayList<String>();
    		
    		String bibleRefKeysStr = getBibleRefHistoryPref();
    		Logger.v(TAG, "bible ref history: " + bibleRefKeysStr);
    		
			if (!StringUtils.isBlank(bibleRefKeysStr)) {
				String[] bibleRefKeysArray = StringUtils.split(bibleRefKeysStr, "#");
				// Set when at least one key fails to convert. It decides below whether the stored
				// string must be rewritten.
				boolean hasInvalidBibleRef = false;
				// add to history list only if bible ref key is valid
				List<String> updatedBibleRefKeysList = new ArrayList<String>();
				for (String bibleRefKey : bibleRefKeysArray) {
					try {
						// getReferenceFromKey runs before either add, so when it throws neither
						// list receives the key. The returned list and the list of kept keys
						// therefore stay in step.
						bibleRefHistory.add(BibleReference.getReferenceFromKey(bibleRefKey));
						updatedBibleRefKeysList.add(bibleRefKey);
					} catch (Exception e) {
						Logger.e(TAG, "invalid bible ref key: " + bibleRefKey);
						hasInvalidBibleRef = true;
					}
				}
				
				// The write happens only when something was dropped, which avoids a preference
				// write on every read. If every key failed, the join gives an empty string, and
				// later reads treat that as no history because isBlank is true for it.
				if (hasInvalidBibleRef) {
					bibleRefKeysStr = StringUtils.join(updatedBibleRefKeysList, "#");
					Logger.i(TAG, "updating bible ref history: " + bibleRefKeysStr);
					updateBibleRefHistoryPref(bibleRefKeysStr);
				}
			} else {
				Logger.d(TAG, "bible ref history is empty");
			}
			return bibleRefHistory;
		}
		
		/**
		 * Replaces the whole stored history string with the given value. Every history change goes
		 * through here, and nothing is merged with what was stored before.
		 */
		private static void updateBibleRefHistoryPref(String bibleRefKeysStr) {
			final String TAG = CLASSNAME + ".updateBibleRefHistoryPref()";
    		Logger.v(TAG, "saving bible ref history: " + bibleRefKeysStr);
			PreferencesUtil.saveString(PreferenceType.BibleReferenceHistory.toString(), bibleRefKeysStr);
		}
		
		
		/**
		 * Checks the number against five fixed book numbers with a linear scan. In the English
		 * table below these are OBADIAH=31, PHILEMON=57, 2 JOHN=63, 3 JOHN=64 and JUDE=65. Any
		 * other value gives false, including 0, which the tables use for verse words.
		 */
		public static boolean isSingleChapterBook(int bookNum) {
			final String TAG = CLASSNAME + ".isSingleChapterBook()";
    		Logger.d(TAG, "check if single chapter book: " + bookNum);
			// The array is built on every call. The loop stops at the first hit, so 31 is found
			// after one comparison and 65 after all five.
			final int[] SINGLE_CHAPTER_BOOK_NUMS = {31, 57, 63, 64, 65};
			boolean isSingleChapterBook = false;
			for (int singleChapterBookNum : SINGLE_CHAPTER_BOOK_NUMS) {
				if (singleChapterBookNum == bookNum) {
					isSingleChapterBook = true;
					break;
				}
			}
			return isSingleChapterBook;
		}
		
		
		
		/**
		 * Gets the chapter verse separator for the specified language.
		 * @param langAbbr2 The 2-letter language abbreviation.
		 * @return The chapter verse separator for the specified language.
		 */
		public static String getChapterVerseSeparator(String langAbbr2) {
			// German's code returns ',' (2,1). English, and any code not in the map including
			// null, gets ':' (2:1).
			String separator;
			if (CHAPTER_VERSE_SEP_MAP.containsKey(langAbbr2)) {
				separator = CHAPTER_VERSE_SEP_MAP.get(langAbbr2);
			} else {
				// use default chapter verse separator
				separator = ":";
			}
			return separator;
		}
		
		/**
		 * Gets the verse delimiters for the specified language.
		 * @param langAbbr2 The 2-letter language abbreviation.
		 * @return The verse delimiters for the specified language.
		 */
		public static String getVerseDelimiters(String langAbbr2) {
			// Portuguese gets ',e ' and German '. und', as in 2:1,e 21-25 and 2,1. und 21-25. Any
			// other code gets ', '.
			String delimiters;
			if (VERSE_DELIMITERS_MAP.containsKey(langAbbr2)) {
				delimiters = VERSE_DELIMITERS_MAP.get(langAbbr2);
			} else {
				delimiters = ", ";
			}
			return delimiters;
		}
		
		/**
		 * Gets a list of Bible book names for the specified language for searching Bible books.
		 * Entries with book number 0 (ex. verses) are excluded.
		 * @param language The language for which the Bible book names are desired.
		 * @return A list of Bible book names.
		 */
		public static List<String> getBibleBookNamesForSearch(LanguageType language) {
			final String TAG = CLASSNAME + ".getBibleBookNamesForSearch()";
			Logger.v(TAG, TAG);
			
			List<String> bibleBookNames = new ArrayList<String>();
			try {
				// language.abbr2() is called inside the try, so a null language throws, lands in
				// the catch, and the method returns an empty list.
				if (!BIBLE_BOOKS_STR_MAP.containsKey(language.abbr2())) {
					// return empty list of bible book names if not found for specified language
					Logger.e(TAG, "bible book names not found for: " + language);
				} else {
					// StringUtils.split treats '|' as a separator character and drops empty
					// tokens. The leading and trailing '|' of the books string, and any adjacent
					// delimiters, therefore add no empty pairs. For English the first token is
					// GENESIS=1.
					String [] bibleBookNumPairsArray = StringUtils.split(BIBLE_BOOKS_STR_MAP.get(language.abbr2()),
							BibleReferenceUtil.BOOK_NAME_NUM_PAIR_DELIMITER);
					
					// extract Bible book names into string array
					for (String bookNamePair : bibleBookNumPairsArray) {
						// Splitting GENESIS=1 on '=' gives [GENESIS, 1]. A pair without '=' gives
						// one element; reading index 1 then throws, and the catch returns the
						// names gathered so far.
						String[] bookNameKeyPair = StringUtils.split(bookNamePair, BibleReferenceUtil.BOOK_NAME_NUM_DELIMITER);
						String bibleBookNum = bookNameKeyPair[1];
						String bibleBookName = bookNameKeyPair[0];

						// ignore entries with Bible book number of 0 (verses)
						if (!"0".equals(bibleBookNum)) {
							bibleBookNames.add(bibleBookName);
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "Could not retrieve bible book names: " + e.getMessage());
			}
			
			return bibleBookNames;
		}
		
		/**
		 * Only German differs from the ':' default, so it is the only language stored.
		 */
		private static void initChapterVerseSeparatorMap() {
			CHAPTER_VERSE_SEP_MAP.put(LanguageType.GERMAN.abbr2(), ","); // example: 2,1
		}
		
		/**
		 * Each value is also accepted by that language's reference suffix: the Portuguese classes
		 * include 'e', and the German suffix includes '.' and 'und'.
		 */
		private static void initVerseDelimitersMap() {
			VERSE_DELIMITERS_MAP.put(LanguageType.PORTUGUESE.abbr2(), ",e "); // example: 2:1,e 21-25
			VERSE_DELIMITERS_MAP.put(LanguageType.GERMAN.abbr2(), ". und"); // example: 2,1. und 21-25
		}
		
		
		/**
		 * Builds the four strings for each language and registers them through
		 * addBibleRefRegexPrefix. Each books string is a run of upper-case NAME=NUMBER pairs for
		 * books 1 to 66, wrapped in a leading and trailing '|'. It has joined spellings such as
		 * 1SAMUEL next to 1 SAMUEL, and one or more verse words numbered 0. The regex string lists
		 * display names and verse words in mixed case as a plain alternation. Languages are
		 * registered one after another under their LanguageType codes.
		 */
		private static void initRegexMaps() {
			final String TAG = CLASSNAME + ".initRegexMaps()";
			Logger.i(TAG, "init bible book str, book regex, ref regex maps");
			
			// Later lookups match each pair with '|' on both sides, so a new entry must keep the
			// NAME=NUMBER form and sit between delimiters. The final BOOK_NAME_NUM_PAIR_DELIMITER
			// closes the last pair.
			String enBibleBooksStr = "|GENESIS=1|EXODUS=2|LEVITICUS=3|NUMBERS=4|DEUTERONOMY=5|JOSHUA=6|" +
					"JUDGES=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|1 KINGS=11|2 KINGS=12|" +
					"1 CHRONICLES=13|2 CHRONICLES=14|EZRA=15|NEHEMIAH=16|ESTHER=17|JOB=18|" +
					"PSALMS=19|PROVERBS=20|ECCLESIASTES=21|SONG OF SOLOMON=22|ISAIAH=23|JEREMIAH=24|" +
					"LAMENTATIONS=25|EZEKIEL=26|DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|" +
					"OBADIAH=31|JONAH=32|MICAH=33|NAHUM=34|HABAKKUK=35|ZEPHANIAH=36|HAGGAI=37|" +
					"ZECHARIAH=38|MALACHI=39|MATTHEW=40|MARK=41|LUKE=42|JOHN=43|" +
					"ACTS=44|ROMANS=45|1 CORINTHIANS=46|2 CORINTHIANS=47|GALATIANS=48|EPHESIANS=49|" +
					"PHILIPPIANS=50|COLOSSIANS=51|1 THESSALONIANS=52|2 THESSALONIANS=53|1 TIMOTHY=54|2 TIMOTHY=55|" +
					"TITUS=56|PHILEMON=57|HEBREWS=58|JAMES=59|1 PETER=60||2 PETER=61|" +
					"1 JOHN=62|2 JOHN=63|3 JOHN=64|JUDE=65|REVELATION=66|1SAMUEL=9|" +
					"2SAMUEL=10|1KINGS=11|2KINGS=12|1CHRONICLES=13|2CHRONICLES=14|" +
					"1CORINTHIANS=46|2CORINTHIANS=47|1THESSALONIANS=52|2THESSALONIANS=53|1TIMOTHY=54|2TIMOTHY=55|" +
					"1PETER=60|2PETER=61|1JOHN=62|2JOHN=63|3JOHN=64|" +
					"VERSES=0" + 
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Both Psalms and Psalm are listed, as are verses and verse, with the longer form
			// first, so getBibleBookRegex used on its own captures Psalms whole. Numbered books
			// appear both with and without the space, as 1 John and 1John.
			String enBibleBooksRegex = "Genesis|Exodus|Leviticus|Numbers|Deuteronomy|Joshua|Judges|Ruth|" +
					"1 Samuel|2 Samuel|1 Kings|2 Kings|1 Chronicles|2 Chronicles|Ezra|Nehemiah|" +
					"Esther|Job|Psalms|Psalm|Proverbs|Ecclesiastes|Song of Solomon|Isaiah|Jeremiah|" +
					"Lamentations|Ezekiel|Daniel|Hosea|Joel|Amos|Obadiah|Jonah|Micah|" +
					"Nahum|Habakkuk|Zephaniah|Haggai|Zechariah|Malachi|Matthew|Mark|Luke|" +
					"John|Acts|Romans|1 Corinthians|2 Corinthians|Galatians|Ephesians|Philippians|" +
					"Colossians|1 Thessalonians|2 Thessalonians|1 Timothy|2 Timothy|Titus|Philemon|Hebrews|" +
					"James|1 Peter|2 Peter|1 John|2 John|3 John|Jude|" +
					"Revelation|" + "1Samuel|2Samuel|1Kings|2Kings|1Chronicles|2Chronicles|" +
					"1Corinthians|2Corinthians|1Thessalonians|2Thessalonians|1Timothy|2Timothy|" +
					"1Peter|2Peter|1John|2John|3John|" + "verses|verse";
			// abbreviations
			String enBibleBooksAbbr = "Gen|Exo|Lev|Num|Deu|Jos|Jud|Ruth|1Sam|" +
					"2Sam|1Ki|2Ki|1Chr|" +
					"2Chr|Ezra|Neh|" +
					"Est|Job|Psa|Pro|Eccl|Song|" +
					"Isa|Jer|Lam|" +
					"Eze|Dan|Hos|" +
					"Joel|Amos|Oba|" +
					"Jon|Mic|Nah|Hab|Zep|Hag|" +
					"Zec|Mal|Mat|Mark|Luke|" +
					"John|Acts|Rom|1Cor|2Cor|Gal|Eph|Phil|" +
					"Col|1Th|2Th|1Ti|2Ti|" +
					"Tit|Phlm|Heb|" +
					"Jam|1Pe|" +
					"2Pe|1Jo|2Jo|" +
					"3Jo|Jude|Rev";
			// The pattern takes optional spaces, then a chapter of one to three digits, then a run
			// of digits, commas, spaces and the hyphen characters of BIBLE_REF_HYPHENS. Next comes
			// an optional ':' verse part in the same form, then any number of '; chapter:verses'
			// groups. '-' sits last in each class, so it is a literal hyphen. Tracing
			// 129:2-3,7-10,13-21; 130:1-6,7-15 gives chapter 129, verse part ':2-3,7-10,13-21' and
			// one ';' group, '; 130:1-6,7-15'.
			String enBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; // example: 129:2-3,7-10,13-21; 130:1-6,7-15
			// Registers English under LanguageType.ENGLISH.abbr2(); each following language
			// repeats the same four-string pattern.
			addBibleRefRegexPrefix(LanguageType.ENGLISH.abbr2(), enBibleBooksStr, enBibleBooksRegex, 
					enBibleBooksAbbr, enBibleRefRegexSuffix);
			
			// spanish
			String esBibleBooksStr = "|GÉNESIS=1|ÉXODO=2|LEVÍTICO=3|NÚMEROS=4|DEUTERONOMIO=5|JOSUÉ=6|" +
					"JUECES=7|RUT=8|1 SAMUEL=9|2 SAMUEL=10|1 REYES=11|2 REYES=12|" +
					"1 CRÓNICAS=13|2 CRÓNICAS=14|ESDRAS=15|NEHEMÍAS=16|ESTER=17|JOB=18|" +
					"SALMOS=19|PROVERBIOS=20|ECLESIASTÉS=21|CANTARES=22|ISAÍAS=23|JEREMÍAS=24|" +
					"LAMENTACIONES=25|EZEQUIEL=26|DANIEL=27|OSEAS=28|JOEL=29|AMÓS=30|" +
					"ABDÍAS=31|JONÁS=32|MIQUEAS=33|NAHUM=34|HABACUC=35|SOFONÍAS=36|HAGEO=37|" +
					"ZACARÍAS=38|MALAQUÍAS=39|MATEO=40|MARCOS=41|LUCAS=42|JUAN=43|" +
					"HECHOS=44|ROMANOS=45|1 CORINTIOS=46|2 CORINTIOS=47|GÁLATAS=48|EFESIOS=49|" +
					"FILIPENSES=50|COLOSENSES=51|1 TESALONICENSES=52|2 TESALONICENSES=53|1 TIMOTEO=54|2 TIMOTEO=55|" +
					"TITO=56|FILEMÓN=57|HEBREOS=58|SANTIAGO=59|1 PEDRO=60|2 PEDRO=61|" +
					"1 JUAN=62|2 JUAN=63|3 JUAN=64|JUDAS=65|APOCALIPSIS=66|1SAMUEL=9|" +
					"2SAMUEL=10|1REYES=11|2REYES=12|1CRÓNICAS=13|2CRÓNICAS=14|" +
					"1CORINTIOS=46|2CORINTIOS=47|1TESALONICENSES=52|2TESALONICENSES=53|1TIMOTEO=54|2TIMOTEO=55|" +
					"1PEDRO=60|2PEDRO=61|1JUAN=62|2JUAN=63|3JUAN=64|" +
					"VERSÍCULOS=0|" + 
					"GENESIS=1|EXODO=2|LEVITICO=3|NUMEROS=4|JOSUE=6|" +
					"1 CRONICAS=13|2 CRONICAS=14|NEHEMIAS=16|ECLESIASTES=21|ISAIAS=23|JEREMIAS=24|" +
					"AMOS=30|ABDIAS=31|JONAS=32|SOFONIAS=36|ZACARIAS=38|MALAQUIAS=39|" +
					"GALATAS=48|FILEMON=57" + 
					BOOK_NAME_NUM_PAIR_DELIMITER;
			
			// Spanish names keep their accents here. The name table above also holds unaccented
			// spellings such as GENESIS and EXODO, mapped to the same numbers, so that table has
			// entries for names typed without accents.
			String esBibleBooksRegex = "Génesis|Éxodo|Levítico|Números|Deuteronomio|Josué|" +
					"Jueces|Rut|1 Samuel|2 Samuel|1 Reyes|2 Reyes|" +
					"1 Crónicas|2 Crónicas|Esdras|Nehemías|Ester|Job|" +
					"Salmos|Salmo|Proverbios|Eclesiastés|Cantares|Isaías|" +
					"Jeremías|Lamentaciones|Ezequiel|Daniel|Oseas|Joel|" +
					"Amós|Abdías|Jonás|Miqueas|Nahum|Habacuc|" +
					"Sofonías|Hageo|Zacarías|Malaquías|Mateo|Marcos|" +
					"Lucas|Juan|Hechos|Romanos|1 Corintios|2 Corintios|Gálatas|" +
					"Efesios|Filipenses|Colosenses|1 Tesalonicenses|2 Tesalonicenses|1 Timoteo|2 Timoteo|Tito|" +
					"Filemón|Hebreos|Santiago|1 Pedro|2 Pedro|1 Juan|" +
					"2 Juan|3 Juan|Judas|Apocalipsis|1Samuel|" +
					"2Samuel|1Reyes|2Reyes|1Crónicas|2Crónicas|" +
					"1Corintios|2Corintios|1Tesalonicenses|2Tesalonicenses|1Timoteo|2Timoteo|" +
					"1Pedro|2Pedro|1Juan|2Juan|3Juan|" +
					"versículos|versículo";
			// Spanish abbreviations are stored only as one '|'-separated string; getBibleBooksAbbr
			// returns it as is.
			String esBibleBooksAbbr = "Gén|Éxo|Lev|Núm|Deu|Jos|" +
					"Jue|Rut|1Sam|2Sam|1Re|2Re|" +
					"1Cró|2Cró|Esd|Neh|Est|Job|" +
					"Sal|Pro|Ecl|Can|Isa|Jer|" +
					"Lam|Eze|Dan|Ose|Joel|Amós|" +
					"Abd|Jon|Miq|Nah|Hab|Sof|" + 
					"Hag|Zac|Mal|Mat|Mar|Luc|" +
					"Juan|Hec|Rom|1Cor|2Cor|Gál|" + 
					"Efe|Fil|Col|1Tes|2Tes|1Tim|" + 
					"2Tim|Tito|Flm|Heb|San|1Pe|" + 
					"2Pe|1Jua|2Jua|3Jua|" + 
					"Jud|Apo";
			// Same pattern as English: ':' between chapter and verse, and ';' between chapter
			// groups.
			String esBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.SPANISH.abbr2(), esBibleBooksStr, esBibleBooksRegex, 
					esBibleBooksAbbr, esBibleRefRegexSuffix);
			
			// portuguese
			String ptBibleBooksStr = "|GÊNESIS=1|ÊXODO=2|LEVÍTICO=3|NÚMEROS=4|DEUTERONÔMIO=5|JOSUÉ=6|" +
					"JUÍZES=7|RUTE=8|1 SAMUEL=9|2 SAMUEL=10|1 REIS=11|2 REIS=12|" +
					"1 CRÔNICAS=13|2 CRÔNICAS=14|ESDRAS=15|NEEMIAS=16|ESTER=17|JÓ=18|" +
					"SALMOS=19|PROVÉRBIOS=20|ECLESIASTES=21|CÂNTICO DOS CÂNTICOS=22|CANTARES DE SALOMÃO=22|ISAÍAS=23|" +
					"JEREMIAS=24|LAMENTAÇÕES=25|EZEQUIEL=26|DANIEL=27|OSÉIAS=28|JOEL=29|" +
					"AMÓS=30|OBADIAS=31|JONAS=32|MIQUÉIAS=33|NAUM=34|HABACUQUE=35|" +
					"SOFONIAS=36|AGEU=37|ZACARIAS=38|MALAQUIAS=39|MATEUS=40|MARCOS=41|" +
					"LUCAS=42|JOÃO=43|ATOS=44|ROMANOS=45|1 CORÍNTIOS=46|2 CORÍNTIOS=47|" +
					"GÁLATAS=48|EFÉSIOS=49|FILIPENSES=50|COLOSSENSES=51|1 TESSALONICENSES=52|2 TESSALONICENSES=53|" +
					"1 TIMÓTEO=54|2 TIMÓTEO=55|TITO=56|FILEMON=57|HEBREUS=58|TIAGO=59|" +
					"1 PEDRO=60|2 PEDRO=61|1 JOÃO=62|2 JOÃO=63|3 JOÃO=64|JUDAS=65|" +
					"APOCALIPSE=66|1SAMUEL=9|2SAMUEL=10|1REIS=11|2REIS=12|" +
					"1CRÔNICAS=13|2CRÔNICAS=14|1CORÍNTIOS=46|2CORÍNTIOS=47|" +
					"1TESSALONICENSES=52|2TESSALONICENSES=53|1TIMÓTEO=54|2TIMÓTEO=55|" +
					"1PEDRO=60|2PEDRO=61|1JOÃO=62|2JOÃO=63|3JOÃO=64|" +
					"VERSÍCULOS=0" + 
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Book 22 has two Portuguese names, Cântico dos Cânticos and Cantares de Salomão. Both
			// appear in the alternation, and both are mapped to 22 in the name table.
			String ptBibleBooksRegex = "Gênesis|Êxodo|Levítico|Números|Deuteronômio|Josué|" +
					"Juízes|Rute|1 Samuel|2 Samuel|1 Reis|2 Reis|" +
					"1 Crônicas|2 Crônicas|Esdras|Neemias|Ester|Jó|" +
					"Salmos|Salmo|Provérbios|Eclesiastes|Cântico dos Cânticos|Cantares de Salomão|Isaías|" +
					"Jeremias|Lamentações|Ezequiel|Daniel|Oséias|Joel|" +
					"Amós|Obadias|Jonas|Miquéias|Naum|Habacuque|" +
					"Sofonias|Ageu|Zacarias|Malaquias|Mateus|Marcos|" +
					"Lucas|João|Atos|Romanos|1 Coríntios|2 Coríntios|" +
					"Gálatas|Efésios|Filipenses|Colossenses|1 Tessalonicenses|2 Tessalonicenses|" +
					"1 Timóteo|2 Timóteo|Tito|Filemon|Hebreus|Tiago|" +
					"1 Pedro|2 Pedro|1 João|2 João|3 João|Judas|" +
					"Apocalipse|1Samuel|2Samuel|1Reis|2Reis|" +
					"1Crônicas|2Crônicas|1Coríntios|2Coríntios|" +
					"1Tessalonicenses|2Tessalonicenses|1Timóteo|2Timóteo|" +
					"1Pedro|2Pedro|1João|2João|3João|" +
					"versículos|versículo";
			// Accented entries such as Gên are kept in their accented form; nothing in this class
			// normalizes characters, so matching is by exact characters.
			String ptBibleBooksAbbr = "Gên|Êxo|Lev|Núm|Deu|Jos|" + 
					"Juí|Rute|1Sam|2Sam|1Rei|2Rei|" + 
					"1Crô|2Crô|Esd|Neem|Est|Jó|" + 
					"Sal|Pro|Ecl|Cân|Isa|Jer|" + 
					"Lam|Eze|Dan|Osé|Joel|Amós|" + 
					"Oba|Jon|Miq|Naum|Hab|Sof|" + 
					"Ageu|Zac|Mal|Mat|Mar|Luc|" + 
					"João|Atos|Rom|1Cor|2Cor|" + 
					"Gál|Efé|Fil|Col|1Tes|2Tes|" + 
					"1Tim|2Tim|Tito|Flm|Heb|Tiag|" + 
					"1Pe|2Pe|1Jo|2Jo|3Jo|" + 
					"Jud|Apo";
			// Adds 'e' to every character class so the Portuguese verse joiner ',e ' from
			// VERSE_DELIMITERS_MAP is absorbed. In 2:1,e 21-25 the chapter is 2 and the verse part
			// is ':1,e 21-25'. Under (?i) an upper-case E is accepted too.
			String ptBibleRefRegexSuffix = " *\\d{1,3}[0-9,e\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,e\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,e\u2013 \u2014-]*)*"; 
			// example: 2:1,e 21-25
			addBibleRefRegexPrefix(LanguageType.PORTUGUESE.abbr2(), ptBibleBooksStr, ptBibleBooksRegex, 
					ptBibleBooksAbbr, ptBibleRefRegexSuffix);
			
			// romanian
			String roBibleBooksStr = "|GENEZA=1|GENESA=1|EXODUL=2|LEVITICUL=3|NUMERI=4|" +
					"DEUTERONOM=5|IOSUA=6|JUDECĂTORI=7|RUT=8|1 SAMUEL=9|" +
					"2 SAMUEL=10|1 ÎMPĂRAȚI=11|2 ÎMPĂRAȚI=12|1 CRONICI=13|" +
					"2 CRONICI=14|EZRA=15|NEEMIA=16|ESTERA=17|IOV=18|" +
					"PSALMII=19|PROVERBELE=20|ECLESIASTUL=21|CÂNTAREA CÂNTĂRILOR=22|ISAIA=23|" +
					"IEREMIA=24|PLÂNGERILE=25|EZECHIEL=26|DANIEL=27|OSEA=28|" +
					"IOEL=29|AMOS=30|OBADIA=31|IONA=32|" +
					"MICA=33|NAUM=34|HABACUC=35|ŢEFANIA=36|" +
					"HAGAI=37|ZAHARIA=38|MALEAHI=39|MATEI=40|" +
					"MARCU=41|LUCA=42|IOAN=43|FAPTELE APOSTOLILOR=44|" +
					"ROMANI=45|1 CORINTENI=46|2 CORINTENI=47|GALATENI=48|" +
					"EFESENI=49|FILIPENI=50|COLOSENI=51|1 TESALONICENI=52|" +
					"2 TESALONICENI=53|1 TIMOTEI=54|2 TIMOTEI=55|TIT=56|" +
					"FILIMON=57|EVREI=58|IACOV=59|1 PETRU=60|" +
					"2 PETRU=61|1 IOAN=62|2 IOAN=63|3 IOAN=64|" +
					"IUDA=65|APOCALIPSA=66|1SAMUEL=9|" +
					"2SAMUEL=10|1ÎMPĂRAȚI=11|2ÎMPĂRAȚI=12|1CRONICI=13|" +
					"2CRONICI=14|1CORINTENI=46|2CORINTENI=47|" +
					"1TESALONICENI=52|2TESALONICENI=53|1TIMOTEI=54|2TIMOTEI=55|" +
					"1PETRU=60|2PETRU=61|1IOAN=62|2IOAN=63|" +
					"3IOAN=64|" +
					"VERSETE=0|" + "FAPTE=44" +
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Romanian lists two spellings of book 1, Geneza and Genesa, and the short form Fapte
			// for book 44, which the name table also maps to 44 through FAPTE=44. The verse words
			// versete and verset close the list.
			String roBibleBooksRegex = "Geneza|Genesa|Exodul|Leviticul|Numeri|" +
					"Deuteronom|Iosua|Judecători|Rut|1 Samuel|" +
					"2 Samuel|1 Împărați|2 Împărați|1 Cronici|" +
					"2 Cronici|Ezra|Neemia|Estera|Iov|" +
					"Psalmii|Psalmi|Proverbele|Eclesiastul|Cântarea Cântărilor|Isaia|" +
					"Ieremia|Plângerile|Ezechiel|Daniel|Osea|" +
					"Ioel|Amos|Obadia|Iona|Mica|" +
					"Naum|Habacuc|Ţefania|Hagai|Zaharia|" +
					"Maleahi|Matei|Marcu|Luca|Ioan|" +
					"Faptele Apostolilor|Romani|1 Corinteni|2 Corinteni|Galateni|" +
					"Efeseni|Filipeni|Coloseni|1 Tesaloniceni|2 Tesaloniceni|" +
					"1 Timotei|2 Timotei|Tit|Filimon|Evrei|" +
					"Iacov|1 Petru|2 Petru|1 Ioan|" +
					"2 Ioan|3 Ioan|Iuda|Apocalipsa|1Samuel|" +
					"2Samuel|1Împărați|2Împărați|1Cronici|" +
					"2Cronici|1Corinteni|2Corinteni|1Tesaloniceni|2Tesaloniceni|" +
					"1Timotei|2Timotei|1Petru|2Petru|1Ioan|" +
					"2Ioan|3Ioan|versete|verset|" + 
					"Fapte";
			// Romanian abbreviations are one '|'-separated string, returned unchanged by
			// getBibleBooksAbbr.
			String roBibleBooksAbbr = "Gen|Exo|Lev|Num|Deu|Ios|" +
					"Jud|Rut|1Sam|2Sam|1Împ|2Împ|" +
					"1Cro|2Cro|Ezra|Nee|Est|Iov|" +
					"Psa|Pro|Ecl|Cân|Isa|Ier|" +
					"Plâ|Eze|Dan|Osea|Ioel|Amos|" +
					"Oba|Iona|Mica|Naum|Hab|Ţef|" +
					"Hag|Zah|Mal|Mat|Mar|Luca|" +
					"Ioan|Fap|Rom|1Cor|2Cor|Gal|" +
					"Efe|Fil|Col|1Tes|2Tes|1Tim|" +
					"2Tim|Tit|Flm|Evr|Iac|1Pet|" +
					"2Pet|1Io|2Io|3Io|" +
					"Iuda|Apo";
			// Romanian uses the same punctuation as English, so this is the same suffix pattern.
			String roBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.ROMANIAN.abbr2(), roBibleBooksStr, roBibleBooksRegex, 
					roBibleBooksAbbr, roBibleRefRegexSuffix);
			// russian
			String ruBibleBooksStr = "|БЫТИЕ=1|ИСХОД=2|ЛЕВИТ=3|ЧИСЛА=4|ВТОРОЗАКОНИЕ=5|ИИСУСА НАВИНА=6|" +
					"СУДЕЙ=7|РУФЬ=8|1 ЦАРСТВ=9|2 ЦАРСТВ=10|3 ЦАРСТВ=11|4 ЦАРСТВ=12|" +
					"1 ПАРАЛИПОМЕНОН=13|2 ПАРАЛИПОМЕНОН=14|ЕЗДРЫ=15|НЕЕМИИ=16|" +
					"ЕСФИРЬ=17|ИОВА=18|ПСАЛОМ=19|ПРИТЧИ=20|" +
					"ЕККЛЕСИАСТА=21|ПЕСНИ ПЕСНЕЙ=22|ИСАИИ=23|ИЕРЕМИИ=24|" +
					"ПЛАЧ ИЕРЕМИИ=25|ИЕЗЕКИИЛЯ=26|ДАНИИЛА=27|ОСИИ=28|" +
					"ИОИЛЯ=29|АМОСА=30|АВДИЯ=31|ИОНЫ=32|" +
					"МИХЕЯ=33|НАУМА=34|АВВАКУМА=35|СОФОНИИ=36|" +
					"АГГЕЯ=37|ЗАХАРИИ=38|МАЛАХИИ=39|МАТФЕЯ=40|" +
					"МАРКА=41|ЛУКИ=42|ИОАННА=43|ДЕЯНИЯ=44|" +
					"РИМЛЯНАМ=45|1 КОРИНФЯНАМ=46|2 КОРИНФЯНАМ=47|ГАЛАТАМ=48|" +
					"ЕФЕСЯНАМ=49|ФИЛИППИЙЦАМ=50|КОЛОССЯНАМ=51|1 ФЕССАЛОНИКИЙЦАМ=52|" +
					"2 ФЕССАЛОНИКИЙЦАМ=53|1 ТИМОФЕЮ=54|2 ТИМОФЕЮ=55|ТИТУ=56|" +
					"ФИЛИМОНУ=57|ЕВРЕЯМ=58|ИАКОВА=59|1 ПЕТРА=60|" +
					"2 ПЕТРА=61|1 ИОАННА=62|2 ИОАННА=63|3 ИОАННА=64|" +
					"ИУДЫ=65|ОТКРОВЕНИЕ=66|1ЦАРСТВ=9|2ЦАРСТВ=10|" +
					"3ЦАРСТВ=11|4ЦАРСТВ=12|1ПАРАЛИПОМЕНОН=13|2ПАРАЛИПОМЕНОН=14|" +
					"1КОРИНФЯНАМ=46|2КОРИНФЯНАМ=47|1ФЕССАЛОНИКИЙЦАМ=52|2ФЕССАЛОНИКИЙЦАМ=53|" +
					"1ТИМОФЕЮ=54|2ТИМОФЕЮ=55|1ПЕТРА=60|2ПЕТРА=61|" +
					"1ИОАННА=62|2ИОАННА=63|3ИОАННА=64|" +
					"СТИХИ=0" + 
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Cyrillic display names. The name table above numbers the four ЦАРСТВ books 9 to 12
			// and adds joined forms such as 1ЦАРСТВ. Because (?i) alone folds only ASCII letters,
			// these names match in the letter case written here.
			String ruBibleBooksRegex = "Бытие|Исход|Левит|Числа|" +
					"Второзаконие|Иисуса Навина|Судей|Руфь|1 Царств|" +
					"2 Царств|3 Царств|4 Царств|1 Паралипоменон|" +
					"2 Паралипоменон|Ездры|Неемии|Есфирь|" +
					"Иова|Псалом|Притчи|Екклесиаста|" +
					"Песни Песней|Исаии|Иеремии|Плач Иеремии|" +
					"Иезекииля|Даниила|Осии|Иоиля|" +
					"Амоса|Авдия|Ионы|Михея|" +
					"Наума|Аввакума|Софонии|Аггея|" +
					"Захарии|Малахии|Матфея|Марка|" +
					"Луки|Иоанна|Деяния|Римлянам|" +
					"1 Коринфянам|2 Коринфянам|Галатам|Ефесянам|" +
					"Филиппийцам|Колоссянам|1 Фессалоникийцам|2 Фессалоникийцам|" +
					"1 Тимофею|2 Тимофею|Титу|Филимону|" + 
					"Евреям|Иакова|1 Петра|2 Петра|" +
					"1 Иоанна|2 Иоанна|3 Иоанна|Иуды|" +
					"Откровение|1Царств|2Царств|3Царств|" +
					"4Царств|1Паралипоменон|2Паралипоменон|1Коринфянам|" +
					"2Коринфянам|1Фессалоникийцам|2Фессалоникийцам|1Тимофею|" + 
					"2Тимофею|1Петра|2Петра|1Иоанна|" +
					"2Иоанна|3Иоанна|стихи|стих";
			// Cyrillic abbreviations, in the same '|'-separated form as the other languages.
			String ruBibleBooksAbbr = "Быт|Исх|Лев|Чис|Вто|Нав|" + 
					"Суд|Руфь|1Цар|2Цар|3Цар|4Цар|" +
					"1Пар|2Пар|Езд|Нее|Есф|Иова|" +
					"Пса|При|Екк|Пес|Иса|Иер|" +
					"Пла|Иез|Дан|Осии|Иои|Амо|" +
					"Авд|Ионы|Мих|Нау|Авв|Соф|" +
					"Агг|Зах|Мал|Мат|Мар|Луки|" +
					"Иоа|Дея|Рим|1Кор|2Кор|Гал|" +
					"Ефе|Фил|Кол|1Фес|2Фес|1Тим|" +
					"2Тим|Титу|Флм|Евр|Иак|1Пет|" +
					"2Пет|1Ио|2Ио|3Ио|Иуды|Отк";
			// Same suffix pattern as English, with ':' and ';'.
			String ruBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.RUSSIAN.abbr2(), ruBibleBooksStr, ruBibleBooksRegex, 
					ruBibleBooksAbbr, ruBibleRefRegexSuffix);
			
			
			// french
			String frBibleBooksStr = "|GENÈSE=1|EXODE=2|LÉVITIQUE=3|NOMBRES=4|DEUTÉRONOME=5|JOSUÉ=6|" +
					"JUGES=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|1 ROIS=11|2 ROIS=12|" +
					"1 CHRONIQUES=13|2 CHRONIQUES=14|ESDRAS=15|NÉHÉMIE=16|ESTHER=17|JOB=18|" +
					"PSAUMES=19|PROVERBES=20|ECCLÉSIASTE=21|CANTIQUE DES CANTIQUES=22|ÉSAÏE=23|JÉRÉMIE=24|" +
					"LAMENTATIONS=25|ÉZÉCHIEL=26|DANIEL=27|OSÉE=28|JOËL=29|AMOS=30|" +
					"ABDIAS=31|JONAS=32|MICHÉE=33|NAHUM=34|HABACUC=35|SOPHONIE=36|" +
					"AGGÉE=37|ZACHARIE=38|MALACHIE=39|MATTHIEU=40|MARC=41|LUC=42|" +
					"JEAN=43|ACTES=44|ROMAINS=45|1 CORINTHIENS=46|2 CORINTHIENS=47|GALATES=48|" +
					"ÉPHÉSIENS=49|PHILIPPIENS=50|COLOSSIENS=51|1 THESSALONICIENS=52|2 THESSALONICIENS=53|" +
					"1 TIMOTHÉE=54|2 TIMOTHÉE=55|TITE=56|PHILÉMON=57|HÉBREUX=58|JACQUES=59|" +
					"1 PIERRE=60|2 PIERRE=61|1 JEAN=62|2 JEAN=63|3 JEAN=64|JUDE=65|" +
					"APOCALYPSE=66|1SAMUEL=9|2SAMUEL=10|1ROIS=11|2ROIS=12|" +
					"1CHRONIQUES=13|2CHRONIQUES=14|1CORINTHIENS=46|2CORINTHIENS=47|1THESSALONICIENS=52|2THESSALONICIENS=53|" +
					"1TIMOTHÉE=54|2TIMOTHÉE=55|1PIERRE=60|2PIERRE=61|1JEAN=62|2JEAN=63|" +
					"3JEAN=64|" +
					"VERSETS=0" +
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Mixed-case French names. The matching upper-case NAME=NUMBER pairs, including joined
			// forms such as 1ROIS, are in frBibleBooksStr above.
			String frBibleBooksRegex = "Genèse|Exode|Lévitique|Nombres|Deutéronome|Josué|" +
					"Juges|Ruth|1 Samuel|2 Samuel|1 Rois|2 Rois|" + 
					"1 Chroniques|2 Chroniques|Esdras|Néhémie|Esther|Job|" + 
					"Psaumes|Proverbes|Ecclésiaste|Cantique Des Cantiques|Ésaïe|Jérémie|" +
					"Lamentations|Ézéchiel|Daniel|Osée|Joël|Amos|" +
					"Abdias|Jonas|Michée|Nahum|Habacuc|Sophonie|" + 
					"Aggée|Zacharie|Malachie|Matthieu|Marc|Luc|" + 
					"Jean|Actes|Romains|1 Corinthiens|2 Corinthiens|Galates|" + 
					"Éphésiens|Philippiens|Colossiens|1 Thessaloniciens|2 Thessaloniciens|1 Timothée|" + 
					"2 Timothée|Tite|Philémon|Hébreux|Jacques|1 Pierre|" +
					"2 Pierre|1 Jean|2 Jean|3 Jean|Jude|" + 
					"Apocalypse|1Samuel|2Samuel|1Rois|2Rois|1Chroniques|" + 
					"2Chroniques|1Corinthiens|2Corinthiens|1Thessaloniciens|2Thessaloniciens|1Timothée|" + 
					"2Timothée|1Pierre|2Pierre|1Jean|2Jean|" + 
					"3Jean|versets|verset";
			
			// French abbreviations are one '|'-separated string, returned unchanged by
			// getBibleBooksAbbr.
			String frBibleBooksAbbr = "Gen|Exo|Lév|Nom|Deu|Jos|" +
					"Jug|Ruth|1Sam|2Sam|1Roi|2Roi|" + 
					"1Chr|2Chr|Esd|Néh|Est|Job|" +
					"Psa|Prov|Eccl|Can|Ésa|Jér|" +
					"Lam|Ézé|Dan|Osée|Joël|Amos|" +
					"Abd|Jon|Mic|Nah|Hab|Sop|" + 
					"Agg|Zac|Mal|Mat|Marc|Luc|" + 
					"Jean|Act|Rom|1Cor|2Cor|Gal|" +
					"Éph|Phil|Col|1Th|2Th|1Ti|" + 
					"2Ti|Tite|Phm|Héb|Jac|1Pie|" + 
					"2Pie|1Jea|2Jea|3Jea|" + 
					"Jude|Apo";
			// Same suffix pattern as English.
			String frBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" + 
				"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
				"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.FRENCH.abbr2(), frBibleBooksStr, frBibleBooksRegex, 
					frBibleBooksAbbr, frBibleRefRegexSuffix);
			
			// german
			String deBibleBooksStr = "|1. MOSE=1|2. MOSE=2|3. MOSE=3|4. MOSE=4|5. MOSE=5|JOSUA=6|RICHTER=7|RUT=8|" + 
				"1. SAMUEL=9|2. SAMUEL=10|1. KÖNIGE=11|2. KÖNIGE=12|1. CHRONIK=13|2. CHRONIK=14|" + 
				"ESRA=15|NEHEMIA=16|ESTER=17|HIOB=18|PSALM=19|SPRUECHE=20|" + 
				"PREDIGER=21|HOHELIED=22|JESAJA=23|JEREMIA=24|KLAGELIEDER=25|HESEKIEL=26|" + 
				"DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|OBADJA=31|JONA=32|" + 
				"MICHA=33|NAHUM=34|HABAKUK=35|ZEPHANJA=36|HAGGAI=37|SACHARJA=38|" + 
				"MALEACHI=39|MATTHÄUS=40|MARKUS=41|LUKAS=42|JOHANNES=43|APOSTELGESCHICHTE=44|" + 
				"RÖMER=45|1. KORINTHER=46|2. KORINTHER=47|GALATER=48|EPHESER=49|PHILIPPER=50|" + 
				"KOLOSSER=51|1. THESSALONICHER=52|2. THESSALONICHER=53|1. TIMOTHEUS=54|2. TIMOTHEUS=55|TITUS=56|" + 
				"PHILEMON=57|HEBRÄER=58|JAKOBUS=59|1. PETRUS=60|2. PETRUS=61|1. JOHANNES=62|" + 
				"2. JOHANNES=63|3. JOHANNES=64|JUDAS=65|OFFENBARUNG=66|1MOSE=1|" +
				"2MOSE=2|3MOSE=3|4MOSE=4|5MOSE=5|1SAMUEL=9|" +
				"2SAMUEL=10|1KÖNIGE=11|2KÖNIGE=12|1CHRONIK=13|2CHRONIK=14|" + 
				"1KORINTHER=46|2KORINTHER=47|1THESSALONICHER=52|2THESSALONICHER=53|1TIMOTHEUS=54|2TIMOTHEUS=55|" + 
				"1PETRUS=60|2PETRUS=61|1JOHANNES=62|2JOHANNES=63|3JOHANNES=64|" +
				"VERSE=0" +
				BOOK_NAME_NUM_PAIR_DELIMITER;
			// German names the first five books with numbered forms, 1. Mose to 5. Mose, written
			// with a dot and space and again joined as 1Mose. In the name table these dotted names
			// need a pattern that admits '.' and digits. BIBLE_BOOK_STR_FOR_NUM_REGEX_PREFIX
			// admits them and BIBLE_BOOK_STR_REGEX_SUFFIX does not, so a name-prefix lookup must
			// include the '1. ' part itself.
			String deBibleBooksRegex = "1. Mose|2. Mose|3. Mose|4. Mose|5. Mose|Josua|" +
				"Richter|Rut|1. Samuel|2. Samuel|1. Könige|2. Könige|" + 
				"1. Chronik|2. Chronik|Esra|Nehemia|Ester|Hiob|" + 
				"Psalm|Psalmen|Sprueche|Prediger|Hohelied|Jesaja|Jeremia|Klagelieder|" + 
				"Hesekiel|Daniel|Hosea|Joel|Amos|Obadja|" + 
				"Jona|Micha|Nahum|Habakuk|Zephanja|Haggai|" + 
				"Sacharja|Maleachi|Matthäus|Markus|Lukas|Johannes|" +
				"Apostelgeschichte|Römer|1. Korinther|2. Korinther|Galater|Epheser|" + 
				"Philipper|Kolosser|1. Thessalonicher|2. Thessalonicher|1. Timotheus|2. Timotheus|Titus|" + 
				"Philemon|Hebräer|Jakobus|1. Petrus|2. Petrus|1. Johannes|" +
				"2. Johannes|3. Johannes|Judas|Offenbarung|1Mose|" +
				"2Mose|3Mose|4Mose|5Mose|1Samuel|" +
				"2Samuel|1Könige|2Könige|1Chronik|2Chronik|" + 
				"1Korinther|2Korinther|1Thessalonicher|2Thessalonicher|1Timotheus|2Timotheus|" + 
				"1Petrus|2Petrus|1Johannes|2Johannes|3Johannes|" + 
				"verses|verse";
			// abbreviations
			String deBibleBooksAbbr = "1Mos|2Mos|3Mos|4Mos|5Mos|Jos|Ric|Rut|" +
					"1Sam|2Sam|1Kön|2Kön|" +
					"1Chr|2Chr|Esra|Neh|Est|Hiob|" + 
					"Psa|Spr|Pre|Hoh|Jes|Jer|Kla|" + 
					"Hes|Dan|Hos|Joel|Amos|Oba|" + 
					"Jona|Mic|Nah|Hab|Zep|Hag|" + 
					"Sac|Mal|Mat|Mar|Luk|Joh|" + 
					"Apo|Röm|1Kor|2Kor|Gal|Eph|Phil|Kol|" + 
					"1Th|2Th|1Tim|2Tim|Tit|" + 
					"Phlm|Heb|Jak|1Pet|" + 
					"2Pet|1Joh|2Joh|" + 
					"3Joh|Jud|Off";
			// German writes chapter and verse with ',' and separates verses with '.', so the
			// classes use '\.' in place of ',' and ',' takes the place of ':'. (und)* lets the
			// word und follow a run, and under (?i) UND as well. Tracing 129,2-3.7-10; 130,1-6
			// gives chapter 129, optional part ',2-3.7-10', then the ';' group '; 130,1-6'. The
			// extra capturing groups here give the later groups different numbers than in the
			// other languages' patterns.
			String deBibleRefRegexSuffix = " *\\d{1,3}([0-9\\.\u2013 \u2014-]*(und)*)*" + 
			"(, *\\d{1,3}[0-9\\.\u2013 \u2014-]*(und)*)?" + 
			"(; *\\d{1,3},[0-9\\.\u2013 \u2014-]*(und)*)*";
			// example: 129,2-3.7-10; 130,1-6
			addBibleRefRegexPrefix(LanguageType.GERMAN.abbr2(), deBibleBooksStr, deBibleBooksRegex, 
					deBibleBooksAbbr, deBibleRefRegexSuffix);
			
			// italian
			String itBibleBooksStr = "|GENESI=1|ESODO=2|LEVITICO=3|NUMERI=4|DEUTERONOMIO=5|GIOSUÉ=6|" +
				"GIUDICI=7|RUT=8|1 SAMUELE=9|2 SAMUELE=10|1 RE=11|2 RE=12|" +
				"1 CRONACHE=13|2 CRONACHE=14|ESDRA=15|NEEMIA=16|ESTER=17|GIOBBE=18|" +
				"SALMO=19|SALMI=19|PROVERBI=20|ECCLESIASTE=21|CANTICO DEI CANTICI=22|ISAIA=23|" +
				"GEREMIA=24|LAMENTAZIONI=25|EZECHIELE=26|DANIELE=27|OSEA=28|GIOELE=29|" + 
				"AMOS=30|ABDIA=31|GIONA=32|MICHEA=33|NAHUM=34|ABACUC=35|" +
				"SOFONIA=36|AGGEO=37|ZACCARIA=38|MALACHIA=39|MATTEO=40|MARCO=41|" +
				"LUCA=42|GIOVANNI=43|ATTI=44|ROMANI=45|1 CORINTI=46|2 CORINTI=47|" + 
				"GALATI=48|EFESINI=49|FILIPPESI=50|COLOSSESI=51|1 TESSALONICESI=52|2 TESSALONICESI=53|" +
				"1 TIMOTEO=54|2 TIMOTEO=55|TITO=56|FILEMONE=57|EBREI=58|GIACOMO=59|" +
				"1 PIETRO=60|2 PIETRO=61|1 GIOVANNI=62|2 GIOVANNI=63|3 GIOVANNI=64|GIUDA=65|" +
				"APOCALISSE=66|1SAMUELE=9|2SAMUELE=10|1RE=11|2RE=12|" +
				"1CRONACHE=13|2CRONACHE=14|1CORINTI=46|2CORINTI=47|1TESSALONICESI=52|2TESSALONICESI=53|" +
				"1TIMOTEO=54|2TIMOTEO=55|1PIETRO=60|2PIETRO=61|1GIOVANNI=62|2GIOVANNI=63|" +
				"3GIOVANNI=64|" +
				"VERSETTO=0" + 
				
				BOOK_NAME_NUM_PAIR_DELIMITER;
			// Italian lists Salmi and Salmo, both mapped to 19 in the table, and the verse words
			// versetto and versi.
			String itBibleBooksRegex = "Genesi|Esodo|Levitico|Numeri|Deuteronomio|Giosué|" +
				"Giudici|Rut|1 Samuele|2 Samuele|1 Re|2 Re|" +
				"1 Cronache|2 Cronache|Esdra|Neemia|Ester|Giobbe|" +
				"Salmi|Salmo|Proverbi|Ecclesiaste|Cantico Dei Cantici|Isaia|" +
				"Geremia|Lamentazioni|Ezechiele|Daniele|Osea|Gioele|" +
				"Amos|Abdia|Giona|Michea|Nahum|Abacuc|" +
				"Sofonia|Aggeo|Zaccaria|Malachia|Matteo|Marco|" +
				"Luca|Giovanni|Atti|Romani|1 Corinti|2 Corinti|" +
				"Galati|Efesini|Filippesi|Colossesi|1 Tessalonicesi|2 Tessalonicesi|" +
				"1 Timoteo|2 Timoteo|Tito|Filemone|Ebrei|Giacomo|" +
				"1 Pietro|2 Pietro|1 Giovanni|2 Giovanni|3 Giovanni|Giuda|" +
				"Apocalisse|1Samuele|2Samuele|1Re|2Re|" +
				"1Cronache|2Cronache|1Corinti|2Corinti|1Tessalonicesi|2Tessalonicesi|" +
				"1Timoteo|2Timoteo|1Pietro|2Pietro|1Giovanni|2Giovanni|" +
				"3Giovanni|versetto|versi";
			// Italian abbreviations are one '|'-separated string, returned unchanged by
			// getBibleBooksAbbr.
			String itBibleBooksAbbr = "Gen|Eso|Lev|Num|Deu|Gio|" +
					"Giu|Rut|1Sam|2Sam|1Re|2Re|" +
					"1Cro|2Cro|Esd|Neem|Est|Gio|" +
					"Sal|Pro|Eccl|Can|Isa|Ger|" +
					"Lam|Eze|Dan|Ose|Gio|Amos|" +
					"Abd|Gio|Mic|Nah|Aba|Sof|" +
					"Agg|Zac|Mal|Mat|Mar|Luca|" + 
					"Gio|Atti|Rom|1Cor|2Cor|Gal|" + 
					"Efe|Fil|Col|1Tes|2Tes|1Tim|" + 
					"2Tim|Tito|Flm|Ebr|Gia|1Pie|" + 
					"2Pie|1Gio|2Gio|3Gio|" + 
					"Giu|Apo";
			// Same suffix pattern as English.
			String itBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.ITALIAN.abbr2(), itBibleBooksStr, itBibleBooksRegex, 
					itBibleBooksAbbr, itBibleRefRegexSuffix);
			
			// tamil
			String taBibleBooksStr = "|ஆதியாகமம்=1|யாத்திராகமம்=2|லேவியராகமம்=3|எண்ணாகமம்=4|உபாகமம்=5|" +
					"யோசுவா=6|நியாயாதிபதிகள்=7|ரூத்=8|1 சாமுவேல்=9|2 சாமுவேல்=10|" +
					"1 இராஜாக்கள்=11|2 இராஜாக்கள்=12|1 நாளாகமம்=13|2 நாளாகமம்=14|" +
					"எஸ்றா=15|நெகேமியா=16|எஸ்தர்=17|யோபு=18|" +
					"சங்கீதம்=19|நீதிமொழிகள்=20|பிரசங்கி=21|உன்னதப்பாட்டு=22|" +
					"ஏசாயா=23|எரேமியா=24|புலம்பல்=25|எசேக்கியேல்=26|" +
					"தானியேல்=27|ஓசியா=28|யோவேல்=29|ஆமோஸ்=30|" +
					"ஒபதியா=31|யோனா=32|மீகா=33|நாகூம்=34|" +
					"ஆபகூக்=35|செப்பனியா=36|ஆகாய்=37|சகரியா=38|" +
					"மல்கியா=39|மத்தேயு=40|மாற்கு=41|லூக்கா=42|" +
					"யோவான்=43|அப்போஸ்தலர்=44|ரோமர்=45|1 கொரிந்தியர்=46|" +
					"2 கொரிந்தியர்=47|கலாத்தியர்=48|எபேசியர்=49|பிலிப்பியர்=50|" +
					"கொலோசெயர்=51|1 தெசலோனிக்கேயர்=52|2 தெசலோனிக்கேயர்=53|1 தீமோத்தேயு=54|" +
					"2 தீமோத்தேயு=55|தீத்து=56|பிலேமோன்=57|எபிரெயர்=58|" +
					"யாக்கோபு=59|1 பேதுரு=60|2 பேதுரு=61|1 யோவான்=62|" +
					"2 யோவான்=63|3 யோவான்=64|யூதா=65|வெளி=66|" +
					"1சாமுவேல்=9|2சாமுவேல்=10|1இராஜாக்கள்=11|2இராஜாக்கள்=12|" +
					"1நாளாகமம்=13|2நாளாகமம்=14|1கொரிந்தியர்=46|2கொரிந்தியர்=47|" +
					"1தெசலோனிக்கேயர்=52|2தெசலோனிக்கேயர்=53|1தீமோத்தேயு=54|2தீமோத்தேயு=55|" +
					"1பேதுரு=60|2பேதுரு=61|1யோவான்=62|2யோவான்=63|" +
					"3யோவான்=64|" +
					"வசனங்கள்=0"
					
					+ BOOK_NAME_NUM_PAIR_DELIMITER;
			// Tamil names. The \p{M} in the name classes of the pair-lookup constants admits the
			// combining signs these names are written with, which \p{L} alone would reject.
			String taBibleBooksRegex = "ஆதியாகமம்|யாத்திராகமம்|லேவியராகமம்|எண்ணாகமம்|" +
					"உபாகமம்|யோசுவா|நியாயாதிபதிகள்|ரூத்|1 சாமுவேல்|" +
					"2 சாமுவேல்|1 இராஜாக்கள்|2 இராஜாக்கள்|1 நாளாகமம்|" +
					"2 நாளாகமம்|எஸ்றா|நெகேமியா|எஸ்தர்|யோபு|" +
					"சங்கீதம்|நீதிமொழிகள்|பிரசங்கி|உன்னதப்பாட்டு|ஏசாயா|எரேமியா|" +
					"புலம்பல்|எசேக்கியேல்|தானியேல்|ஓசியா|யோவேல்|ஆமோஸ்|" +
					"ஒபதியா|யோனா|மீகா|நாகூம்|ஆபகூக்|செப்பனியா|" +
					"ஆகாய்|சகரியா|மல்கியா|மத்தேயு|மாற்கு|லூக்கா|" +
					"யோவான்|அப்போஸ்தலர்|ரோமர்|1 கொரிந்தியர்|2 கொரிந்தியர்|கலாத்தியர்|" +
					"எபேசியர்|பிலிப்பியர்|கொலோசெயர்|1 தெசலோனிக்கேயர்|2 தெசலோனிக்கேயர்|1 தீமோத்தேயு|" +
					"2 தீமோத்தேயு|தீத்து|பிலேமோன்|எபிரெயர்|யாக்கோபு|1 பேதுரு|" +
					"2 பேதுரு|1 யோவான்|2 யோவான்|3 யோவான்|யூதா|வெளி|" +
					"1சாமுவேல்|2சாமுவேல்|1இராஜாக்கள்|2இராஜாக்கள்|" +
					"1நாளாகமம்|2நாளாகமம்|1கொரிந்தியர்|2கொரிந்தியர்|" +
					"1தெசலோனிக்கேயர்|2தெசலோனிக்கேயர்|1தீமோத்தேயு|2தீமோத்தேயு|" +
					"1பேதுரு|2பேதுரு|1யோவான்|2யோவான்|" +
					"3யோவான்|வசனம்|வசனங்கள்";
			String taBibleBooksAbbr = "\u0b86\u0ba4\u0bbf\u0baf|\u0baf\u0bbe\u0ba4\u0bcd|\u0bb2\u0bc7\u0bb5\u0bbf|\u0b8e\u0ba3\u0bcd\u0ba3\u0bcd|" +
					"\u0b89\u0baa\u0bbe|\u0baf\u0bcb\u0b9a\u0bc1|\u0ba8\u0bbf\u0baf\u0bbe|\u0bb0\u0bc2\u0ba4\u0bcd|1\u0b9a\u0bbe\u0bae|" +
					"2\u0b9a\u0bbe\u0bae\u0bcd|1\u0b87\u0bb0\u0bbe|2\u0b87\u0bb0\u0bbe|1\u0ba8\u0bbe\u0bb3\u0bcd|" +
					"2\u0ba8\u0bbe\u0bb3\u0bcd|\u0b8e\u0bb8\u0bcd|\u0ba8\u0bc6\u0b95|\u0b8e\u0bb8\u0bcd|\u0baf\u0bcb\u0baa|" +
					"\u0b9a\u0b99\u0bcd|\u0ba8\u0bc0\u0ba4\u0bcd|\u0baa\u0bbf\u0bb0\u0bbf|\u0b89\u0ba9\u0bcd|\u0b8f\u0b9a\u0bbe|\u0b8e\u0bb0\u0bc7|" +
					"\u0baa\u0bc1\u0bb2\u0bcd|\u0b8e\u0b9a\u0bcd|\u0ba4\u0bbe|\u0b93\u0b9a\u0bbf|\u0baf\u0bcb\u0bb5\u0bcd|\u0b86\u0bae\u0bcd|" +
					"\u0b92\u0baa|\u0baf\u0bcb\u0ba9|\u0bae\u0bc0\u0b95\u0bbe|\u0ba8\u0bbe|\u0b86\u0baa\u0b95\u0bcd|\u0b9a\u0bc6\u0baa|" +
					"\u0b86\u0b95\u0bbe|\u0b9a\u0b95\u0bb0\u0bbf|\u0bae\u0bb2\u0bcd|\u0bae\u0ba4\u0bcd|\u0bae\u0bbe\u0bb1|\u0bb2\u0bc2\u0b95|" +
					"\u0baf\u0bcb\u0bb5\u0bcd|\u0b85\u0baa\u0bcd|\u0bb0\u0bcb|1\u0b95\u0bca|2\u0b95\u0bca\u0bb0\u0bcd|\u0b95\u0bb2\u0bbe|" +
					"\u0b8e\u0baa\u0bc7|\u0baa\u0bbf\u0bb2\u0bcd|\u0b95\u0bca|1\u0ba4\u0bc6\u0b9a\u0bcd|2\u0ba4\u0bc6|1\u0ba4\u0bc0\u0bae\u0bc1|" +
					"2\u0ba4\u0bc0\u0bae\u0bc0|\u0ba4\u0bc0\u0ba4\u0bcd\u0ba4\u0bc1|\u0baa\u0bbf|\u0b8e\u0baa\u0bbf|\u0baf\u0bbe\u0b95\u0bc1|1\u0baa\u0bc7\u0ba4|" +
					"2\u0baa\u0bc7\u0ba4|1\u0baf\u0bcb\u0bb5|2\u0baf\u0bcb\u0bb5|3\u0baf\u0bcb\u0bb5|\u0baf\u0bc2\u0ba4\u0bbe|\u0bb5\u0bc6";
			// Same suffix pattern as English.
			String taBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.TAMIL.abbr2(), taBibleBooksStr, taBibleBooksRegex, 
					taBibleBooksAbbr, taBibleRefRegexSuffix);
			
			// tagalog
			String tlBibleBooksStr = "|GENESIS=1|EXODO=2|LEVITICO=3|BILANG=4|DEUTERONOMIO=5|JOSUE=6|" +
				"HUKOM=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|1 HARI=11|2 HARI=12|" +
				"1 PARALIPOMENO=13|2 PARALIPOMENO=14|EZRA=15|NEHEMIAS=16|ESTER=17|JOB=18|" +
				"AWIT=19|KAWIKAAN=20|MANGANGARAL=21|AWIT=22|ISAIAS=23|JEREMIAS=24|" +
				"PANAGHOY=25|EZEKIEL=26|DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|" +
				"OBADIAS=31|JONAS=32|MIKAS=33|NAHUM=34|HABACUC=35|SOFONIAS=36|" +
				"HAGAI=37|ZACARIAS=38|MALAKIAS=39|MATEO=40|MARCOS=41|LUCAS=42|" +
				"JUAN=43|GAWA=44|ROMA=45|1 CORINTO=46|2 CORINTO=47|GALACIA=48|" +
				"EFESO=49|FILIPOS=50|COLOSAS=51|1 TESALONICA=52|2 TESALONICA=53|" +
				"1 TIMOTEO=54|2 TIMOTEO=55|TITO=56|FILEMON=57|HEBREO=58|SANTIAGO=59|" +
				"1 PEDRO=60|2 PEDRO=61|1 JUAN=62|2 JUAN=63|3 JUAN=64|JUDAS=65|" +
				"PAHAYAG=66|1SAMUEL=9|2SAMUEL=10|1HARI=11|2HARI=12|" +
				"1PARALIPOMENO=13|2PARALIPOMENO=14|1CORINTO=46|2CORINTO=47|" +
				"1TESALONICA=52|2TESALONICA=53|1TIMOTEO=54|2TIMOTEO=55|" +
				"1PEDRO=60|2PEDRO=61|1JUAN=62|2JUAN=63|3JUAN=64|" +
				"BERSIKULO=0" + 
				
				BOOK_NAME_NUM_PAIR_DELIMITER;
			// Tagalog names in mixed case; the verse words berso and bersikulo close the
			// alternation.
			String tlBibleBooksRegex = "Genesis|Exodo|Levitico|Bilang|" +
					"Deuteronomio|Josue|Hukom|Ruth|" +
					"1 Samuel|2 Samuel|1 Hari|2 Hari|" +
					"1 Paralipomeno|2 Paralipomeno|Ezra|Nehemias|" +
					"Ester|Job|Awit|Kawikaan|" + 
					"Mangangaral|Awit|Isaias|Jeremias|Panaghoy|Ezekiel|" +
					"Daniel|Hosea|Joel|Amos|" +
					"Obadias|Jonas|Mikas|Nahum|Habacuc|Sofonias|" + 
					"Hagai|Zacarias|Malakias|Mateo|Marcos|Lucas|" + 
					"Juan|Gawa|Roma|1 Corinto|2 Corinto|Galacia|" + 
					"Efeso|Filipos|Colosas|1 Tesalonica|2 Tesalonica|" + 
					"1 Timoteo|2 Timoteo|Tito|Filemon|Hebreo|Santiago|" +
					"1 Pedro|2 Pedro|1 Juan|2 Juan|3 Juan|Judas|" + 
					"Pahayag|1Samuel|2Samuel|1Hari|2Hari|" + 
					"1Paralipomeno|2Paralipomeno|1Corinto|2Corinto|" + 
					"1Tesalonica|2Tesalonica|1Timoteo|2Timoteo|" + 
					"1Pedro|2Pedro|1Juan|2Juan|3Juan|" + 
					"berso|bersikulo";
			// Mostly the first four letters of each name, joined by '|' like the other lists.
			String tlBibleBooksAbbr = "Gene|Exod|Levi|Bila|" + // abbreviations
					"Deut|Josu|Huko|Ruth|" +
					"1Sam|2Sam|1Har|2Har|" + 
					"1Par|2Par|Ezra|Nehe|" +
					"Este|Job|Awit|Kawi|" + 
					"Mang|Awit|Isai|Jere|" +
					"Pana|Ezek|Dani|Hose|" + 
					"Joel|Amos|Obad|Jona|" + 
					"Mika|Nahu|Haba|Sofo|" + 
					"Haga|Zaca|Mala|Mate|" + 
					"Marc|Luca|Juan|Gawa|" + 
					"Roma|1Cor|2Cor|Gala|" + 
					"Efes|Fili|Colo|1Tes|" + 
					"2Tes|1Tim|2Tim|Tito|" + 
					"File|Hebr|Sant|1Ped|" + 
					"2Ped|1Jua|2Jua|3Jua|" + 
					"Juda|Paha";
			// Same suffix pattern as English.
			String tlBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.TAGALOG.abbr2(), tlBibleBooksStr, tlBibleBooksRegex, 
					tlBibleBooksAbbr, tlBibleRefRegexSuffix);
			
			// zulu
			String znBibleBooksStr = "|GENESISE=1|EKSODUSI=2|LEVITIKUSI=3|NUMERI=4|" +
					"DUTERONOMI=5|JOSHUWA=6|ABAHLULELI=7|RUTHE=8|1 SAMUWELI=9|" +
					"2 SAMUWELI=10|1 AMAKHOSI=11|2 AMAKHOSI=12|1 IZIKRONIKE=13|" +
					"2 IZIKRONIKE=14|EZRA=15|NEHEMIYA=16|ESTERI=17|JOBE=18|" +
					"IHUBO=19|AMAHUBO=19|IZAGA=20|UMSHUMAYELI=21|ISIHLABELELO SEZIHLABELELO=22|" +
					"ISAYA=23|JEREMIYA=24|ISILILO=25|HEZEKELI=26|DANYELI=27|HOSEYA=28|" +
					"JOWELI=29|AMOSE=30|OBADIYA=31|JONA=32|MIKA=33|NAHUME=34|" +
					"HABAKUKI=35|ZEFANIYA=36|HAGAYI=37|ZAKARIYA=38|MALAKI=39|MATHEWU=40|" +
					"MARKU=41|LUKA=42|JOHANE=43|IZENZO=44|ROMA=45|1 KORINTE=46|" +
					"2 KORINTE=47|GALATHIYA=48|EFESU=49|FILIPI=50|KOLOSE=51|1 THESALONIKA=52|" +
					"2 THESALONIKA=53|1 THIMOTHEWU=54|2 THIMOTHEWU=55|KUTHITHU=56|KUFILEMONI=57|" +
					"HEBERU=58|EKAJAKOBE=59|1 PETRU=60|2 PETRU=61|1 JOHANE=62|" +
					"2 JOHANE=63|3 JOHANE=64|EKAJUDA=65|ISAMBULO=66|1SAMUWELI=9|" +
					"2SAMUWELI=10|1AMAKHOSI=11|2AMAKHOSI=12|1IZIKRONIKE=13|2IZIKRONIKE=14|" +
					"1KORINTE=46|2KORINTE=47|1THESALONIKA=52|2THESALONIKA=53|1THIMOTHEWU=54|2THIMOTHEWU=55|" +
					"1PETRU=60|2PETRU=61|1JOHANE=62|2JOHANE=63|3JOHANE=64|" +
					"IVESI=0" + 
					
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Zulu names use internal capitals such as AmaKhosi. These are ASCII letters, so (?i)
			// lets text in any case match. Psalms have two forms, IHubo and AmaHubo, both numbered
			// 19 in the table.
			String znBibleBooksRegex = "Genesise|Eksodusi|Levitikusi|Numeri|" +
					"Duteronomi|Joshuwa|AbAhluleli|Ruthe|1 Samuweli|" +
					"2 Samuweli|1 AmaKhosi|2 AmaKhosi|1 IziKronike|" +
					"2 IziKronike|Ezra|Nehemiya|Esteri|Jobe|" +
					"IHubo|AmaHubo|IzAga|UmShumayeli|IsiHlabelelo SeziHlabelelo|" +
					"Isaya|Jeremiya|IsiLilo|Hezekeli|Danyeli|Hoseya|" +
					"Joweli|Amose|Obadiya|Jona|Mika|Nahume|" +
					"Habakuki|Zefaniya|Hagayi|Zakariya|Malaki|Mathewu|" +
					"Marku|Luka|Johane|IzEnzo|Roma|1 Korinte|" +
					"2 Korinte|Galathiya|Efesu|Filipi|Kolose|1 Thesalonika|" +
					"2 Thesalonika|1 Thimothewu|2 Thimothewu|KuThithu|KuFilemoni|" +
					"Heberu|EkaJakobe|1 Petru|2 Petru|1 Johane|" +
					"2 Johane|3 Johane|EkaJuda|IsAmbulo|1Samuweli|" +
					"2Samuweli|1AmaKhosi|2AmaKhosi|1IziKronike|2IziKronike|" +
					"1Korinte|2Korinte|1Thesalonika|2Thesalonika|1Thimothewu|2Thimothewu|" +
					"1Petru|2Petru|1Johane|2Johane|3Johane|" + 
					"ivesi|amavesi";
			// abbreviations
			String znBibleBooksAbbr = "Gen|Eks|Lev|Num|" +
					"Dut|Jos|AbAh|Rut|" +
					"1Sam|2Sam|1Ama|2Ama|" +
					"1Kron|2Kron|Ezra|Neh|" + 
					"Est|Jobe|Hubo|IzAg|" +
					"UmSh|IsiH|Isa|Jer|" +
					"IsiL|Hez|Dan|Hos|" +
					"Jow|Amos|Oba|Jona|" +
					"Mika|Nah|Hab|Zef|" + 
					"Hag|Zak|Mal|Mat|" + 
					"Mar|Luka|Joh|IzE|" + 
					"Rom|1Kor|2Kor|Gal|" + 
					"Efe|Fili|Kol|1The|2The|1Thi|" + 
					"2Thi|Thi|File|Heb|" + 
					"Jak|1Pet|2Pet|1Joh|" + 
					"2Joh|3Joh|Juda|IsAm";
			// Same suffix pattern as English.
			String znBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.ZULU.abbr2(), znBibleBooksStr, znBibleBooksRegex, 
					znBibleBooksAbbr, znBibleRefRegexSuffix);
			
			// rwanda
			String rwBibleBooksStr = "|ITANGIRIRO=1|KUVA=2|ABALEWI=3|KUBARA=4|GUTEGEKA 2=5|YOSUWA=6|" +
					"ABACAMANZA=7|RUSI=8|1 SAMWELI=9|2 SAMWELI=10|1 ABAMI=11|2 ABAMI=12|" +
					"NGOMA 1=13|NGOMA 2=14|EZIRA=15|NEHEMIYA=16|ESITERI=17|YOBU=18|" +
					"ZABURI=19|IMIGANI=20|UMUBWIRIZA=21|INDIRIMBO=22|YESAYA=23|YEREMIYA=24|" +
					"AMAGANYA=25|EZEKIELI=26|DANIYELI=27|HOSEYA=28|YOWELI=29|AMOSI=30|" +
					"OBADIYA=31|YONA=32|MIKA=33|NAHUMU=34|HABAKUKI=35|ZEFANIYA=36|" +
					"HAGAYI=37|ZEKARIYA=38|MALAKI=39|MATAYO=40|MARIKO=41|LUKA=42|" +
					"YOHANA=43|IBYAKOZWE=44|ABAROMA=45|1 ABAKORINTO=46|2 ABAKORINTO=47|ABAGALATIYA=48|" +
					"ABEFESO=49|ABAFILIPI=50|ABAKOLOSAYI=51|1 TESALONIKE=52|2 TESALONIKE=53|" +
					"1 TIMOTEYO=54|2 TIMOTEYO=55|TITO=56|FILEMONI=57|ABAHEBURAYO=58|YAKOBO=59|" + 
					"1 PETERO=60|2 PETERO=61|1 YOHANA=62|2 YOHANA=63|3 YOHANA=64|YUDA=65|" +
					"IBYAHISHUWE=66|GUTEGEKA2=5|1SAMWELI=9|2SAMWELI=10|1ABAMI=11|2ABAMI=12|" + 
					"NGOMA1=13|NGOMA2=14|1ABAKORINTO=46|2ABAKORINTO=47|1TESALONIKE=52|2TESALONIKE=53|" +
					"1TIMOTEYO=54|2TIMOTEYO=55|1PETERO=60|2PETERO=61|1YOHANA=62|2YOHANA=63|" +
					"3YOHANA=64|" +
					"UMURONGO=0|IMIRONGO=0" + 
					
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// Some of these names put the book number after the name (Ngoma 1, Gutegeka 2) and
			// others before it (1 Samweli), and both kinds have joined variants such as Ngoma1.
			// BIBLE_BOOK_STR_REGEX_SUFFIX admits no digits after the name prefix, so a prefix
			// lookup for NGOMA 1=13 must contain the ' 1' itself.
			String rwBibleBooksRegex = "Itangiriro|Kuva|Abalewi|Kubara|Gutegeka 2|Yosuwa|Abacamanza|Rusi|" +
					"1 Samweli|2 Samweli|1 Abami|2 Abami|Ngoma 1|Ngoma 2|" + 
					"Ezira|Nehemiya|Esiteri|Yobu|Zaburi|Imigani|" + 
					"Umubwiriza|Indirimbo|Yesaya|Yeremiya|Amaganya|Ezekieli|" + 
					"Daniyeli|Hoseya|Yoweli|Amosi|Obadiya|Yona|" + 
					"Mika|Nahumu|Habakuki|Zefaniya|Hagayi|Zekariya|" + 
					"Malaki|Matayo|Mariko|Luka|Yohana|Ibyakozwe|" +
					"Abaroma|1 Abakorinto|2 Abakorinto|Abagalatiya|Abefeso|Abafilipi|" +
					"Abakolosayi|1 Tesalonike|2 Tesalonike|1 Timoteyo|2 Timoteyo|Tito|" + 
					"Filemoni|Abaheburayo|Yakobo|1 Petero|2 Petero|1 Yohana|" + 
					"2 Yohana|3 Yohana|Yuda|Ibyahishuwe|Gutegeka2|1Samweli|" + 
					"2Samweli|1Abami|2Abami|Ngoma1|Ngoma2|" + 
					"1Abakorinto|2Abakorinto|1Tesalonike|2Tesalonike|1Timoteyo|2Timoteyo|" +
					"1Petero|2Petero|1Yohana|2Yohana|3Yohana|" + 
					"Umurongo|Imirongo";
			// abbreviations
			String rwBibleBooksAbbr = "Itan|Kuva|Abal|Kuba|Gute2|Yosu|" +
					"Abac|Rusi|1Sam|2Sam|1Aba|2Aba|" + 
					"Ngom1|Ngom2|Ezir|Nehe|Esit|Yobu|" + 
					"Zabu|Imig|Umub|Indi|Yesa|Yere|" + 
					"Amag|Ezek|Dani|Hose|Yowe|Amos|" + 
					"Obad|Yona|Mika|Nahu|Haba|Zefa|" + 
					"Haga|Zeka|Mala|Mata|Mari|Luka|" +
					"Yoha|Ibya|Abar|1Aba|2Aba|Abag|" +
					"Abef|Abaf|Abak|1Tes|2Tes|1Tim|" + 
					"2Tim|Tito|File|Abah|Yako|1Pet|" + 
					"2Pet|1Yoh|2Yoh|3Yoh|" + 
					"Yuda|Ibya";
			// Same suffix pattern as English.
			String rwBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.RWANDESE.abbr2(), rwBibleBooksStr, rwBibleBooksRegex, 
					rwBibleBooksAbbr, rwBibleRefRegexSuffix);
			
			// croatian
			String hrBibleBooksStr = "|POSTANAK=1|IZLAZAK=2|LEVITSKI ZAKONIK=3|BROJEVI=4|PONOVLJENI ZAKON=5|JOŠUA=6|" +
					"SUCI=7|RUTA=8|1 SAMUELOVA=9|2 SAMUELOVA=10|1 KRALJEVIMA=11|2 KRALJEVIMA=12|" + 
					"1 LJETOPISA=13|2 LJETOPISA=14|EZRA=15|NEHEMIJA=16|ESTERA=17|JOB=18|" +
					"PSALAM=19|IZREKE=20|PROPOVJEDNIK=21|PJESMA=22|IZAIJA=23|JEREMIJA=24|" +
					"TUŽALJKE=25|EZEKIEL=26|DANIEL=27|HOŠEA=28|JOEL=29|AMOS=30|" +
					"OBADIJA=31|JONA=32|MIHEJ=33|NAHUM=34|HABAKUK=35|SEFANIJA=36|" +
					"HAGAJ=37|ZAHARIJA=38|MALAHIJA=39|MATEJ=40|MARKO=41|LUKA=42|" +
					"IVAN=43|DJELA=44|RIMLJANIMA=45|1 KORINĆANIMA=46|2 KORINĆANIMA=47|GALAĆANIMA=48|" +
					"EFEŽANIMA=49|FILIPLJANIMA=50|KOLOŠANIMA=51|1 SOLUNJANIMA=52|2 SOLUNJANIMA=53|" +
					"1 TIMOTEJU=54|2 TIMOTEJU=55|TITU=56|FILEMONU=57|HEBREJIMA=58|" +
					"JAKOV=59|1 PETROVA=60|2 PETROVA=61|1 IVANOVA=62|2 IVANOVA=63|" +
					"3 IVANOVA=64|JUDA=65|OTKRIVENJE=66|1SAMUELOVA=9|2SAMUELOVA=10|" +
					"1KRALJEVIMA=11|2KRALJEVIMA=12|1LJETOPISA=13|2LJETOPISA=14|1KORINĆANIMA=46|2KORINĆANIMA=47|" +
					"1SOLUNJANIMA=52|2SOLUNJANIMA=53|1TIMOTEJU=54|2TIMOTEJU=55|1PETROVA=60|2PETROVA=61|" +
					"1IVANOVA=62|2IVANOVA=63|3IVANOVA=64|" +
					"STIH=0|STIHA=0|STIHU=0" + 
					
					BOOK_NAME_NUM_PAIR_DELIMITER;
			// The Croatian verse words come last, with the longer forms before stih, so a word
			// such as stihovi is captured whole rather than stopping at stih.
			String hrBibleBooksRegex = "Postanak|Izlazak|Levitski zakonik|Brojevi|" +
					"Ponovljeni zakon|Jošua|Suci|Ruta|1 Samuelova|" +
					"2 Samuelova|1 Kraljevima|2 Kraljevima|" + 
					"1 Ljetopisa|2 Ljetopisa|Ezra|Nehemija|" + 
					"Estera|Job|Psalam|Izreke|" +
					"Propovjednik|Pjesma|Izaija|Jeremija|" + 
					"Tužaljke|Ezekiel|Daniel|Hošea|Joel|Amos|" + 
					"Obadija|Jona|Mihej|Nahum|Habakuk|Sefanija|" + 
					"Hagaj|Zaharija|Malahija|Matej|Marko|Luka|" + 
					"Ivan|Djela|Rimljanima|1 Korinćanima|2 Korinćanima|Galaćanima|" + 
					"Efežanima|Filipljanima|Kološanima|1 Solunjanima|2 Solunjanima|" + 
					"1 Timoteju|2 Timoteju|Titu|Filemonu|Hebrejima|" + 
					"Jakov|1 Petrova|2 Petrova|1 Ivanova|2 Ivanova|" + 
					"3 Ivanova|Juda|Otkrivenje|1Samuelova|2Samuelova|" + 
					"1Kraljevima|2Kraljevima|1Ljetopisa|2Ljetopisa|1Korinćanima|2Korinćanima|" + 
					"1Solunjanima|2Solunjanima|1Timoteju|2Timoteju|1Petrova|2Petrova|" + 
					"1Ivanova|2Ivanova|3Ivanova|" +
					"stiha|stihu|stihovi|stih";
			// abbreviations
			String hrBibleBooksAbbr = "Post|Izla|Levi|Broj|Pono|Jošu|" +
					"Suci|Ruta|1Sam|2Sam|1Kra|2Kra|" + 
					"1Lje|2Lje|Ezra|Nehe|Este|Job|" + 
					"Psal|Izre|Prop|Pjes|Izai|Jere|" + 
					"Tuža|Ezek|Dani|Hoše|Joel|Amos|" + 
					"Obad|Jona|Mihe|Nahu|Haba|Sefa|" + 
					"Haga|Zaha|Mala|Mate|Mark|Luka|" + 
					"Ivan|Djel|Riml|1Kor|2Kor|Gala|" + 
					"Efež|Fili|Kolo|1Sol|2Sol|" + 
					"1Tim|2Tim|Titu|File|Hebr|" + 
					"Jako|1Pet|2Pet|1Iva|2Iva|" + 
					"3Iva|Juda|Otkr";
			// Same suffix pattern as English.
			String hrBibleRefRegexSuffix = " *\\d{1,3}[0-9,\u2013 \u2014-]*" +
					"(: *\\d{1,3}[0-9,\u2013 \u2014-]*)?" +
					"(; *\\d{1,3}:[0-9,\u2013 \u2014-]*)*"; 
			// example: 129:2-3,7-10,13-21; 130:1-6,7-15
			addBibleRefRegexPrefix(LanguageType.CROATIAN.abbr2(), hrBibleBooksStr, hrBibleBooksRegex, 
					hrBibleBooksAbbr, hrBibleRefRegexSuffix);
		}
		
		/**
		 * Stores the four per-language strings under the same code; a second call with the same
		 * code replaces all four. The values are stored as given, with no checks on their format.
		 */
		private static void addBibleRefRegexPrefix(String lang, String bibleBooksStr, String bibleBooksRegex, 
				String bibleBooksAbbr, String bibleRefRegexSuffix) {
			BIBLE_BOOKS_STR_MAP.put(lang, bibleBooksStr);
			BIBLE_BOOK_REGEX_MAP.put(lang, bibleBooksRegex);
			BIBLE_BOOKS_ABBR_MAP.put(lang, bibleBooksAbbr);
			
			// getBibleRefRegex reads this entry together with BIBLE_BOOK_REGEX_MAP, so a language
			// needs both entries to build a full reference pattern.
			BIBLE_REF_REGEX_SUFFIX_MAP.put(lang, bibleRefRegexSuffix);
		}
}
