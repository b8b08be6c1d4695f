/*
 * Portuguese Bible book data held only as string constants. The tables pair each spelled-out book
 * name with its number in canonical order from 1 to 66. The regex strings list the same names for
 * matching in running text. Three patterns describe one table entry, a chapter-and-verse tail and
 * a bar-joined reference key. Each full string is the BASE, DUPES and XTRA parts joined with bars,
 * so a change to one part has to be copied into the full string by hand.
 */
package com.landenex.mobile.sdarm;

public class BibleLangGlobalsPT {
	/**
	 * Upper-case NAME=number entries with a bar at each end, so every entry, first and last
	 * included, sits between two bars. Two names may share a number: CÂNTICO DOS CÂNTICOS and
	 * CANTARES DE SALOMÃO both give 22. The verse word gives 0, which is outside the book range.
	 */
	public final static String BIBLE_BOOKS_STR = "|GÊNESIS=1|ÊXODO=2|LEVÍTICO=3|NÚMEROS=4|DEUTERONÔMIO=5|JOSUÉ=6|JUÍZES=7|RUTE=8|1 SAMUEL=9|2 SAMUEL=10|1 REIS=11|2 REIS=12|1 CRÔNICAS=13|2 CRÔNICAS=14|ESDRAS=15|NEEMIAS=16|ESTER=17|JÓ=18|SALMOS=19|PROVÉRBIOS=20|ECLESIASTES=21|CÂNTICO DOS CÂNTICOS=22|CANTARES DE SALOMÃO=22|ISAÍAS=23|JEREMIAS=24|LAMENTAÇÕES=25|EZEQUIEL=26|DANIEL=27|OSÉIAS=28|JOEL=29|AMÓS=30|OBADIAS=31|JONAS=32|MIQUÉIAS=33|NAUM=34|HABACUQUE=35|SOFONIAS=36|AGEU=37|ZACARIAS=38|MALAQUIAS=39|MATEUS=40|MARCOS=41|LUCAS=42|JOÃO=43|ATOS=44|ROMANOS=45|1 CORÍNTIOS=46|2 CORÍNTIOS=47|GÁLATAS=48|EFÉSIOS=49|FILIPENSES=50|COLOSSENSES=51|1 TESSALONICENSES=52|2 TESSALONICENSES=53|1 TIMÓTEO=54|2 TIMÓTEO=55|TITO=56|FILEMON=57|HEBREUS=58|TIAGO=59|1 PEDRO=60|2 PEDRO=61|1 JOÃO=62|2 JOÃO=63|3 JOÃO=64|JUDAS=65|APOCALIPSE=66|1SAMUEL=9|2SAMUEL=10|1REIS=11|2REIS=12|1CRÔNICAS=13|2CRÔNICAS=14|1CORÍNTIOS=46|2CORÍNTIOS=47|1TESSALONICENSES=52|2TESSALONICENSES=53|1TIMÓTEO=54|2TIMÓTEO=55|1PEDRO=60|2PEDRO=61|1JOÃO=62|2JOÃO=63|3JOÃO=64|VERSÍCULOS=0|";
	public final static String BIBLE_BOOKS_STR_XTRA = "VERSÍCULOS=0";
	/**
	 * Spellings with no space after the leading digit, such as 1SAMUEL=9 beside 1 SAMUEL=9, so
	 * both written forms give the same number.
	 */
	public final static String BIBLE_BOOKS_STR_DUPES = "1SAMUEL=9|2SAMUEL=10|1REIS=11|2REIS=12|1CRÔNICAS=13|2CRÔNICAS=14|1CORÍNTIOS=46|2CORÍNTIOS=47|1TESSALONICENSES=52|2TESSALONICENSES=53|1TIMÓTEO=54|2TIMÓTEO=55|1PEDRO=60|2PEDRO=61|1JOÃO=62|2JOÃO=63|3JOÃO=64";
	public final static String BIBLE_BOOKS_STR_BASE = "GÊNESIS=1|ÊXODO=2|LEVÍTICO=3|NÚMEROS=4|DEUTERONÔMIO=5|JOSUÉ=6|JUÍZES=7|RUTE=8|1 SAMUEL=9|2 SAMUEL=10|1 REIS=11|2 REIS=12|1 CRÔNICAS=13|2 CRÔNICAS=14|ESDRAS=15|NEEMIAS=16|ESTER=17|JÓ=18|SALMOS=19|PROVÉRBIOS=20|ECLESIASTES=21|CÂNTICO DOS CÂNTICOS=22|CANTARES DE SALOMÃO=22|ISAÍAS=23|JEREMIAS=24|LAMENTAÇÕES=25|EZEQUIEL=26|DANIEL=27|OSÉIAS=28|JOEL=29|AMÓS=30|OBADIAS=31|JONAS=32|MIQUÉIAS=33|NAUM=34|HABACUQUE=35|SOFONIAS=36|AGEU=37|ZACARIAS=38|MALAQUIAS=39|MATEUS=40|MARCOS=41|LUCAS=42|JOÃO=43|ATOS=44|ROMANOS=45|1 CORÍNTIOS=46|2 CORÍNTIOS=47|GÁLATAS=48|EFÉSIOS=49|FILIPENSES=50|COLOSSENSES=51|1 TESSALONICENSES=52|2 TESSALONICENSES=53|1 TIMÓTEO=54|2 TIMÓTEO=55|TITO=56|FILEMON=57|HEBREUS=58|TIAGO=59|1 PEDRO=60|2 PEDRO=61|1 JOÃO=62|2 JOÃO=63|3 JOÃO=64|JUDAS=65|APOCALIPSE=66";
	
	/**
	 * Exactly 66 abbreviations in book order with no synonyms, so entry N, counted from 1, is book
	 * N: Gên is 1, João is 43 and Apo is 66.
	 */
	public final static String BIBLE_BOOKS_ABBR = "Gên|Êxo|Lev|Núm|Deu|Jos|Juí|Rute|1Sam|2Sam|1Rei|2Rei|1Crô|2Crô|Esd|Neem|Est|Jó|Sal|Pro|Ecl|Cân|Isa|Jer|Lam|Eze|Dan|Osé|Joel|Amós|Oba|Jon|Miq|Naum|Hab|Sof|Ageu|Zac|Mal|Mat|Mar|Luc|João|Atos|Rom|1Cor|2Cor|Gál|Efé|Fil|Col|1Tes|2Tes|1Tim|2Tim|Tito|Flm|Heb|Tiag|1Pe|2Pe|1Jo|2Jo|3Jo|Jud|Apo";
	/**
	 * Alternatives are tried left to right, so Salmos comes before Salmo and versículos before
	 * versículo. Swapping them would let the shorter word match first and leave the final s
	 * unmatched.
	 */
	public final static String BIBLE_BOOKS_REGEX = "Gênesis|Êxodo|Levítico|Números|Deuteronômio|Josué|Juízes|Rute|1 Samuel|2 Samuel|1 Reis|2 Reis|1 Crônicas|2 Crônicas|Esdras|Neemias|Ester|Jó|Salmos|Salmo|Provérbios|Eclesiastes|Cântico dos Cânticos|Cantares de Salomão|Isaías|Jeremias|Lamentações|Ezequiel|Daniel|Oséias|Joel|Amós|Obadias|Jonas|Miquéias|Naum|Habacuque|Sofonias|Ageu|Zacarias|Malaquias|Mateus|Marcos|Lucas|João|Atos|Romanos|1 Coríntios|2 Coríntios|Gálatas|Efésios|Filipenses|Colossenses|1 Tessalonicenses|2 Tessalonicenses|1 Timóteo|2 Timóteo|Tito|Filemon|Hebreus|Tiago|1 Pedro|2 Pedro|1 João|2 João|3 João|Judas|Apocalipse|1Samuel|2Samuel|1Reis|2Reis|1Crônicas|2Crônicas|1Coríntios|2Coríntios|1Tessalonicenses|2Tessalonicenses|1Timóteo|2Timóteo|1Pedro|2Pedro|1João|2João|3João|versículos|versículo";
	public final static String BIBLE_BOOKS_REGEX_BASE = "Gênesis|Êxodo|Levítico|Números|Deuteronômio|Josué|Juízes|Rute|1 Samuel|2 Samuel|1 Reis|2 Reis|1 Crônicas|2 Crônicas|Esdras|Neemias|Ester|Jó|Salmos|Salmo|Provérbios|Eclesiastes|Cântico dos Cânticos|Cantares de Salomão|Isaías|Jeremias|Lamentações|Ezequiel|Daniel|Oséias|Joel|Amós|Obadias|Jonas|Miquéias|Naum|Habacuque|Sofonias|Ageu|Zacarias|Malaquias|Mateus|Marcos|Lucas|João|Atos|Romanos|1 Coríntios|2 Coríntios|Gálatas|Efésios|Filipenses|Colossenses|1 Tessalonicenses|2 Tessalonicenses|1 Timóteo|2 Timóteo|Tito|Filemon|Hebreus|Tiago|1 Pedro|2 Pedro|1 João|2 João|3 João|Judas|Apocalipse";
	public final static String BIBLE_BOOKS_REGEX_XTRA = "versículos|versículo";
	public final static String BIBLE_BOOKS_REGEX_DUPES = "1Samuel|2Samuel|1Reis|2Reis|1Crônicas|2Crônicas|1Coríntios|2Coríntios|1Tessalonicenses|2Tessalonicenses|1Timóteo|2Timóteo|1Pedro|2Pedro|1João|2João|3João";
	/**
	 * Matches one table entry: letters of any script and spaces, then '=', then one or two digits,
	 * as in GÊNESIS=1 or APOCALIPSE=66.
	 */
	public final static String BIBLE_BOOK_STR_REGEX = "[\\p{L} ]*=[0-9]{1,2}";
	/**
	 * Takes optional spaces and a chapter of one to three digits, then digits, commas, the letter
	 * e, dashes and spaces. An optional colon with verses follows, then any number of ';
	 * chapter:verses' groups. For example, ' 3:16-18; 4:2' matches as a space, 3, ':16-18' and
	 * then '; 4:2'.
	 */
	public final static String BIBLE_REF_REGEX_SUFFIX = " *\\d{1,3}[0-9,e– —-]*(: *\\d{1,3}[0-9,e– —-]*)?(; *\\d{1,3}:[0-9,e– —-]*)*";
	/**
	 * Takes a book from 1 to 99 with no leading zero, a bar, a chapter from 1 to 999, then an
	 * optional bar, verses and '; chapter:verses' groups. Both 43|3|16 and 43|3 match, but a key
	 * starting with 0, the number of the verse word, never does.
	 */
	public final static String BIBLE_REF_KEY_REGEX = "[1-9]\\d?\\|[1-9]\\d{0,2}[\\|]?(\\d{1,3}[\\d,e– —-]*)?(; *\\d{1,3}:[\\d,e– —-]*)*";
}
