package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.util.DevotionalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.RegexUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Hold data for devotional object.
 * 
 */
public class Devotional {
	
	public static final String DATE = "DATE";
	public static final String MONTH = "MONTH";
	private static final String CLASSNAME = Devotional.class.getSimpleName();
	
	/**
	 * month is 1-based. One is subtracted before it indexes the months resource array.
	 */
	private int month;
	private int day;
	private String title;
	private String verse;
	private String text;
	private String monthName;

	
	/**
	 * Constructor.
	 */
	public Devotional() {
	}

	
	/**
	 * Constructor.
	 * 
	 * @param month the month
	 * @param day the day
	 * @param title the devotional title
	 * @param verse the devotional verse
	 * @param text the devotional text
	 */
	public Devotional(int month, int day, String title, String verse, String text) {
		this.month = month;
		this.day = day;
		this.title = title;
		this.verse = verse;
		this.text = text;
		
		// monthName is derived here. The no-arg constructor leaves it null until setMonth or
		// setMonthName is called.
		initMonthName();
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}


	/**
	 * Returns the devotional as HTML text.
	 * 
	 * <p>Text will be formatted in the order of:
	 * <ul>
	 * <li>Title</li>
	 * <li>Date</li>
	 * <li>Verse</li>
	 * <li>Text</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>For Bible references, create a link tag for each reference provided 
	 * so users can click them to view verses in a popup window.</p>
	 * 
	 * <p>For SOP references, create a link tag for each reference provided
	 * with a link so user can view the SOP reference on the SOP 
	 * backreference screen.</p>
	 * 
	 * <p>For Bible references that contain multiple references for the same book,
	 * the book abbreviation may not be present in following references.  
	 * we should take those non-matched references and prepend them with the book abbreviation 
	 * from the previous valid reference. For example: Psa 7:1, 46:2. The 46:2 reference does not 
	 * have a book abbreviation, so let's prepend it with "Psa".</p>
	 * 
	 * <p>When formatting Bible references, use only English Bible version.</p>
	 * 
	 * @return HTML text of the devotional title, date, verse and paragraphs.
	 */
	public String getHtmlDisplayText() {
		final String tag = CLASSNAME + ".getHtmlDisplayText()";
		// One lastRef carries the book from the verse into the paragraphs, so a paragraph
		// reference without a book can take an earlier one's book.
		BibleReference lastRef = new BibleReference();
		
		// for creating html text
		StringBuilder sb = new StringBuilder();
		// title must not be null here.
		sb.append("<b>").append(title.toUpperCase()).append("</b>");
		sb.append("<br />").append(DevotionalXmlUtil.getDevotionalTitle());
		sb.append("<br />").append("<b>").append(monthName).append(" ").append(day).append("</b>");
		
		// verse
		sb.append("<br /><br /><b>")
			.append(SblXmlUtil.formatBibleRefs(verse, LanguageType.ENGLISH.abbr2(), lastRef))
			.append("</b><br /><br />");
		
		// paragraphs
		//split the devotional multiple paragraphs and process them each individually so we'd create a link tag for each match.
		String[] paragraphArray = StringUtils.splitByWholeSeparator(text, "@%");
		String tmp;
		for (String para : paragraphArray) {
			Logger.d(tag, para);
			// Trimming matters because the SOP marker regex is anchored to the end of the
			// paragraph, and trailing spaces would hide the marker. splitByWholeSeparator drops
			// empty pieces between adjacent "@%" separators.
			tmp = SblXmlUtil.formatBibleRefs(para.trim(), LanguageType.ENGLISH.abbr2(), lastRef);
			sb.append(formatSOPRefLink(tmp)).append("<br /><br />");
		}

		return sb.toString();
	}
	
	
	/**
	 * Returns the devotional as plain text, suited for copy/pasting.
	 * 
	 * <p>Text will be formatted in the order of:
	 * <ul>
	 * <li>Date</li>
	 * <li>Title</li>
	 * <li>Verse</li>
	 * <li>Text</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>Note that devotional text may contain paragraphs, each separated with 
	 * the characters "&#64;%".  Each paragraph needs to be 
	 * separated by two newline (&#92;n) characters.</p>
	 * 
	 * @return Devotional text as plain text.
	 */
	public String getCopyText() {
		final String tag = CLASSNAME + ".getCopyText()";

		StringBuilder sb = new StringBuilder();
		// The order differs from the HTML text: date comes before title, and references are not
		// linked.
		sb.append(monthName).append(" ").append(day);
		sb.append("\n\n").append(title);
		sb.append("\n\n").append(verse).append("\n\n");
		
		// paragraphs
		String[] paragraphArray = StringUtils.splitByWholeSeparator(text, "@%");
		for (String para : paragraphArray) {
			Logger.d(tag, para);
			sb.append(para.trim()).append("\n\n");
		}

		return sb.toString();
	}


	/**
	 * Create SOP Ref link tags for given string.
	 * 
	 * <p>Will create devotional SOP ref link tags if the string ends with the form: [1]</p>
	 * 
	 * @param str String to create SOP Ref link tags on.
	 * @return String with SOP Ref link tags created 
	 * and hyperlinked to the SOP Reference.
	 */
	private String formatSOPRefLink(String str) {
		// Only a marker of one to three digits in brackets at the very end is linked, e.g. "...
		// grace. [12]". For month 4 the href is DEVOTIONAL_SOP_REF's value followed by "4|12", and
		// the link text stays "[12]".
		final String tag = CLASSNAME + "formatSOPRefLink()";
		final String REGEX = "\\[[0-9]{1,3}\\]$";
		
		try {
			List<RegexMatch> matches = RegexUtil.findMatches(str, REGEX, true);
			Logger.d(tag, "ref matches: " + matches);
			
			StringBuilder link = new StringBuilder();
			StringBuilder updatedStr = new StringBuilder();
			int nextStart = 0;
			int index, start;

			String ref;
			String refNum;
			String sopRef;
			for (RegexMatch m : matches) {
				// creating full match
				ref = m.getMatchStr();
				index = str.indexOf(ref);
				Logger.d(tag, "ref index/length: " + index + "/" + ref.length());

				// get ref number
				refNum = ref.substring(1, ref.length()-1);
				Logger.d(tag, "ref num: " + refNum);
				
				// get the sop ref associated with the ref number
				sopRef = DevotionalXmlUtil.getDevotionalSOPRef(month, refNum);
				Logger.d(tag, "sop ref: " + sopRef);
				
				// When no SOP ref exists for the number, nothing is appended and nextStart is
				// unchanged. The marker then survives as plain text through the copy after the
				// loop.
				if (StringUtils.isNotBlank(sopRef)) {
					// create sop ref link
					link.setLength(0);
					link 
						.append("<a href=\"")
						.append(LinkInterceptActionType.DEVOTIONAL_SOP_REF.value())
						.append(month)
						.append("|")
						.append(refNum)
						.append("\">")
						.append(ref)
						.append("</a>")
						;
					Logger.d(tag, "link: " + link);
					Logger.d(tag, "replace [" + ref + "] with: " + link);
					
					start = m.getStart(); 
					Logger.d(tag, "nextStart/start: " + nextStart + "/" + start);
					if (start == 0) {
						updatedStr.append(link);
					}
					else {
						updatedStr.append(str.substring(nextStart, start)).append(link); 
					}
					nextStart = m.getEnd(); 
				}
			}
			// Copies everything after the last linked marker, or the whole string when none was
			// linked.
			updatedStr.append(str.substring(nextStart));

			str = updatedStr.toString();
		} catch (Exception e) {
			// str is reassigned only after success, so on any exception the paragraph is returned
			// unlinked.
			Logger.e(tag, "Exception: " + e.toString());
		}
		
		return str;
	}
	
	
	/**
	 * Initialize and set month name in 'monthName' property
	 * based on month number provided in 'month' property.
	 */
	private void initMonthName() {
		final String tag = CLASSNAME + ".initMonthName()";
		
		// A month outside the array's range throws ArrayIndexOutOfBoundsException; month 0 would
		// read index -1.
		monthName = ResourcesUtil.getStringArray(R.array.months)[month-1]; 
		Logger.d(tag, "month name: " + monthName);
	}
	
	
	/**
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
		// Keeps monthName in step with month.
		initMonthName();
	}

	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @param day the day to set
	 */
	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the verse
	 */
	public String getVerse() {
		return verse;
	}

	/**
	 * @param verse the verse to set
	 */
	public void setVerse(String verse) {
		this.verse = verse;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}


	/**
	 * @return the monthName
	 */
	public String getMonthName() {
		return monthName;
	}


	/**
	 * @param monthName the monthName to set
	 */
	public void setMonthName(String monthName) {
		// When set directly, monthName can disagree with month until the next setMonth.
		this.monthName = monthName;
	}
	
	
}
