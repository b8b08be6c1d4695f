/*
 * Describes each supported Bible translation by title, abbreviation, year, file name prefix and
 * two-letter language code, and turns these into display labels and file names. displayTitle() and
 * fileName() build text from the stored fields. The static fromTitle and fromFileNamePrefix scan
 * values() in declaration order and return the first exact match, or null.
 * langAbbr2AsLanguageType() links a version to LanguageType through its language code.
 */
package com.landenex.mobile.sdarm.type;

import org.apache.commons.lang3.StringUtils;

public enum BibleVersionType {
	/**
	 * Both Luther entries share the title "Luther", so fromTitle("Luther") always returns
	 * DE_LUT1545, the one declared first.
	 */
	DE_LUT1545("Luther", "LUT1545", "1545", "de_lut1545_c", "de"),
	DE_LUT1912("Luther", "LUT1912", "1912", "de_lut1912_c", "de"),
	EN_KJV("King James Version", "KJV", "1769", "en_kjv_c", "en"),
	EN_RV("Revised Version", "RV", "1885", "en_rv1885_c", "en"),
	ES_RVA("Reina-Valera Antigua", "RVA", "1569", "es_rva1569_c", "es"),
	ES_SRV("Reina-Valera", "SRV", "1909", "es_srv1909_c", "es"),
	ES_RVG("Reina-Valera-Gomez", "RVG", "2004", "es_rvg_c", "es"),
	FR_LS("Louis Segond", "LS", "1910", "fr_lsg1910_c", "fr"),
	HR_DKB("Danic\u030Cic-Karad\u017Ei\u0107 Biblija", "DKB","1868", "hr_dkb_c", "hr"),
	HR_VAB("Vara\u017Edinska Biblija", "VAB","2012", "hr_vab_c", "hr"),
	IT_GD("Giovanni Diodati", "GD","1649", "it_gd1649_c", "it"),
	/**
	 * An empty year makes displayTitle leave the year out, so this gives "Almeida Actualizada
	 * (PT)".
	 */
	PT_AA("Almeida Actualizada", "AA", "", "pt_aa_c", "pt"),
	PT_AR("Almeida Recebida", "AR", "","pt_ar_c", "pt"),
	RO_VDC("Dumitru Cornilescu", "VDC","1921", "ro_vdc1921_c", "ro"),
	RU_RUSV("\u0421\u0438\u043D\u043E\u0434\u0430\u043B\u044C\u043D\u044B\u0439 \u043F\u0435\u0440\u0435\u0432\u043E\u0434", "RUSV","1876", "ru_rusv1876_c", "ru"),
	TA_TAMIL("\u0baa\u0bb0\u0bbf\u0b9a\u0bc1\u0ba4\u0bcd\u0ba4 \u0bb5\u0bc7\u0ba4\u0bbe\u0b95\u0bae\u0bae\u0bcd", "TAMIL","1871", "ta_kjv_c", "ta"),
	TL_ADB("Ang Dating Biblia", "ADB","1905", "tl_adb1905_c", "tl"),
	UK_UKR("Українська Біблія", "UKR","", "uk_ukr_c", "uk"),
	ZU_ZU59("IsiZulu", "ZU59","1959", "zu_zu59_c", "zu");

	private final String	title;
	private final String	year;
	private final String	fileNamePrefix;
	private final String	langAbbr2;
	private final String	versionAbbr;

	private BibleVersionType(String title, String versionAbbr, String year, String fileNamePrefix, String langAbbr2) {
		this.title = title;
		this.year = year;
		this.fileNamePrefix = fileNamePrefix;
		this.langAbbr2 = langAbbr2;
		this.versionAbbr = versionAbbr;
	}

	public String title() {
		return title;
	}

	public String year() {
		return year;
	}

	public String fileNamePrefix() {
		return fileNamePrefix;
	}

	public String langAbbr2() {
		return langAbbr2;
	}

	public String versionAbbr() {
		return versionAbbr;
	}

	/**
	 * Each code declared above matches a LanguageType constant; a code without one would make this
	 * return null.
	 */
	public LanguageType langAbbr2AsLanguageType() {
		return LanguageType.fromAbbr2(langAbbr2);
	}

	/**
	 * For EN_KJV this gives "King James Version 1769 (EN)". isNotBlank also skips a year made only
	 * of whitespace.
	 */
	public String displayTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(title);

		if (StringUtils.isNotBlank(year)) {
			sb.append(" ").append(year);
		}

		sb.append(" (").append(langAbbr2.toUpperCase()).append(")");
		return sb.toString();
	}

	/**
	 * Builds the XML file name from the file name prefix.
	 *
	 * @return The name of the Bible XML file.
	 */
	public String fileName() {
		// For EN_KJV this gives "en_kjv_c.xml".
		return (new StringBuilder(fileNamePrefix)).append(".xml").toString();
	}

	/**
	 * The match is exact and case-sensitive, and a null argument never matches, so it returns
	 * null.
	 */
	public static BibleVersionType fromTitle(String title) {
		for (BibleVersionType x : BibleVersionType.values()) {
			if (x.title().equals(title)) {
				return x;
			}
		}
		return null;
	}

	public static BibleVersionType fromFileNamePrefix(String fileNamePrefix) {
		for (BibleVersionType x : BibleVersionType.values()) {
			if (x.fileNamePrefix().equals(fileNamePrefix)) {
				return x;
			}
		}
		return null;
	}

}
