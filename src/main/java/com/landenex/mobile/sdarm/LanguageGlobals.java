/*
 * Class loading fills the active SBL language list in a fixed order and builds a letter map.
 * CHAR_MAP maps the first seven letters of the Latin, Cyrillic and Hangul sequences, position by
 * position, to "a" through "g". EXT_SBL_LANGS starts empty; InitApplication.loadExtLanguages adds
 * to it only languages that are not already in ACTIVE_SBL_LANGS.
 */
package com.landenex.mobile.sdarm;

import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The language globals contain the active SBL languages, the
 * SBL languages added from external settings, and a map from
 * other alphabets' first letters to the English ones.
 */
public class LanguageGlobals {

	/**
	 * Membership is tested with indexOf, so list order only affects iteration, not lookups.
	 */
	public static final List<LanguageType> ACTIVE_SBL_LANGS = new ArrayList<LanguageType>();
	
	/* SBL languages added from external settings */
	public static List<LanguageType> EXT_SBL_LANGS = new ArrayList<LanguageType>();
	
	private final static String CLASSNAME = LanguageGlobals.class.getSimpleName();
	/**
	 * Example: "в" is third in its sequence, so it maps to "c"; "다" also maps to "c", and each
	 * Latin letter maps to itself.
	 */
	public static Map<String, String> CHAR_MAP = new HashMap<String, String>();
	/**
	 * Declared above the static block, so it is initialized before initCharMap reads it.
	 */
	private static final String[] CHARS_ENG = new String[] { "a", "b", "c", "d", "e", "f", "g" };
	
	static {
		/* active languages */
		initValidLangs();
		
		/* char map */
		initCharMap();
	}
	
	private static void initValidLangs() {
		ACTIVE_SBL_LANGS.add(LanguageType.INDONESIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.CEBUANO);
		ACTIVE_SBL_LANGS.add(LanguageType.GERMAN);
		ACTIVE_SBL_LANGS.add(LanguageType.ENGLISH);
		ACTIVE_SBL_LANGS.add(LanguageType.SPANISH);
		ACTIVE_SBL_LANGS.add(LanguageType.FRENCH);
		ACTIVE_SBL_LANGS.add(LanguageType.CROATIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.ILOCANO);
		ACTIVE_SBL_LANGS.add(LanguageType.RWANDESE);
		ACTIVE_SBL_LANGS.add(LanguageType.ZULU);
		ACTIVE_SBL_LANGS.add(LanguageType.ITALIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.HUNGARIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.NICARAGUA);
		ACTIVE_SBL_LANGS.add(LanguageType.DUTCH);
		ACTIVE_SBL_LANGS.add(LanguageType.PORTUGUESE);
		ACTIVE_SBL_LANGS.add(LanguageType.ROMANIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.SAMOAN);
		ACTIVE_SBL_LANGS.add(LanguageType.FINNISH);
		ACTIVE_SBL_LANGS.add(LanguageType.TAGALOG);

		ACTIVE_SBL_LANGS.add(LanguageType.MACEDONIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.SERBIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.RUSSIAN);
		ACTIVE_SBL_LANGS.add(LanguageType.UKRAINIAN);

		ACTIVE_SBL_LANGS.add(LanguageType.TAMIL);

		ACTIVE_SBL_LANGS.add(LanguageType.JAPANESE);
		ACTIVE_SBL_LANGS.add(LanguageType.KOREAN);
		ACTIVE_SBL_LANGS.add(LanguageType.CHINESE);
	}
	
	private static void initCharMap() {
		final String logName = CLASSNAME + ".initCharMap()";

		addToCharMap(Arrays.asList(CHARS_ENG));
		addToCharMap(Arrays.asList(new String[]{ "а", "б", "в", "г", "д", "е", "ё" }));
		addToCharMap(Arrays.asList(new String[]{ "가", "나", "다", "라", "마", "바", "사" }));
		
		Logger.i(logName, "char map: " + CHAR_MAP);
	}
	
	private static void addToCharMap(List<String> chars) {
		final String logName = CLASSNAME + ".addToCharMap()";

		// The size check only logs; the loop still reads seven entries by index, so entries past
		// the seventh are ignored.
		if (chars.size() != 7) {
			Logger.e(logName, "invalid char[] length");
		}
		
		Logger.i(logName, "adding chars: " + chars);
		
		for (int i=0; i<CHARS_ENG.length; i++) {
			// A key added again overwrites the earlier mapping.
			CHAR_MAP.put(chars.get(i), CHARS_ENG[i]);
		}
	}
	
}
