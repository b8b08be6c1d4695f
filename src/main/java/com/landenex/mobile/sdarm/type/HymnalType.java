/*
 * Lists the supported hymnals with title, abbreviation, file name prefix, subdirectory, hymn
 * count, download size in megabytes and a PDF flag, and builds display labels and the XML file
 * name from them. The static lookups by title or by file name prefix scan values() and return the
 * first exact match, or null. hymnalsWithPDFs returns a fixed list instead of filtering on hasPdf,
 * so the list and the flags must be kept in step by hand.
 */
package com.landenex.mobile.sdarm.type;

import java.util.ArrayList;
import java.util.List;

public enum HymnalType {
	REFORMATION_HYMNAL("Reformation Hymnal", "RH", "reformation-hymnal", "rh", 700, 90, true),
	THERE_RINGS_A_MELODY("There Rings a Melody", "TRM", "trm-hymnal", "trm", 169, 9, true),
	/**
	 * Hymnals without PDFs carry a download size of 0, which downloadPDFsTitle would show as "(0
	 * MB)".
	 */
	HIMNARIO_ADVENTISTA("Himnario Adventista", "HA", "himnario-adventista", "ha-es", 527, 0, false),
	LOUVORES_AO_REI("Louvores ao Rei", "LAR-PT", "louvores-ao-rei", "lar-pt", 500, 0, false),
	IMNURI_CRESTINE("Imnuri Cre\u0219tine", "IC-RO", "imnuri-crestine", "ic-ro", 900, 0, false),
	RUSSIAN_HYMNAL("\u041f\u0441\u0430\u043b\u043c\u044b \u0421\u0438\u043e\u043d\u0430", "RU", "hymnal-ru", "ru", 525, 0, false),
	RWANDAN_HYMNAL("Indirimbo Zo Guhimbaza Imana", "RW", "hymnal-rw", "rw", 350, 0, false),
	TAMIL_HYMNAL("\u0b9a\u0bc0\u0baf\u0bcb\u0ba9\u0bcd \u0b87\u0ba9\u0bbf\u0baf \u0b95\u0bc0\u0ba4\u0b99\u0bcd\u0b95\u0bb3\u0bcd", "TA", "hymnal-ta", "ta", 600, 0, false);

	private final String	title;
	private final String	abbr;
	private final String	fileNamePrefix;
	private final String	subDir;
	private final int 		hymnCount;
	private final int 		downloadSizeMB;
	private boolean hasPdf;

	private HymnalType(String title, String abbr, String fileNamePrefix, String subDir, int hymnCount, int downloadSizeMB, boolean hasPdf) {
		this.title = title;
		this.abbr = abbr;
		this.fileNamePrefix = fileNamePrefix;
		this.subDir = subDir;
		this.hymnCount = hymnCount;
		this.downloadSizeMB = downloadSizeMB;
		this.hasPdf = hasPdf;

	}

	public String title() {
		return title;
	}

	public String abbr() {
		return abbr;
	}

	public String fileNamePrefix() {
		return fileNamePrefix;
	}

	public String subDir() {
		return subDir;
	}

	public int hymnCount() {
		return hymnCount;
	}

	public int downloadSizeMB() {
		return downloadSizeMB;
	}

	public boolean hasPdf() {
		return hasPdf;
	}

	public String displayTitle() {
		// For REFORMATION_HYMNAL this gives "Reformation Hymnal (RH)".
		return (new StringBuilder(title)).append(" (").append(abbr).append(")").toString();
	}

	public String downloadPDFsTitle() {
		// For THERE_RINGS_A_MELODY this gives "There Rings a Melody (9 MB)".
		return (new StringBuilder(title)).append(" (").append(downloadSizeMB).append(" MB)").toString();
	}

	/**
	 * Builds the XML file name from the file name prefix.
	 *
	 * @return The name of the hymnal XML file.
	 */
	public String fileName() {
		// For REFORMATION_HYMNAL this gives "reformation-hymnal.xml".
		return (new StringBuilder(fileNamePrefix)).append(".xml").toString();
	}

	/**
	 * The match is exact and case-sensitive, so RUSSIAN_HYMNAL and TAMIL_HYMNAL are found only by
	 * their native-script titles.
	 */
	public static HymnalType fromTitle(String title) {
		for (HymnalType x : HymnalType.values()) {
			if (x.title().equals(title)) {
				return x;
			}
		}
		return null;
	}

	public static HymnalType fromFileNamePrefix(String fileNamePrefix) {
		for (HymnalType x : HymnalType.values()) {
			if (x.fileNamePrefix().equals(fileNamePrefix)) {
				return x;
			}
		}
		return null;
	}

	/**
	 * Each call builds a new mutable list, so a caller may change it without affecting other
	 * callers.
	 */
	public static List<HymnalType> hymnalsWithPDFs() {
		List<HymnalType> l = new ArrayList<HymnalType>();
		l.add(HymnalType.REFORMATION_HYMNAL);
		l.add(HymnalType.THERE_RINGS_A_MELODY);
		return l;
	}
}
