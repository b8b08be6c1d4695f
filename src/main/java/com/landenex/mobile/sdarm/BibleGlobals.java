/*
 * Defines shared constants: the default key "1|1|1|en", built by joining four fields with the "|"
 * delimiter, plus a "#" delimiter, the limit 15 and a three-space indentation.
 */
package com.landenex.mobile.sdarm;

public class BibleGlobals {
	public static final String BIBLE_REF_KEY_DELIMITER = "|";
	public static final String BIBLE_REF_HISTORY_DELIMITER = "#";
	public static final int BIBLE_REF_HISTORY_LIMIT = 15;
	public static final String DEFAULT_BIBLE_REF_KEY = "1" + BIBLE_REF_KEY_DELIMITER
		+ "1" + BIBLE_REF_KEY_DELIMITER
		+ "1" + BIBLE_REF_KEY_DELIMITER
		+ "en";
	public static final String VERSE_INDENTATION = "   ";
}
