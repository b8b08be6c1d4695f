/*
 * Pairs two devotionals with a display title and a short abbreviation. fromTitle and fromAbbr map
 * either string back to its constant by exact, case-sensitive comparison, and return null when
 * nothing matches, null input included.
 */
package com.landenex.mobile.sdarm.type;

public enum DevotionalType {
	FNLF("Fear Not, Little Flock", "fnlf"),
	GGP("Gifts for God's People", "ggp");

	private final String	title;
	private final String	abbr;

	private DevotionalType(String title, String abbr) {
		this.title = title;
		this.abbr = abbr;
	}

	public String title() {
		return title;
	}

	public String abbr() {
		return abbr;
	}

	public static DevotionalType fromTitle(String title) {
		for (DevotionalType d : DevotionalType.values()) {
			if (d.title().equals(title)) {
				return d;
			}
		}
		return null;
	}

	public static DevotionalType fromAbbr(String abbr) {
		for (DevotionalType d : DevotionalType.values()) {
			if (d.abbr().equals(abbr)) {
				return d;
			}
		}
		return null;
	}

}
