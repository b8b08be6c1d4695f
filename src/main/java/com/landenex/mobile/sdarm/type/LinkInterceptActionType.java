package com.landenex.mobile.sdarm.type;

/**
 * This enumeration contains the action types that are used within an
 * intercepted URL.
 */
public enum LinkInterceptActionType {
	BIBLE_REF("bible-ref://"),
	NOTE_ADD("add-note://"),
	NOTE_EDIT("edit-note://"),
	NOTE_DELETE("delete-note://"),
	DEVOTIONAL_SOP_REF("devotional-sop-ref://"),
	SBL_EMPHASIS("sbl-emphasis://"),
	FAVORITE_ADD("add-favorite://"),
	FAVORITE_DELETE("delete-favorite://");

	private final String	value;

	private LinkInterceptActionType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public static LinkInterceptActionType fromValue(String value) {
		for (LinkInterceptActionType x : LinkInterceptActionType.values()) {
			if (x.value().equals(value)) {
				return x;
			}
		}
		return null;
	}

}
