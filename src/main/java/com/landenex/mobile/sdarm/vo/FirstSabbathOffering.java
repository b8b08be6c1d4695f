package com.landenex.mobile.sdarm.vo;

/**
 * The first Sabbath offering: title, paragraphs and writer as in the foreword, plus a date.
 */
public class FirstSabbathOffering extends SBLForeword {
	private String dateStr;

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
}
