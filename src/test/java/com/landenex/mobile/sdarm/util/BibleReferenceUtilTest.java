/*
 * Checks the Bible reference rules against the condensed KJV sample, which setup copies into the
 * Bibles folder, selects as the Bible version and loads before each test. References are built
 * from typed text and a language code and read back as keys of the form
 * book|chapter|verses|language, where a verse part of 0 means no verse. The history test reads and
 * writes the '#'-separated key list stored under BibleReferenceHistory directly through
 * PreferencesUtil.
 */
package com.landenex.mobile.sdarm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.vo.BibleReference;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reference rules the Bible reader rests on: parsing typed references against the book tables
 * of each language, reference keys, and the reading history kept in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class BibleReferenceUtilTest {

	@Before
	public void loadSampleBible() throws Exception {
		new File(Globals.BIBLES_DIR).mkdirs();
		Files.copy(new File("stubs/content/files/publications/mobile/download/bibles/condensed/en_kjv_c.xml").toPath(),
				new File(Globals.BIBLES_DIR + "en_kjv_c.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The version preference names the copied file without .xml and is set before initialize
		// runs.
		PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "en_kjv_c");
		BibleXmlUtil.initialize();
	}

	@Test
	public void referencesParseToBookChapterAndVerses() throws Exception {
		BibleReference ref = new BibleReference("John 3:16", "en");
		// John is book 43, so "John 3:16" becomes 43|3|16|en.
		assertEquals("43|3|16|en", ref.getReferenceKey());
		assertEquals(Arrays.asList("1", "2", "3"), new BibleReference("gen 1:1-3", "en").getVerseList());
		assertEquals(Arrays.asList("16", "17"), new BibleReference("John 3:16\u201317", "en").getVerseList());
		ref = new BibleReference("Psalm 23:1, 3", "en");
		assertEquals(19, ref.getBookNum());
		assertEquals(Arrays.asList("1", "3"), ref.getVerseList());
		// A bare book name gives chapter 1 and verse 0, with no verses.
		ref = new BibleReference("John", "en");
		assertEquals("43|1|0|en", ref.getReferenceKey());
		assertFalse(ref.hasVerses());
		assertFalse(new BibleReference("Xyzzy 3:16", "en").isValid());

		// Keys turn back into upper-case book names; a verse part of 0 is dropped, as in PSALMS
		// 23.
		assertEquals("JOHN 3:16-18", BibleReference.getReferenceFromKey("43|3|16-18|en"));
		assertEquals("PSALMS 23", BibleReference.getReferenceFromKey("19|23|0|en"));
	}

	@Test
	public void eachLanguageHasItsOwnTable() {
		assertEquals("43|3|16|es", new BibleReference("Juan 3:16", "es").getReferenceKey());
		assertEquals("43|3|16|es", new BibleReference("John 3:16", "es").getReferenceKey()); // app language
		assertEquals("43|3|16|de", new BibleReference("Johannes 3,16", "de").getReferenceKey());
		// The single-argument form takes a key whose verse part may be German text; "16. und 17"
		// gives verses 16 and 17.
		assertEquals(Arrays.asList("16", "17"), new BibleReference("43|3|16. und 17|de").getVerseList());
		assertEquals("JUAN=43", BibleXmlUtil.getBookNameAndNum(43, LanguageType.SPANISH));

		// Every language in the book map must list 66 abbreviations and give a name for each book
		// number from 1 to 66.
		for (String lang : BibleReferenceUtil.BIBLE_BOOKS_STR_MAP.keySet()) {
			assertEquals(lang, 66, StringUtils.split(BibleReferenceUtil.getBibleBooksAbbr(lang), "|").length);
			for (int book = 1; book <= 66; book++) {
				assertNotNull(lang + " " + book, BibleXmlUtil.getBookNameAndNum(book, LanguageType.fromAbbr2(lang)));
			}
		}
	}

	@Test
	public void historyKeepsTheNewest15DistinctKeys() {
		String key = PreferenceType.BibleReferenceHistory.toString();
		PreferencesUtil.saveString(key, "");
		// An empty history falls back to 1|1|1|en.
		assertEquals("1|1|1|en", BibleReferenceUtil.getLastBibleRefKeyFromHistory());
		// Seventeen saves keep only the newest 15, 17 down to 3. Saving 10 again moves it to the
		// front without a duplicate: 10, 17, 16 … 11, 9 … 3, so index 1 holds 17 and index 14
		// holds 3.
		for (int verse = 1; verse <= 17; verse++) {
			BibleReferenceUtil.saveBibleRefKeyToHistory("43|3|" + verse + "|en");
		}
		BibleReferenceUtil.saveBibleRefKeyToHistory("43|3|10|en");
		String[] keys = StringUtils.split(PreferencesUtil.getString(key), "#");
		assertEquals(15, keys.length);
		assertEquals("43|3|10|en", keys[0]);
		assertEquals("43|3|17|en", keys[1]);
		assertEquals("43|3|3|en", keys[14]);
		assertEquals(15, Arrays.stream(keys).distinct().count());

		// An entry that is not a valid key is left out when the history is read, and the cleaned
		// list is written back.
		PreferencesUtil.saveString(key, "43|3|16|en#bad#1|1|1|en");
		assertEquals(Arrays.asList("JOHN 3:16", "GENESIS 1:1"), BibleReferenceUtil.getBibleRefHistory());
		assertEquals("43|3|16|en#1|1|1|en", PreferencesUtil.getString(key));
		// Deleting keeps only the newest key.
		BibleReferenceUtil.deleteBibleRefHistory();
		assertEquals("43|3|16|en", PreferencesUtil.getString(key));
		assertEquals(1, BibleReferenceUtil.getBibleRefHistory().size());
	}
}
