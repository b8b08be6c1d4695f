/*
 * Holds one parsed bible reference: book number and name, chapter, a verse string, the book's
 * chapter count and an optional two-letter language. It is built either from a pipe-delimited key,
 * whose fields are copied in directly, or from free text such as "1 John 3:16", which parse()
 * splits into book, chapter and verses, resolves through BibleXmlUtil and validates. Both
 * constructors record the result in reading history. prevChapter and nextChapter step across book
 * boundaries using BibleXmlUtil lookups and clear the verses. The display, XPath, verse-list and
 * key methods read the same fields, so they reflect whatever the last parse, navigation or setter
 * left.
 */
package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleReferenceUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds bible reference information
 *
 */
public class BibleReference {
	private static final String CLASSNAME = BibleReference.class.getSimpleName();
	private String reference;
	/**
	 * chapterCount is the number of chapters in the current book; nextChapter compares against it
	 * to detect the last chapter.
	 */
	private int bookNum, chapter, chapterCount;
	/**
	 * verses holds the text after the chapter separator, such as "16" or "1-5"; blank or "0" means
	 * the whole chapter.
	 */
	private String bookName, verses;
	/**
	 * Chooses the language for book-name lookup and for verse delimiters; null means the default
	 * lookup.
	 */
	private String langAbbr2;

	/**
	 * Leaves bookName, verses and chapterCount unset, so hasRef() and isValid() both return false
	 * until fields are set.
	 */
	public BibleReference() {
		bookNum = 0;
		chapter = 0;
	}

	/**
	 * Also writes the raw key to reading history as a side effect.
	 */
	public BibleReference(String referenceKey) {
		parseReferenceKey(referenceKey);
	}

	/**
	 * parse() returns a result that is not kept. On failure, fields set before the failing step
	 * stay set, so bookName can be filled while chapter is 0 and nothing is saved to history;
	 * check hasRef() as well as isValid().
	 */
	public BibleReference(String reference, String langAbbr2) {
		this.reference = reference;
		this.langAbbr2 = langAbbr2;
		parse();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public boolean hasRef() {
		return this.bookNum > 0 && this.chapter > 0;
	}

	public boolean hasVerses() {
		String tag = CLASSNAME + ".hasVerses()";
		// "0" is the marker parse() stores when only a book, or a book and chapter, was given.
		boolean hasVerses = (StringUtils.isNotBlank(this.verses) && !"0"
				.equals(this.verses));
		Logger.v(tag, "has verses: " + hasVerses);
		return hasVerses;
	}

	public boolean isValid() {
		return StringUtils.isNotBlank(this.bookName);
	}

	/**
	 * Produces the display text for key "1|1|1|en", that is book 1's name followed by " 1:1". On
	 * failure it returns the exception message instead of a reference.
	 */
	public static String getDefaultBibleReference() {
		String tag = CLASSNAME	+ ".getDefaultBibleReference()";
		Logger.v(tag, tag);

		String defaultRef = null;

		try {
			defaultRef = getReferenceFromKey("1|1|1|en");
		} catch (Exception e) {
			defaultRef = e.getMessage();
		}

		return defaultRef;
	}

	/**
	 * The key must have exactly four fields: a 1–2 digit book, a 1–3 digit chapter, a verse field
	 * without pipes that may be empty, and two letters. For example "43|3|16|en" becomes the name
	 * of book 43 plus " 3:16", and "43|3|0|en" gives just the name plus " 3". The language field
	 * is checked but not used for the name.
	 */
	public static String getReferenceFromKey(String bibleRefKey)
			throws Exception {
		String tag = CLASSNAME + ".getReferenceFromKey()";
		StringBuilder sb = new StringBuilder();
		Logger.v(tag, "bible ref key: " + bibleRefKey);
		String msg;

		if (StringUtils.isBlank(bibleRefKey)) {
			msg = "Bible reference key is blank";
			Logger.e(tag, msg);
			throw new Exception(msg);
		} else if (!Pattern.matches("[0-9]{1,2}\\|[0-9]{1,3}\\|[^\\|]*\\|[a-zA-Z]{2}",
				bibleRefKey)) {
			msg = "Invalid bible reference key format: " + bibleRefKey;
			Logger.e(tag, msg);
			throw new Exception(msg);
		}

		String[] details = StringUtils.splitPreserveAllTokens(bibleRefKey, "|");
		sb.append(BibleXmlUtil.getBookName(NumberUtils.toInt(details[0])))
				.append(" ").append(details[1]);
		if (details.length > 2 && StringUtils.isNotBlank(details[2]) && !"0".equals(details[2])) {
			sb.append(":").append(details[2]);
		}
		Logger.v(tag, "returning ref: " + sb.toString());
		return sb.toString();
	}

	/**
	 * Chapter 1 of a later book moves to the last chapter of the previous book. Nothing clamps at
	 * book 1 chapter 1, so the decrement leaves chapter 0 and hasRef() turns false.
	 */
	public void prevChapter() {
		String tag = CLASSNAME + ".prevChapter()";

		Logger.v(tag, "current chapter/chapter count: " + this.chapter + "/" + this.chapterCount);
		// Clearing verses makes hasVerses() false, so the new chapter is treated as a whole
		// chapter.
		this.verses = "";
		if (this.chapter == 1) {
			Logger.v(tag, "current bookNum: " + this.bookNum);
			Logger.v(tag, "current book name: " + this.bookName);
			if (this.bookNum > 1) {
				Logger.i(tag, "prev book, last chapter");
				--this.bookNum;
				Logger.v(tag, "new book num: " + this.bookNum);
				this.bookName = BibleXmlUtil.getBookName(this.bookNum);
				Logger.v(tag, "new book name: " + this.bookName);
				this.chapterCount = BibleXmlUtil.getChapterCountForBookId(this.bookNum);
				Logger.v(tag, "new chapter count: " + this.chapterCount);
				this.chapter = this.chapterCount;
				return;
			}
		}
		--this.chapter;
		Logger.v(tag, "new chapter: " + this.chapter);
	}

	public void nextChapter() {
		String tag = CLASSNAME + ".nextChapter()";

		Logger.v(tag, "current chapter/chapter count: " + this.chapter + "/"
				+ this.chapterCount);

		this.verses = "";
		// This depends on chapterCount matching the current book; after setBookNum or
		// setChapterCount it may not. For example, chapter 50 of a 50-chapter book 1 moves to book
		// 2, chapter 1.
		if (this.chapter == this.chapterCount) {
			Logger.v(tag, "current bookNum: " + this.bookNum);
			Logger.v(tag, "current book name: " + this.bookName);

			// 66 is the highest book number, as in the English name table, so at the last chapter
			// of book 66 the code falls through and increments past chapterCount.
			if (this.bookNum < 66) {
				Logger.i(tag, "next book, 1st chapter");
				++this.bookNum;
				Logger.v(tag, "new book num: " + this.bookNum);
				this.bookName = BibleXmlUtil.getBookName(this.bookNum);
				Logger.v(tag, "new book name: " + this.bookName);
				this.chapterCount = BibleXmlUtil.getChapterCountForBookId(this.bookNum);
				Logger.v(tag, "new chapter count: " + this.chapterCount);
				this.chapter = 1;
				return;
			}
		}
		++this.chapter;
		Logger.v(tag, "new chapter: " + this.chapter);
	}

	public String getBookChapDisplay() {
		StringBuilder sbTitle = new StringBuilder();
		sbTitle.append(bookName).append(" ").append(chapter);
		return sbTitle.toString();
	}

	/**
	 * Always appends ":" and verses, which gives "John 3:0" after a chapter-only parse, or "John
	 * 3:" after navigation; getBookChapDisplay avoids this.
	 */
	public String getReferenceDisplay() {
		StringBuilder sbTitle = new StringBuilder();
		sbTitle.append(bookName).append(" ").append(chapter).append(":")
				.append(verses);
		return sbTitle.toString();
	}

	public String getChapterTextXpath() {
		String tag = CLASSNAME + ".getChapterTextXpath()";
		StringBuilder sb = new StringBuilder();

		// Selects every verse element of one chapter by the numeric book and chapter ids in the
		// bible XML.
		sb.append("//bible/book[@id='").append(this.bookNum)
				.append("']/chapter[@id='").append(this.chapter)
				.append("']/verse");
		Logger.v(tag, "get chapter text xpath: " + sb);
		return sb.toString();
	}

	/**
	 * Expands the verses string into single verse numbers, resolving ranges.
	 */
	public List<String> getVerseList() {
		String tag = CLASSNAME + ".getVerseList()";
		Logger.v(tag, "verses: " + verses);
		List<String> verseList = new ArrayList<String>();

		if (hasVerses()) {
			try {
				// Delimiters depend on the language. With a comma among them, "1-3, 5" expands to
				// 1, 2, 3, 5.
				String[] tmp1 = StringUtils.split(verses,
						BibleReferenceUtil.getVerseDelimiters(langAbbr2));
				for (String s : tmp1) {
					Logger.v(tag, "s: " + s);
					// Splits on an en dash, an em dash or a hyphen. Empty tokens are dropped, so
					// "5-" stays a single item "5". A single item is added as-is without a numeric
					// check.
					String[] tmp2 = StringUtils.split(s.trim(), "\u2013\u2014-");
					if (tmp2.length == 1) {
						verseList.add(tmp2[0]);
					} else {
						int begin = NumberUtils.toInt(tmp2[0]);
						int end = NumberUtils.toInt(tmp2[1]);

						// A non-numeric end yields 0 and the range is skipped. A reversed range
						// such as "5-3" adds nothing because the loop never runs.
						if (begin == 0 || end == 0) {
							Logger.e(tag, "parsing error begin/end verse: "
									+ begin + "/" + end);
						} else {
							for (int verseNum = begin; verseNum <= end; verseNum++) {
								verseList.add(String.valueOf(verseNum));
							}
						}
					}
				}
			} catch (Exception e) {
				// Any verses collected before the exception are still returned.
				Logger.e(tag, "Exception: " + e.toString());
			}
			Logger.v(tag, "verseList: " + verseList);
		}
		return verseList;
	}

	public int getBeginVerse() {
		String tag = CLASSNAME + ".getBeginVerse()";
		Logger.v(tag, "verses: " + verses);
		// Defaults to verse 1 when the reference has no verses. Otherwise it takes the first
		// number of the first segment, so "7-9" gives 7, and non-numeric text gives 0.
		int beginVerse = 1;

		if (hasVerses()) {
			String[] tmp1 = StringUtils.split(verses,
					BibleReferenceUtil.getVerseDelimiters(langAbbr2));
			Logger.v(tag, "check for verse range: " + tmp1[0]);
			String[] tmp2 = StringUtils.split(tmp1[0].trim(), "\u2013\u2014-");
			Logger.v(tag, "begin verse: " + tmp2[0]);
			beginVerse = NumberUtils.toInt(tmp2[0]);
		}

		return beginVerse;
	}

	/**
	 * Builds the key in the form bookNum|chapter|verses[|lang].
	 */
	public String getReferenceKey() {
		// For example book 43, chapter 3, verses "16" and language "en" give "43|3|16|en". Without
		// a language the key has only three fields, which parseReferenceKey accepts but
		// getReferenceFromKey rejects.
		StringBuilder sb = new StringBuilder();
		sb.append(bookNum).append("|").append(chapter).append("|").append(verses);
		if (StringUtils.isNotBlank(langAbbr2)) {
			sb.append("|").append(langAbbr2);
		}
		return sb.toString();
	}

	/**
	 * @param referenceKey
	 *            key in the form bookNum|chapter|verses|lang
	 */
	private void parseReferenceKey(String referenceKey) {
		String tag = CLASSNAME + ".parseReferenceKey()";
		Logger.v(tag, "reference key: " + referenceKey);

		// Keeping empty tokens keeps positions fixed, so "43|3||en" still puts "en" in the fourth
		// field and verses becomes "".
		String[] details = StringUtils.splitPreserveAllTokens(referenceKey, "|");

		// The key needs at least three fields; the language field may be absent. A non-numeric
		// book or chapter becomes 0. The raw key is saved to history as passed in.
		this.bookNum = NumberUtils.toInt(details[0]);
		this.chapter = NumberUtils.toInt(details[1]);
		this.verses = details[2];
		this.langAbbr2 = details.length > 3 ? details[3] : null;
		// Book name and chapter count come from the book number alone, and the chapter is not
		// range-checked here.
		this.bookName = BibleXmlUtil.getBookName(this.bookNum);
		this.chapterCount = BibleXmlUtil.getChapterCountForBookId(this.bookNum);

		BibleReferenceUtil.saveBibleRefKeyToHistory(referenceKey);
	}

	/**
	 * Parses the reference string into book, chapter and verses.
	 * 
	 * @return true if the reference is valid
	 */
	private boolean parse() {
		String tag = CLASSNAME + ".parse()";
		int firstDigitIndex = -1;

		if (StringUtils.isBlank(this.reference)) {
			Logger.v(tag, "reference is blank");
			return false;
		}

		// Trimming first makes every later index relative to the trimmed text.
		this.reference = this.reference.trim();
		int strLen = reference.length();
		Logger.v(tag, "str len: " + strLen);
		char[] chars = this.reference.toCharArray();
		Logger.v(tag, "char count: " + chars.length);
		int ctr = 0;

		// skip the first two chars so a leading book number (e.g. "1 John") is not taken as the chapter
		for (char c : chars) {
			// For "1 John 3:16" the first counted digit is '3' at index 7, so the book is "1 John"
			// and the rest is "3:16".
			if (ctr > 1 && Character.isDigit(c)) {
				Logger.d(tag, "first digit index: " + ctr);
				firstDigitIndex = ctr;
				break;
			}
			++ctr;
		}

		String book;

		if (firstDigitIndex == -1) {
			Logger.v(tag, "only book name given");
			book = this.reference;
		} else {
			book = this.reference.substring(0, firstDigitIndex).trim();
		}
		Logger.v(tag, "book: " + book);

		String bibleBook;

		Logger.v(tag, "bible ref lang: " + this.langAbbr2);
		// With a language set, the lookup tries that language first, then the language from the
		// first two letters of the app-language preference, which defaults to "en_US".
		if (StringUtils.isBlank(this.langAbbr2)) {
			bibleBook = BibleXmlUtil.getBookNameAndNum(book);
		} else {
			bibleBook = BibleXmlUtil.getBookNameAndNum(book, LanguageType
					.fromAbbr2(this.langAbbr2));
			if (StringUtils.isBlank(bibleBook)) {
				String appLocale = PreferencesUtil.getString(
						PreferenceType.AppLanguage.toString(), "en_US");
				Logger.i(tag, "try bible book regex for lang from app locale: "
						+ appLocale);
				bibleBook = BibleXmlUtil.getBookNameAndNum(book, LanguageType
						.fromAbbr2(appLocale.substring(0, 2).toLowerCase()));
			}
		}

		if (StringUtils.isBlank(bibleBook)) {
			Logger.e(tag, "invalid book name: " + book);
			return false;
		}

		// The lookup result has the form "Name=number": the part before "=" is the display name
		// and the part after it is the book number.
		String[] details = StringUtils.split(bibleBook, "=");
		this.bookName = details[0];
		this.bookNum = NumberUtils.toInt(details[1]);

		boolean formatRefString = false;

		if (firstDigitIndex != -1) {
			String chapter = this.reference.substring(firstDigitIndex).trim();
			Logger.v(tag, "chapter/verse(s): " + chapter);
			chars = chapter.toCharArray();
			int firstNonDigitIndex = -1;
			ctr = 0;

			// The first non-digit is the chapter/verse separator and is skipped by the +1, so
			// "3:16" and "3.16" both give chapter 3 and verses "16".
			for (char c : chars) {
				if (!Character.isDigit(c)) {
					Logger.d(tag, "first non-digit index: " + ctr);
					firstNonDigitIndex = ctr;
					break;
				}
				++ctr;
			}
			Logger.v(tag, "chapVerseSepIndex: " + firstNonDigitIndex);

			if (firstNonDigitIndex == -1) {
				// For a single-chapter book, a lone number is a verse: "Jude 5" becomes chapter 1,
				// verses "5". Elsewhere "John 3" becomes chapter 3, verses "0".
				if (BibleReferenceUtil.isSingleChapterBook(this.bookNum)) {
					this.chapter = 1;
					this.verses = chapter;
				} else {
					this.chapter = NumberUtils.toInt(chapter);
					this.verses = "0";
				}
				formatRefString = true;
			} else {
				this.chapter = NumberUtils.toInt(chapter.substring(0, firstNonDigitIndex).trim());
				this.verses = chapter.substring(firstNonDigitIndex + 1).trim();
			}

			Logger.d(tag, "validate chapter");
			if (this.chapter == 0) {
				Logger.e(tag, "invalid chapter: " + chapter);
				return false;
			}
			// Rejects a chapter beyond the book's range even when it parsed as a positive number.
			if (!BibleXmlUtil.isValidRef(this.bookNum, this.chapter)) {
				Logger.e(tag, "invalid book-chapter");
				return false;
			}
		} else {
			Logger.v(tag, "default chapter to 1");
			this.chapter = 1;
			this.verses = "0";
			formatRefString = true;
		}

		if (formatRefString) {
			Logger.i(tag, "updating reference: " + this.reference);
			// This rewrites the text in canonical form using the looked-up name, so "genesis"
			// becomes the stored name plus " 1:0".
			this.reference = this.bookName + " " + this.chapter + ":" + this.verses;
		}

		// chapterCount is set only on success, which nextChapter needs before navigating.
		this.chapterCount = BibleXmlUtil.getChapterCountForBookId(this.bookNum);
		Logger.d(tag, "chapter count: " + this.chapterCount);

		saveToHistory();

		return true;
	}

	public void saveToHistory() {
		String tag = CLASSNAME + ".saveToHistory()";
		Logger.d(tag, "save reference to reading history: " + getReferenceKey());
		// The saved key has the language field only when langAbbr2 is non-blank.
		BibleReferenceUtil.saveBibleRefKeyToHistory(getReferenceKey());
	}

	/**
	 * @return the bookName
	 */
	public String getBookName() {
		return bookName;
	}

	/**
	 * @param bookName
	 *            the bookName to set
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * @return the chapter
	 */
	public int getChapter() {
		return chapter;
	}

	/**
	 * @param chapter
	 *            the chapter to set
	 */
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	/**
	 * @return the verses
	 */
	public String getVerses() {
		return verses;
	}

	/**
	 * @param verses
	 *            the verses to set
	 */
	public void setVerses(String verses) {
		this.verses = verses;
	}

	/**
	 * @return the reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * @param reference
	 *            the reference to set
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * @return the bookNum
	 */
	public int getBookNum() {
		return bookNum;
	}

	/**
	 * @param bookNum
	 *            the bookNum to set
	 */
	public void setBookNum(int bookNum) {
		// Changing bookNum does not refresh bookName or chapterCount, so set those too before
		// calling nextChapter or prevChapter.
		this.bookNum = bookNum;
	}

	/**
	 * @return the chapterCount
	 */
	public int getChapterCount() {
		return chapterCount;
	}

	/**
	 * @param chapterCount
	 *            the chapterCount to set
	 */
	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

}
