package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Model the brief intro of doctrine of SDA belief page.
 */
public class BeliefsIntro {
	/**
	 * top title used for main content
	 */
	private String title;
	/**
	 * text used for heading of list page
	 */
	private String titleDisplay;
	/**
	 * copyright
	 */
	private String copyright;
	/**
	 * note to reader of page
	 */
	private String note;
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Simple method to convert title display (plain text sent from server)
	 * to a "readable" format that reads nicer when viewed on the app
	 */
	public String getTitleDisplayAsHtml() {
		// replace literal "\n" sequences with html line breaks
		String html = titleDisplay.replace("\\n", "<br />");
		
		// titleDisplay must be set, or this throws NullPointerException. Only the two characters
		// backslash and 'n' are replaced, so "A\nB" as sent becomes "A<br />B". Real newline
		// characters pass through unchanged.
		return html;
	}
	
	/********************
	 * GET/SET
	 *******************/
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitleDisplay() {
		return titleDisplay;
	}
	public void setTitleDisplay(String titleDisplay) {
		this.titleDisplay = titleDisplay;
	}
	public String getCopyright() {
		return copyright;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
