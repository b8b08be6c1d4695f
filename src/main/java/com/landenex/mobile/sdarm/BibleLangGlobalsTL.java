/*
 * Holds constant strings for recognising Bible book names and references in a second language and
 * for mapping names to book numbers 1 to 66. Names come as mixed-case regex alternations and as
 * upper-case NAME=number tables. Each is also split into _BASE, _DUPES and _XTRA pieces which,
 * joined with |, hold the same entries. The two reference regexes match only the numeric part of a
 * reference, either as a pipe-separated key or as written chapter and verse text. There is no
 * state or behaviour, only public static final Strings.
 */
package com.landenex.mobile.sdarm;

public class BibleLangGlobalsTL {

	/**
	 * Regex alternation is tried left to right at each position. Spaced and unspaced numbered
	 * forms are both listed, so "1 Juan" and "1Juan" both match.
	 */
	public static final String BIBLE_BOOKS_REGEX =	// These regular expressions are not intended for parsing only for use as regexes.
	"Genesis|Exodo|Levitico|Bilang|Deuteronomio|Josue|Hukom|Ruth|1 Samuel|2 Samuel|" +   
	"1 Hari|2 Hari|1 Paralipomeno|2 Paralipomeno|Ezra|Nehemias|Ester|Job|Awit|Kawikaan|Mangangaral|Awit|" +  
	"Isaias|Jeremias|Panaghoy|Ezekiel|Daniel|Hosea|Joel|Amos|Obadias|Jonas|Mikas|" +
	"Nahum|Habacuc|Sofonias|Hagai|Zacarias|Malakias|" +
	"Mateo|Marcos|Lucas|Juan|Gawa|" +
	"Roma|1 Corinto|2 Corinto|Galacia|Efeso|Filipos|Colosas|" +
	"1 Tesalonica|2 Tesalonica|1 Timoteo|2 Timoteo|Tito|Filemon|Hebreo|Santiago|" +
	"1 Pedro|2 Pedro|1 Juan|2 Juan|3 Juan|Judas|Pahayag|" +
	
	// Now with all the spaces removed
	"1Samuel|2Samuel|" +  
	"1Hari|2Hari|1Paralipomeno|2Paralipomeno|" +				
	"1Corinto|2Corinto|1Tesalonica|2Tesalonica|1Timoteo|2Timoteo|" +
	"1Pedro|2Pedro|1Juan|2Juan|3Juan|" +
	
	// Words used in Bible Text
	"berso|bersikulo"
		;
	
	
	/**
	 * Abbreviations in the same order as BIBLE_BOOKS_REGEX, mostly four-letter prefixes, with
	 * "Job" kept whole; numbered books are written as a digit then letters with no space, e.g.
	 * 1Cor.
	 */
	public static final String BIBLE_BOOKS_ABBR =
	"Gene|Exod|Levi|Bila|Deut|Josu|Huko|Ruth|1Sam|2Sam|" +           
    "1Har|2Har|1Par|2Par|Ezra|Nehe|Este|Job|Awit|Kawi|Mang|Awit|" +  
    "Isai|Jere|Pana|Ezek|Dani|Hose|Joel|Amos|Obad|Jona|Mika|" +
    "Nahu|Haba|Sofo|Haga|Zaca|Mala|" +
    "Mate|Marc|Luca|Juan|Gawa|" +
    "Roma|1Cor|2Cor|Gala|Efes|Fili|Colo|" +
    "1Tes|2Tes|1Tim|2Tim|Tito|File|Hebr|Sant|" +
    "1Ped|2Ped|1Jua|2Jua|3Jua|Juda|Paha";

  
	// Starts and ends with a |, the entries are separated by a |
	// and each is NAME=book number (1 to 66 for the 66 books,
	// 0 for words that are not books)
	public static final String BIBLE_BOOKS_STR =
		"|GENESIS=1|EXODO=2|LEVITICO=3|BILANG=4|DEUTERONOMIO=5|JOSUE=6|HUKOM=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|" +   
		"1 HARI=11|2 HARI=12|1 PARALIPOMENO=13|2 PARALIPOMENO=14|EZRA=15|NEHEMIAS=16|ESTER=17|JOB=18|AWIT=19|KAWIKAAN=20|MANGANGARAL=21|AWIT=22|" +  
		"ISAIAS=23|JEREMIAS=24|PANAGHOY=25|EZEKIEL=26|DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|OBADIAS=31|JONAS=32|MIKAS=33|" +
		"NAHUM=34|HABACUC=35|SOFONIAS=36|HAGAI=37|ZACARIAS=38|MALAKIAS=39|" +
		"MATEO=40|MARCOS=41|LUCAS=42|JUAN=43|GAWA=44|" +
		"ROMA=45|1 CORINTO=46|2 CORINTO=47|GALACIA=48|EFESO=49|FILIPOS=50|COLOSAS=51|" +
		"1 TESALONICA=52|2 TESALONICA=53|1 TIMOTEO=54|2 TIMOTEO=55|TITO=56|FILEMON=57|HEBREO=58|SANTIAGO=59|" +
		"1 PEDRO=60|2 PEDRO=61|1 JUAN=62|2 JUAN=63|3 JUAN=64|JUDAS=65|PAHAYAG=66|" +
		// Now with all the spaces removed
		"1SAMUEL=9|2SAMUEL=10|" +
		"1HARI=11|2HARI=12|1PARALIPOMENO=13|2PARALIPOMENO=14|" +
		"1CORINTO=46|2CORINTO=47|1TESALONICA=52|2TESALONICA=53|1TIMOTEO=54|2TIMOTEO=55|" +
		"1PEDRO=60|2PEDRO=61|1JUAN=62|2JUAN=63|3JUAN=64|" +
		// Words used in Bible Text
		"BERSIKULO=0|"
		;
	
	/**
	 * Key form book|chapter|verses: the book is 1-99 and the chapter 1-999, neither with a leading
	 * zero. The second pipe and the verses are optional, and more "; chapter:verses" groups may
	 * follow; e.g. "43|3|16" reads as book 43, chapter 3, verse 16.
	 */
	public static final String BIBLE_REF_KEY_REGEX = "[1-9]\\d?\\|[1-9]\\d{0,2}[\\|]?(\\d{1,3}[\\d,– —-]*)?(; *\\d{1,3}:[\\d,– —-]*)*";
	/**
	 * Chapter and optional ":" verse text, then more "; chapter:verses" groups, with digits,
	 * commas, spaces, hyphens and en or em dashes allowed in each run; e.g. " 5:1-3; 6:2" matches
	 * in full.
	 */
	public static final String BIBLE_REF_REGEX_SUFFIX = 	" *\\d{1,3}[0-9,– —-]*(: *\\d{1,3}[0-9,– —-]*)?(; *\\d{1,3}:[0-9,– —-]*)*";
	/**
	 * Spaced book entries only, without the outer pipes of BIBLE_BOOKS_STR, so the first and last
	 * entries have no pipe beside them.
	 */
	public static final String BIBLE_BOOKS_STR_BASE = "GENESIS=1|EXODO=2|LEVITICO=3|BILANG=4|DEUTERONOMIO=5|JOSUE=6|HUKOM=7|RUTH=8|1 SAMUEL=9|2 SAMUEL=10|" +   
			"1 HARI=11|2 HARI=12|1 PARALIPOMENO=13|2 PARALIPOMENO=14|EZRA=15|NEHEMIAS=16|ESTER=17|JOB=18|AWIT=19|KAWIKAAN=20|MANGANGARAL=21|AWIT=22|" +  
			"ISAIAS=23|JEREMIAS=24|PANAGHOY=25|EZEKIEL=26|DANIEL=27|HOSEA=28|JOEL=29|AMOS=30|OBADIAS=31|JONAS=32|MIKAS=33|" +
			"NAHUM=34|HABACUC=35|SOFONIAS=36|HAGAI=37|ZACARIAS=38|MALAKIAS=39|" +
			"MATEO=40|MARCOS=41|LUCAS=42|JUAN=43|GAWA=44|" +
			"ROMA=45|1 CORINTO=46|2 CORINTO=47|GALACIA=48|EFESO=49|FILIPOS=50|COLOSAS=51|" +
			"1 TESALONICA=52|2 TESALONICA=53|1 TIMOTEO=54|2 TIMOTEO=55|TITO=56|FILEMON=57|HEBREO=58|SANTIAGO=59|" +
			"1 PEDRO=60|2 PEDRO=61|1 JUAN=62|2 JUAN=63|3 JUAN=64|JUDAS=65|PAHAYAG=66" 	;
	/**
	 * Unspaced spellings carry the numbers of their spaced forms, e.g. 1CORINTO=46 and 1
	 * CORINTO=46.
	 */
	public static final String BIBLE_BOOKS_STR_DUPES = 	"1SAMUEL=9|2SAMUEL=10|" +   
			"1HARI=11|2HARI=12|1PARALIPOMENO=13|2PARALIPOMENO=14|" +
			"1CORINTO=46|2CORINTO=47|1TESALONICA=52|2TESALONICA=53|1TIMOTEO=54|2TIMOTEO=55|" +  
			"1PEDRO=60|2PEDRO=61|1JUAN=62|2JUAN=63|3JUAN=64";
	/**
	 * A non-book word mapped to 0, kept apart from the 1-66 book entries.
	 */
	public static final String BIBLE_BOOKS_STR_XTRA = 	
			// Words used in Bible Text
			"BERSIKULO=0"
			;
	
	/**
	 * Mixed-case names in the same order as BIBLE_BOOKS_STR_BASE; joined by | with the DUPES and
	 * XTRA strings, this gives BIBLE_BOOKS_REGEX.
	 */
	public static final String BIBLE_BOOKS_REGEX_BASE =
			"Genesis|Exodo|Levitico|Bilang|Deuteronomio|Josue|Hukom|Ruth|1 Samuel|2 Samuel|" +   
			"1 Hari|2 Hari|1 Paralipomeno|2 Paralipomeno|Ezra|Nehemias|Ester|Job|Awit|Kawikaan|Mangangaral|Awit|" +  
			"Isaias|Jeremias|Panaghoy|Ezekiel|Daniel|Hosea|Joel|Amos|Obadias|Jonas|Mikas|" +
			"Nahum|Habacuc|Sofonias|Hagai|Zacarias|Malakias|" +
			"Mateo|Marcos|Lucas|Juan|Gawa|" +
			"Roma|1 Corinto|2 Corinto|Galacia|Efeso|Filipos|Colosas|" +
			"1 Tesalonica|2 Tesalonica|1 Timoteo|2 Timoteo|Tito|Filemon|Hebreo|Santiago|" +
			"1 Pedro|2 Pedro|1 Juan|2 Juan|3 Juan|Judas|Pahayag" 
			;
	/**
	 * Unspaced numbered forms, so that text such as "2Pedro" is matched too.
	 */
	public static final String BIBLE_BOOKS_REGEX_DUPES = "1Samuel|2Samuel|" +
			"1Hari|2Hari|1Paralipomeno|2Paralipomeno|" +
			"1Corinto|2Corinto|1Tesalonica|2Tesalonica|1Timoteo|2Timoteo|" +
			"1Pedro|2Pedro|1Juan|2Juan|3Juan";
	/**
	 * Non-book words, kept separate so that book-only patterns can leave them out.
	 */
	public static final String BIBLE_BOOKS_REGEX_XTRA = 
			// Words used in Bible Text
			"berso|bersikulo"
			;
	
	/**
	 * One entry of letters and spaces, "=", then one or two digits. An entry that starts with a
	 * digit, such as "1 JUAN=62", matches only from the space onward.
	 */
	public static final String BIBLE_BOOK_STR_REGEX = "[\\p{L} ]*=[0-9]{1,2}"; // e.g. MARCOS=41
	
}
