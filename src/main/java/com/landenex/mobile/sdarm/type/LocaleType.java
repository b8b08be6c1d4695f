/*
 * Lists the selectable locales as language code, country code and display name. fromLanguage
 * returns the first constant with the given language, so a language listed with two countries
 * resolves to whichever is declared first. fromLanguageCountry matches both codes. Both return
 * null when nothing matches.
 */
package com.landenex.mobile.sdarm.type;

public enum LocaleType {
	ENGLISH("en", "US", "English"),
	GERMAN("de", "DE", "Deutch"),
	/**
	 * fromLanguage("es") always gives SPANISH_US, declared before SPANISH_SPAIN, so Spain is
	 * reached only with fromLanguageCountry("es", "ES").
	 */
	SPANISH_US("es", "US", "Espa\u00F1ol (Estados Unidos)"),
	SPANISH_SPAIN("es", "ES", "Espa\u00F1ol (Espa\u00F1a)"),
	FINNISH("fi", "FI",	"Suomi"),
	FRENCH("fr", "FR", "Fran\u00E7ais"),
	CROATIAN("hr", "HR", "Hrvatski"),
	HUNGARIAN("hu", "HU", "Magyar"),
	INDONESIAN("id", "ID", "Bahasa Indonesia"),
	ITALIAN("it", "IT", "Italiano"),
	JAPANESE("ja", "JP", "\u65E5\u672C\u8A9E"),
	KOREAN("ko", "KR", "\uD55C\uAD6D\uC5B4"),
	MACEDONIAN("mk", "MK", "\u043C\u0430\u043A\u0435\u0434\u043E\u043D\u0441\u043A\u0438"),
	DUTCH("nl", "NL", "Nederlands"),
	/**
	 * In the same way, fromLanguage("pt") yields PORTUGUESE_BR, never PORTUGUESE_PT.
	 */
	PORTUGUESE_BR("pt", "BR",	"Portugu\u00EAs (Brasil)"),
	PORTUGUESE_PT("pt", "PT", "Portugu\u00EAs (Portugal)"),
	ROMANIAN("ro", "RO", "Rom\u00E2n\u0103"),
	RUSSIAN("ru", "RU", "P\u0443\u0441\u0441\u043A\u0438\u0439"),
	SERBIAN("sr", "RS", "\u0421\u0440\u043F\u0441\u043A\u0438"),
	TAMIL("ta", "IN", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
	TAGALOG("tl", "PH", "Tagalog"),
	CHINESE("zh", "CN", "\u4E2D\u6587 (Zh\u014Dngw\u00E9n)");

	private final String	language;
	private final String	country;
	private final String	fullName;

	private LocaleType(String language, String country, String fullName) {
		this.language = language;
		this.country = country;
		this.fullName = fullName;
	}

	public String language() {
		return language;
	}

	/**
	 * This will return the 2-letter country code.
	 *
	 * @return The 2-letter country code
	 */
	public String country() {
		return country;
	}

	public String fullName() {
		return fullName;
	}

	public static LocaleType fromLanguage(String language) {
		for (LocaleType x : LocaleType.values()) {
			if (x.language().equals(language)) {
				return x;
			}
		}
		return null;
	}

	public static LocaleType fromLanguageCountry(String language, String country) {
		for (LocaleType x : LocaleType.values()) {
			// Both codes are compared case-sensitively, so "us" does not match "US".
			if (x.language().equals(language) &&
				x.country.equals(country)) {
				return x;
			}
		}
		return null;
	}

}
