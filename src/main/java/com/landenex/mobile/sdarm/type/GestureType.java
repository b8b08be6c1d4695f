/*
 * Links four swipe directions to lowercase key strings. fromKey does the reverse by exact
 * matching, so "SwipeLeft" or null yields null.
 */
package com.landenex.mobile.sdarm.type;

public enum GestureType {
	SWIPE_RIGHT("swiperight"),
	SWIPE_LEFT("swipeleft"),
	SWIPE_UP("swipeup"),
	SWIPE_DOWN("swipedown");

	private final String	key;

	private GestureType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	public static GestureType fromKey(String key) {
		for (GestureType g : GestureType.values()) {
			if (g.key().equals(key)) {
				return g;
			}
		}
		return null;
	}


}
