/*
 * Gives each of eight content kinds a short key string through key(), with no lookup from a key
 * back to its constant.
 */
package com.landenex.mobile.sdarm.type;

public enum NotificationFileType {
	BIBLE("bc"),
	SBL("sbl"),
	RH("rh"),
	YM("ym"),
	HYMNAL("hyx"),
	HYMNAL_PDF("hyp"),
	DEV("dev"),
	BELIEFS("blf");

	private final String	key;

	private NotificationFileType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
