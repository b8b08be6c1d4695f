/*
 * Holds English book-name data in the same layout as the German constants. There are uppercase
 * NAME=number tables for books 1 to 66 plus a verse entry, mixed-case alternation lists for
 * regular expressions, and patterns for references and keys. English references use a colon
 * between chapter and verse and commas within verse lists.
 */
package com.landenex.mobile.sdarm;

public class BibleLangGlobalsEN {
	/**
	 * Built from "|" + BASE + "|" + DUPES + "|" + XTRA + "|", so every entry is enclosed by pipes,
	 * as in "|JONAH=32|".
	 */
	public static final String BIBLE_BOOKS_STR = "|GENESIS=1|EXODUS=2|LEVITICUS=3|NUMBERS=4|DEUTERONOMY=5|JOSHUA=6|JUDGES=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|1 KINGS=11"
	+ "|2 KINGS=12|1 CHRONICLES=13|2 CHRONICLES=14|EZRA=15|NEHEMIAH=16|ESTHER=17|JOB=18|PSALMS=19|PROVERBS=20|ECCLESIASTES=21|SONG OF SOLOMON=22|ISAIAH=23"
	+ "|JEREMIAH=24|LAMENTATIONS=25|EZEKIEL=26|DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|OBADIAH=31|JONAH=32|MICAH=33|NAHUM=34|HABAKKUK=35|ZEPHANIAH=36|HAGGAI=37"
	+ "|ZECHARIAH=38|MALACHI=39|MATTHEW=40|MARK=41|LUKE=42|JOHN=43|ACTS=44|ROMANS=45|1 CORINTHIANS=46|2 CORINTHIANS=47|GALATIANS=48|EPHESIANS=49|PHILIPPIANS=50"
	+ "|COLOSSIANS=51|1 THESSALONIANS=52|2 THESSALONIANS=53|1 TIMOTHY=54|2 TIMOTHY=55|TITUS=56|PHILEMON=57|HEBREWS=58|JAMES=59|1 PETER=60||2 PETER=61|1 JOHN=62"
	+ "|2 JOHN=63|3 JOHN=64|JUDE=65|REVELATION=66|1SAMUEL=9|2SAMUEL=10|1KINGS=11|2KINGS=12|1CHRONICLES=13|2CHRONICLES=14|1CORINTHIANS=46|2CORINTHIANS=47"
	+ "|1THESSALONIANS=52|2THESSALONIANS=53|1TIMOTHY=54|2TIMOTHY=55|1PETER=60|2PETER=61|1JOHN=62|2JOHN=63|3JOHN=64|VERSES=0|";
	/**
	 * Sixty-six book entries in order; numbered books use a space, as in "1 KINGS=11".
	 */
	public static final String BIBLE_BOOKS_STR_BASE = "GENESIS=1|EXODUS=2|LEVITICUS=3|NUMBERS=4|DEUTERONOMY=5|JOSHUA=6|JUDGES=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|1 KINGS=11"
	+ "|2 KINGS=12|1 CHRONICLES=13|2 CHRONICLES=14|EZRA=15|NEHEMIAH=16|ESTHER=17|JOB=18|PSALMS=19|PROVERBS=20|ECCLESIASTES=21|SONG OF SOLOMON=22|ISAIAH=23"
	+ "|JEREMIAH=24|LAMENTATIONS=25|EZEKIEL=26|DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|OBADIAH=31|JONAH=32|MICAH=33|NAHUM=34|HABAKKUK=35|ZEPHANIAH=36|HAGGAI=37"
	+ "|ZECHARIAH=38|MALACHI=39|MATTHEW=40|MARK=41|LUKE=42|JOHN=43|ACTS=44|ROMANS=45|1 CORINTHIANS=46|2 CORINTHIANS=47|GALATIANS=48|EPHESIANS=49|PHILIPPIANS=50"
	+ "|COLOSSIANS=51|1 THESSALONIANS=52|2 THESSALONIANS=53|1 TIMOTHY=54|2 TIMOTHY=55|TITUS=56|PHILEMON=57|HEBREWS=58|JAMES=59|1 PETER=60||2 PETER=61|1 JOHN=62"
	+ "|2 JOHN=63|3 JOHN=64|JUDE=65|REVELATION=66";
	/**
	 * Each number repeats its spaced twin, so "1KINGS=11" and "1 KINGS=11" map to one book.
	 */
	public static final String BIBLE_BOOKS_STR_DUPES = "1SAMUEL=9|2SAMUEL=10|1KINGS=11|2KINGS=12|1CHRONICLES=13|2CHRONICLES=14|1CORINTHIANS=46|"
		+ "2CORINTHIANS=47|1THESSALONIANS=52|2THESSALONIANS=53|1TIMOTHY=54|2TIMOTHY=55|1PETER=60|2PETER=61|1JOHN=62|2JOHN=63|3JOHN=64";
	/**
	 * Zero falls outside the 1 to 66 book range.
	 */
	public static final String BIBLE_BOOKS_STR_XTRA = "VERSES=0";
	/**
	 * Sixty-six abbreviations in book order: index i is book i+1, so index 6 is "Jud" for
	 * JUDGES=7, and Jude is "Jude" at index 64.
	 */
	public static final String BIBLE_BOOKS_ABBR = "Gen|Exo|Lev|Num|Deu|Jos|Jud|Ruth|1Sam|2Sam|1Ki|2Ki|1Chr|2Chr|Ezra|Neh|Est|Job|Psa|Pro|Eccl|Song|Isa|Jer|Lam|Eze"
		+ "|Dan|Hos|Joel|Amos|Oba|Jon|Mic|Nah|Hab|Zep|Hag|Zec|Mal|Mat|Mark|Luke|John|Acts|Rom|1Cor|2Cor|Gal|Eph|Phil|Col|1Th|2Th|1Ti|2Ti|Tit|Phlm|Heb|Jam|1Pe"
		+ "|2Pe|1Jo|2Jo|3Jo|Jude|Rev";
	/**
	 * Equals the base, dupes and xtra regex lists joined by "|".
	 */
	public static final String BIBLE_BOOKS_REGEX = "Genesis|Exodus|Leviticus|Numbers|Deuteronomy|Joshua|Judges|Ruth|1 Samuel|2 Samuel|1 Kings|2 Kings"
		+ "|1 Chronicles|2 Chronicles|Ezra|Nehemiah|Esther|Job|Psalms|Psalm|Proverbs|Ecclesiastes|Song of Solomon|Isaiah|Jeremiah|Lamentations|Ezekiel|Daniel"
		+ "|Hosea|Joel|Amos|Obadiah|Jonah|Micah|Nahum|Habakkuk|Zephaniah|Haggai|Zechariah|Malachi|Matthew|Mark|Luke|John|Acts|Romans|1 Corinthians"
		+ "|2 Corinthians|Galatians|Ephesians|Philippians|Colossians|1 Thessalonians|2 Thessalonians|1 Timothy|2 Timothy|Titus|Philemon|Hebrews|James|1 Peter"
		+ "|2 Peter|1 John|2 John|3 John|Jude|Revelation|1Samuel|2Samuel|1Kings|2Kings|1Chronicles|2Chronicles|1Corinthians|2Corinthians|1Thessalonians|2Thessalonians"
		+ "|1Timothy|2Timothy|1Peter|2Peter|1John|2John|3John|verses|verse";
	/**
	 * "Psalms" precedes "Psalm" so the leftmost alternative takes the longer spelling first.
	 */
	public static final String BIBLE_BOOKS_REGEX_BASE = "Genesis|Exodus|Leviticus|Numbers|Deuteronomy|Joshua|Judges|Ruth|1 Samuel|2 Samuel|1 Kings|2 Kings"
		+ "|1 Chronicles|2 Chronicles|Ezra|Nehemiah|Esther|Job|Psalms|Psalm|Proverbs|Ecclesiastes|Song of Solomon|Isaiah|Jeremiah|Lamentations|Ezekiel|Daniel"
		+ "|Hosea|Joel|Amos|Obadiah|Jonah|Micah|Nahum|Habakkuk|Zephaniah|Haggai|Zechariah|Malachi|Matthew|Mark|Luke|John|Acts|Romans|1 Corinthians"
		+ "|2 Corinthians|Galatians|Ephesians|Philippians|Colossians|1 Thessalonians|2 Thessalonians|1 Timothy|2 Timothy|Titus|Philemon|Hebrews|James|1 Peter"
		+ "|2 Peter|1 John|2 John|3 John|Jude|Revelation";
	// numbered book names written without a space after the number
	public static final String BIBLE_BOOKS_REGEX_DUPES = "1Samuel|2Samuel|1Kings|2Kings|1Chronicles|2Chronicles|1Corinthians|2Corinthians|1Thessalonians"
		+ "|2Thessalonians|1Timothy|2Timothy|1Peter|2Peter|1John|2John|3John";
	/**
	 * "verses" precedes "verse" so the longer word is tried first.
	 */
	public static final String BIBLE_BOOKS_REGEX_XTRA = "verses|verse";
	/**
	 * Matches a tail such as " 3:16,18; 4:1": " 3" is the chapter, ":16,18" the verses, and ";
	 * 4:1" one further chapter group.
	 */
	public static final String BIBLE_REF_REGEX_SUFFIX = " *\\d{1,3}[0-9,– —-]*(: *\\d{1,3}[0-9,– —-]*)?(; *\\d{1,3}:[0-9,– —-]*)*";
	/**
	 * Matches keys like "43|3|16,18": a book of 1 to 99 and a chapter of 1 to 999 without leading
	 * zeros, then optional verses and "; chapter:verses" groups.
	 */
	public static final String BIBLE_REF_KEY_REGEX = "[1-9]\\d?\\|[1-9]\\d{0,2}[\\|]?(\\d{1,3}[\\d,– —-]*)?(; *\\d{1,3}:[\\d,– —-]*)*";
	/**
	 * Only uppercase ASCII letters and spaces fit the name part, matching the uppercase table
	 * names. An entry like "1 SAMUEL=9" matches only from " SAMUEL=9".
	 */
	public static final String BIBLE_BOOK_STR_REGEX = "[A-Z ]*=[0-9]{1,2}";
}
