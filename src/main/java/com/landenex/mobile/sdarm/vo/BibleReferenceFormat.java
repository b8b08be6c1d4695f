package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.type.LanguageType;

/**
 * Bible reference format
 *
 */
public abstract class BibleReferenceFormat {
	protected LanguageType langType;
	protected String bibleRefRegex;
	protected String bibleBookRegex;

	/**
	 * @return the langType
	 */
	public LanguageType getLangType() {
		return langType;
	}

	/**
	 * @param langType
	 *            the langType to set
	 */
	public void setLangType(LanguageType langType) {
		this.langType = langType;
	}

	/**
	 * @return the bibleRefRegex
	 */
	public String getBibleRefRegex() {
		return bibleRefRegex;
	}

	/**
	 * @param bibleRefRegex
	 *            the bibleRefRegex to set
	 */
	public void setBibleRefRegex(String bibleRefRegex) {
		this.bibleRefRegex = bibleRefRegex;
	}

	/**
	 * @return the bibleBookRegex
	 */
	public String getBibleBookRegex() {
		return bibleBookRegex;
	}

	/**
	 * @param bibleBookRegex
	 *            the bibleBookRegex to set
	 */
	public void setBibleBookRegex(String bibleBookRegex) {
		this.bibleBookRegex = bibleBookRegex;
	}

}
