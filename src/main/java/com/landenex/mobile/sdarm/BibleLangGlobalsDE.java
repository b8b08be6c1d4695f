/*
 * Holds German book-name data as string constants. Some are pipe-separated NAME=number tables
 * mapping uppercase names to book numbers 1 to 66. Others are mixed-case alternation lists for
 * regular expressions, plus patterns for chapter-and-verse text and keys. Each combined constant
 * is built from three parts in order: the base list, then the unspaced spellings such as "1Mose",
 * then the verse entry.
 */
package com.landenex.mobile.sdarm;

public class BibleLangGlobalsDE {
	/**
	 * Equals "|" + BIBLE_BOOKS_STR_BASE + "|" + BIBLE_BOOKS_STR_DUPES + "|" + BIBLE_BOOKS_STR_XTRA
	 * + "|". The outer pipes put a delimiter on both sides of every entry, so "|JONA=32|" appears
	 * whole.
	 */
	public static final String BIBLE_BOOKS_STR = "|1. MOSE=1|2. MOSE=2|3. MOSE=3|4. MOSE=4|5. MOSE=5|JOSUA=6|RICHTER=7|RUT=8|1. SAMUEL=9|2. SAMUEL=10|1. KÖNIGE=11|2. KÖNIGE=12|1. CHRONIK=13"
	+ "|2. CHRONIK=14|ESRA=15|NEHEMIA=16|ESTER=17|HIOB=18|PSALM=19|SPRUECHE=20|PREDIGER=21|HOHELIED=22|JESAJA=23|JEREMIA=24|KLAGELIEDER=25|HESEKIEL=26|DANIEL=27|HOSEA=28"
	+ "|JOEL=29|AMOS=30|OBADJA=31|JONA=32|MICHA=33|NAHUM=34|HABAKUK=35|ZEPHANJA=36|HAGGAI=37|SACHARJA=38|MALEACHI=39|MATTHÄUS=40|MARKUS=41|LUKAS=42|JOHANNES=43"
	+ "|APOSTELGESCHICHTE=44|RÖMER=45|1. KORINTHER=46|2. KORINTHER=47|GALATER=48|EPHESER=49|PHILIPPER=50|KOLOSSER=51|1. THESSALONICHER=52|2. THESSALONICHER=53"
	+ "|1. TIMOTHEUS=54|2. TIMOTHEUS=55|TITUS=56|PHILEMON=57|HEBRÄER=58|JAKOBUS=59|1. PETRUS=60|2. PETRUS=61|1. JOHANNES=62|2. JOHANNES=63|3. JOHANNES=64"
	+ "|JUDAS=65|OFFENBARUNG=66|1MOSE=1|2MOSE=2|3MOSE=3|4MOSE=4|5MOSE=5|1SAMUEL=9|2SAMUEL=10|1KÖNIGE=11|2KÖNIGE=12|1CHRONIK=13|2CHRONIK=14|1KORINTHER=46"
	+ "|2KORINTHER=47|1THESSALONICHER=52|2THESSALONICHER=53|1TIMOTHEUS=54|2TIMOTHEUS=55|1PETRUS=60|2PETRUS=61|1JOHANNES=62|2JOHANNES=63|3JOHANNES=64|VERSE=0|";
	/**
	 * Sixty-six entries in book order with no outer pipes; numbered books take a period and a
	 * space, as in "2. SAMUEL=10".
	 */
	public static final String BIBLE_BOOKS_STR_BASE = "1. MOSE=1|2. MOSE=2|3. MOSE=3|4. MOSE=4|5. MOSE=5|JOSUA=6|RICHTER=7|RUT=8|1. SAMUEL=9|2. SAMUEL=10|1. KÖNIGE=11|2. KÖNIGE=12|1. CHRONIK=13"
	+ "|2. CHRONIK=14|ESRA=15|NEHEMIA=16|ESTER=17|HIOB=18|PSALM=19|SPRUECHE=20|PREDIGER=21|HOHELIED=22|JESAJA=23|JEREMIA=24|KLAGELIEDER=25|HESEKIEL=26|DANIEL=27|HOSEA=28"
	+ "|JOEL=29|AMOS=30|OBADJA=31|JONA=32|MICHA=33|NAHUM=34|HABAKUK=35|ZEPHANJA=36|HAGGAI=37|SACHARJA=38|MALEACHI=39|MATTHÄUS=40|MARKUS=41|LUKAS=42|JOHANNES=43"
	+ "|APOSTELGESCHICHTE=44|RÖMER=45|1. KORINTHER=46|2. KORINTHER=47|GALATER=48|EPHESER=49|PHILIPPER=50|KOLOSSER=51|1. THESSALONICHER=52|2. THESSALONICHER=53"
	+ "|1. TIMOTHEUS=54|2. TIMOTHEUS=55|TITUS=56|PHILEMON=57|HEBRÄER=58|JAKOBUS=59|1. PETRUS=60|2. PETRUS=61|1. JOHANNES=62|2. JOHANNES=63|3. JOHANNES=64"
	+ "|JUDAS=65|OFFENBARUNG=66";
	/**
	 * Each number repeats the one for the spaced spelling, so "1KORINTHER=46" and "1.
	 * KORINTHER=46" name the same book.
	 */
	public static final String BIBLE_BOOKS_STR_DUPES = "1MOSE=1|2MOSE=2|3MOSE=3|4MOSE=4|5MOSE=5|1SAMUEL=9|2SAMUEL=10|1KÖNIGE=11|2KÖNIGE=12|1CHRONIK=13|2CHRONIK=14|1KORINTHER=46"
		+ "|2KORINTHER=47|1THESSALONICHER=52|2THESSALONICHER=53|1TIMOTHEUS=54|2TIMOTHEUS=55|1PETRUS=60|2PETRUS=61|1JOHANNES=62|2JOHANNES=63|3JOHANNES=64";
	/**
	 * Number 0 lies outside the book range 1 to 66, and the leading [1-9] of BIBLE_REF_KEY_REGEX
	 * never accepts it.
	 */
	public static final String BIBLE_BOOKS_STR_XTRA = "VERSE=0";
	/**
	 * Sixty-six abbreviations in book-number order: zero-based index i belongs to book i+1, so
	 * index 42 is "Joh" for JOHANNES=43.
	 */
	public static final String BIBLE_BOOKS_ABBR = "1Mos|2Mos|3Mos|4Mos|5Mos|Jos|Ric|Rut|1Sam|2Sam|1Kön|2Kön|1Chr|2Chr|Esra|Neh|Est|Hiob|Psa|Spr|Pre|Hoh"
		+ "|Jes|Jer|Kla|Hes|Dan|Hos|Joel|Amos|Oba|Jona|Mic|Nah|Hab|Zep|Hag|Sac|Mal|Mat|Mar|Luk|Joh|Apo|Röm|1Kor|2Kor|Gal|Eph|Phil|Kol|1Th"
		+ "|2Th|1Tim|2Tim|Tit|Phlm|Heb|Jak|1Pet|2Pet|1Joh|2Joh|3Joh|Jud|Off";
	/**
	 * Equals the base, dupes and xtra regex constants joined by "|". The unescaped "." in names
	 * like "1. Mose" matches any character in a pattern.
	 */
	public static final String BIBLE_BOOKS_REGEX = "1. Mose|2. Mose|3. Mose|4. Mose|5. Mose|Josua|Richter|Rut|1. Samuel|2. Samuel|1. Könige|2. Könige|1. Chronik"
		+ "|2. Chronik|Esra|Nehemia|Ester|Hiob|Psalm|Psalmen|Sprueche|Prediger|Hohelied|Jesaja|Jeremia|Klagelieder|Hesekiel|Daniel|Hosea|Joel|Amos"
		+ "|Obadja|Jona|Micha|Nahum|Habakuk|Zephanja|Haggai|Sacharja|Maleachi|Matthäus|Markus|Lukas|Johannes|Apostelgeschichte|Römer|1. Korinther"
		+ "|2. Korinther|Galater|Epheser|Philipper|Kolosser|1. Thessalonicher|2. Thessalonicher|1. Timotheus|2. Timotheus|Titus|Philemon"
		+ "|Hebräer|Jakobus|1. Petrus|2. Petrus|1. Johannes|2. Johannes|3. Johannes|Judas|Offenbarung|1Mose|2Mose|3Mose|4Mose|5Mose|1Samuel"
		+ "|2Samuel|1Könige|2Könige|1Chronik|2Chronik|1Korinther|2Korinther|1Thessalonicher|2Thessalonicher|1Timotheus|2Timotheus|1Petrus"
		+ "|2Petrus|1Johannes|2Johannes|3Johannes|verses|verse";
	public static final String BIBLE_BOOKS_REGEX_BASE = "1. Mose|2. Mose|3. Mose|4. Mose|5. Mose|Josua|Richter|Rut|1. Samuel|2. Samuel|1. Könige|2. Könige|1. Chronik"
		+ "|2. Chronik|Esra|Nehemia|Ester|Hiob|Psalm|Psalmen|Sprueche|Prediger|Hohelied|Jesaja|Jeremia|Klagelieder|Hesekiel|Daniel|Hosea|Joel|Amos"
		+ "|Obadja|Jona|Micha|Nahum|Habakuk|Zephanja|Haggai|Sacharja|Maleachi|Matthäus|Markus|Lukas|Johannes|Apostelgeschichte|Römer|1. Korinther"
		+ "|2. Korinther|Galater|Epheser|Philipper|Kolosser|1. Thessalonicher|2. Thessalonicher|1. Timotheus|2. Timotheus|Titus|Philemon"
		+ "|Hebräer|Jakobus|1. Petrus|2. Petrus|1. Johannes|2. Johannes|3. Johannes|Judas|Offenbarung";
	// numbered book names written without a space after the number
	public static final String BIBLE_BOOKS_REGEX_DUPES = "1Mose|2Mose|3Mose|4Mose|5Mose|1Samuel|2Samuel|1Könige|2Könige|1Chronik"
		+ "|2Chronik|1Korinther|2Korinther|1Thessalonicher|2Thessalonicher|1Timotheus|2Timotheus|1Petrus|2Petrus|1Johannes|2Johannes|3Johannes";
	/**
	 * Alternation tries options left to right, so "verses" comes first and is not cut short to
	 * "verse".
	 */
	public static final String BIBLE_BOOKS_REGEX_XTRA = "verses|verse";
	/**
	 * Matches a German chapter-and-verse tail, which uses a comma between chapter and verse and
	 * "und" as a joiner. In " 3,16-18; 4,1", " 3" is the chapter, ",16-18" the verse part and ";
	 * 4,1" one extra chapter group.
	 */
	public static final String BIBLE_REF_REGEX_SUFFIX = " *\\d{1,3}([0-9\\.– —-]*(und)*)*(, *\\d{1,3}[0-9\\.– —-]*(und)*)?(; *\\d{1,3},[0-9\\.– —-]*(und)*)*";
	/**
	 * Matches book|chapter with optional verses: book 1 to 99, chapter 1 to 999, with no leading
	 * zero in either. For example, "43|3|16-18" reads as book 43, chapter 3, verses 16-18.
	 */
	public static final String BIBLE_REF_KEY_REGEX = "[1-9]\\d?\\|[1-9]\\d{0,2}[\\|]?(\\d{1,3}[\\d\\.– —-]*(und)*)?(; *\\d{1,3},[\\d\\.– —-]*(und)*)*";
	/**
	 * The name part takes Unicode letters and spaces, so "KÖNIGE" fits, but digits and periods do
	 * not. An entry like "1. MOSE=1" therefore matches only from " MOSE=1".
	 */
	public static final String BIBLE_BOOK_STR_REGEX = "[\\p{L} ]*=[0-9]{1,2}";
}
