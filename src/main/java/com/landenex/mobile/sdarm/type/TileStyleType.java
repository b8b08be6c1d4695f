/*
 * Two tile styles, each with an uppercase title equal to its constant name and a one-letter
 * abbreviation. fromTitle and fromAbbr map either string back to its constant by exact,
 * case-sensitive comparison, and return null when nothing matches.
 */
package com.landenex.mobile.sdarm.type;

public enum TileStyleType {
	CUSTOM("CUSTOM", "c"),
	STANDARD("STANDARD", "s");

	private final String	title;
	private final String	abbr;

	private TileStyleType(String title, String abbr) {
		this.title = title;
		this.abbr = abbr;
	}

	public String title() {
		return title;
	}

	public String abbr() {
		return abbr;
	}

	public static TileStyleType fromTitle(String title) {
		for (TileStyleType d : TileStyleType.values()) {
			if (d.title().equals(title)) {
				return d;
			}
		}
		return null;
	}

	public static TileStyleType fromAbbr(String abbr) {
		for (TileStyleType d : TileStyleType.values()) {
			if (d.abbr().equals(abbr)) {
				return d;
			}
		}
		return null;
	}

}
