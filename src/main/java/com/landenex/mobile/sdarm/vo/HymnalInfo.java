/*
 * Holds the header fields of one hymnal, each filled by its own setter; there is no constructor
 * taking values, so every field stays null until its setter runs.
 */
package com.landenex.mobile.sdarm.vo;

/**
 * The header information of a hymnal.
 */
public class HymnalInfo {
	private String title;
	private String subtitle;
	private String abbr;
	private String version;
	private String isbn;
	private String publisher;
	private String preface;
	private Copyright copyright;
	private Contact contact;

	/**
	 * Each setter stores its argument as given, with no checks, so null or empty values are kept
	 * unchanged.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setPreface(String preface) {
		this.preface = preface;
	}

	public void setCopyright(Copyright copyright) {
		this.copyright = copyright;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}
}
