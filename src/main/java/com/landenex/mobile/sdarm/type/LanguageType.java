/*
 * Maps each supported language to a two-letter code and a display name, which is often the native
 * name followed by the English one. activeSblLanguages sorts every constant with
 * LanguageTypeComparator and then appends LanguageGlobals.EXT_SBL_LANGS unsorted.
 * activeBeliefsLanguages returns a fixed subset of eight languages. fromAbbr2 and fromFullName
 * scan values() for an exact match and return null otherwise.
 */
package com.landenex.mobile.sdarm.type;

import com.landenex.mobile.sdarm.LanguageGlobals;
import com.landenex.mobile.sdarm.util.LanguageTypeComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum LanguageType {
	BULGARIAN("bg", "\u0431\u044A\u043B\u0433\u0430\u0440\u0441\u043A\u0438 \u0435\u0437\u0438\u043A (Bulgarian)"),
	CEBUANO("pc", "Cebuano"),
	CHICHEWA("ny", "Chichewa"),
	CHINESE("zh", "\u4E2D\u6587 (Zh\u014Dngw\u00E9n - Chinese)"),
	CROATIAN("hr", "Hrvatski (Croatian)"),
	CZECH("cs", "\u010Ce\u0161tina (Czech)"),
	DUTCH("nl", "Nederlands (Dutch)"),
	ENGLISH("en", "English"),
	FIJIAN("fj", "Fijian"),
	FINNISH("fi", "Suomi (Finnish)"),
	FRENCH("fr", "Fran\u00E7ais (French)"),
	GERMAN("de", "Deutsch (German)"),
	HUNGARIAN("hu", "Magyar (Hungarian)"),
	ILOCANO("il", "Ilocano"),
	INDONESIAN("id", "Bahasa Indonesia"),
	ITALIAN("it", "Italiano"),
	JAPANESE("ja", "\u65E5\u672C\u8A9E (Japanese)"),
	KOREAN("ko", "\uD55C\uAD6D\uC5B4 (Korean)"),
	NICARAGUA("mi", "M\u00EDskitu"),
	MACEDONIAN("mk", "\u043C\u0430\u043A\u0435\u0434\u043E\u043D\u0441\u043A\u0438 (Macedonian)"),
	MALAGASY("mg", "Malagasy"),
	PORTUGUESE("pt", "Portugu\u00EAs (Brazil)"),
	ROMANIAN("ro", "Rom\u00E2n\u0103 (Romanian)"),
	RUSSIAN("ru", "P\u0443\u0441\u0441\u043A\u0438\u0439 (Russian)"),
	RWANDESE("rw", "Ikinyarwanda (Rwandese)"),
	SAMOAN("sm", "S\u0101moan"),
	SERBIAN("sr", "\u0421\u0440\u043F\u0441\u043A\u0438 (Serbian)"),
	SPANISH("es", "Espa\u00F1ol (Spanish)"),
	TAMIL("ta", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd (Tamil)"),
	TAGALOG("tl", "Tagalog"),
	UKRAINIAN("uk", "\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430 (Ukrainian)"),
	ZULU("zu", "IsiZulu (Zulu)");

	private final String	abbr2;
	private final String	fullName;

	private LanguageType(String abbr2, String fullName) {
		this.abbr2 = abbr2;
		this.fullName = fullName;
	}

	public String abbr2() {
		return abbr2;
	}

	public String fullName() {
		return fullName;
	}

	/**
	 * Sorting happens before the extra languages are appended, so those keep their own order at
	 * the end; any constant also listed there appears twice.
	 */
	public static List<LanguageType> activeSblLanguages() {
		List<LanguageType> l = new ArrayList<LanguageType>();
		l.addAll(Arrays.asList(LanguageType.values()));
		Collections.sort(l, new LanguageTypeComparator());
		l.addAll(LanguageGlobals.EXT_SBL_LANGS);
		return l;
	}

	public static List<LanguageType> activeBeliefsLanguages() {
		LanguageType[] langs = { GERMAN, ENGLISH, SPANISH, DUTCH,
				PORTUGUESE, ROMANIAN, RUSSIAN, RWANDESE};
		// Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(langs);
	}


	/**
	 * The comparison is case-sensitive, so "EN" finds nothing and returns null.
	 */
	public static LanguageType fromAbbr2(String abbr2) {
		for (LanguageType x : LanguageType.values()) {
			if (x.abbr2().equals(abbr2)) {
				return x;
			}
		}
		return null;
	}

	public static LanguageType fromFullName(String fullName) {
		for (LanguageType x : LanguageType.values()) {
			if (x.fullName().equals(fullName)) {
				return x;
			}
		}
		return null;
	}

}
