package com.landenex.mobile.sdarm.vo;

import android.text.Html;
import android.text.SpannableStringBuilder;

import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Daily Lesson Intro.
 * 
 */
public class DailyLessonIntro implements SBLDisplayInfo {

	private static final String CLASSNAME = DailyLessonIntro.class.getSimpleName();
	public static final String INTRODUCTION = "Introduction";
	
	/**
	 * The intro for a weekly lesson has no day number, so its XPath names only the lesson.
	 */
	private String monthDate;
	private String weeklyLessonNum;
	private String weeklyLessonTitle;
	private String keyText;
	private String keyNote;
	private List<String> readings = new ArrayList<String>();
	private String readingLabel;
	private FirstSabbathOffering fso;
	private String lessonDate;
	/* Lesson header appearing above the lesson title 
	 * in the HTML intro text view screen */
	private String weeklyLessonHeader;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}


	/**
	 * Returns 0 when weeklyLessonNum is null or not numeric.
	 */
	public int getWeeklyLessonNumAsInt() {
		return NumberUtils.toInt(weeklyLessonNum);
	}
	
	
	/* (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.vo.SBLDisplayInfo#getDisplayTitle()
	 */
	@Override
	public String getDisplayTitle() {
		return getDisplayDate();
	}

	
	/**
	 * Display date in form of 'month date' (e.g. April 12).
	 * 
	 * @return Display date in form: month date.
	 */
	public String getDisplayDate() {
		return monthDate;
	}


	/* (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.vo.SBLDisplayInfo#getDisplaySubtitle()
	 */
	@Override
	public String getDisplaySubtitle() {
		// Lesson "12" titled "Faith" gives "12. Faith". A null part is appended as "null".
		StringBuilder sb = new StringBuilder();
		sb.append(weeklyLessonNum).append(". ").append(weeklyLessonTitle);
		return sb.toString();
	}


	/**
	 * XPath expression for this object instance.
	 * 
	 * <p>E.g.<br/>
	 * //lesson[@no='1']
	 * </p>
	 * 
	 * @return XPath expression for this object instance. 
	 */
	public String getXPath() {
		final String tag = CLASSNAME + ".getXPath()"; 
		StringBuilder sb = new StringBuilder();
		sb.append("//")
			.append("lesson[@no='").append(weeklyLessonNum).append("']");
		Logger.v(tag, "xpath: " + sb.toString());
		return sb.toString();
	}
	
	
	/**
	 * Adds reading to this lesson intro object.
	 * 
	 * @param reading The reading to add.
	 * @return <code>true</code> if reading added successfully,
	 * otherwise <code>false</code>
	 */
	public boolean addReading(String reading) {
		return readings.add(reading);
	}
	
	
	/**
	 * Returns Spanned HTML text of the key text, key note, and readings.
	 * 
	 * <p>For Bible references in lesson intro text, create link tags for each
	 * reference provided so users can click them to view verses in a popup window.</p>
	 * 
	 * <p>For Bible references that contain multiple references for the same book,
	 * the book abbreviation may not be present in following references.  
	 * we should take those non-matched references and prepend them with the book abbreviation 
	 * from the previous valid reference. For example: Psa 7:1, 46:2. The 46:2 reference does not 
	 * have a book abbreviation, so let's prepend it with "Psa".</p>
	 * 
	 * @return Spanned HTML text of key text, key note, and readings.
	 */
	@Override
	public SpannableStringBuilder getHtmlDisplayTextWithNotesHighlight() {
		// Unlike DailyLesson, all HTML is built in sb and converted once at the end, because no
		// span has to be placed at a known position.
		SpannableStringBuilder span = new SpannableStringBuilder();
		
		// for creating html text
		StringBuilder sb = new StringBuilder();
		// Shared by the key text, key note and offering paragraphs in that order. A reference
		// without a book can therefore take its book from an earlier part.
		BibleReference lastRef = new BibleReference();
		
		sb.append("<b>")
			.append(getDisplayDate())
			.append("</b>")
			.append("<br />");
		sb.append("<b>")
			.append(weeklyLessonHeader)
			.append("</b>")
			.append("<br>")
			.append("<b>")
			.append(weeklyLessonTitle)
			.append("</b>");
		sb.append("<br><br>")
			.append("<b>")
			.append(SblXmlUtil.formatBibleRefs(keyText, lastRef))
			.append("</b>");
		sb
			.append("<br><br>")
			.append(SblXmlUtil.formatBibleRefs(keyNote, lastRef));
		
		sb
			.append("<br><br><b>")
			.append(readingLabel)
			.append("</b>");
		// Readings are appended as given, without Bible reference formatting. An empty list leaves
		// the label with nothing under it.
		for (String reading : readings) {
			sb.append("<br>- ").append(reading);
		}
		sb.append("<br><br>");
		
		//fso
		if (fso != null) {
			// Without an offering this section is skipped, and the text ends after the readings.
			sb.append("<b>").append(fso.getTitle()).append("</b><br/><br/>");
			for (String fsoPara : fso.getParagraphs()) {
				sb
					.append(SblXmlUtil.formatBibleRefs(fsoPara, lastRef))
					.append("<br/><br/>");
			}
			sb
				.append("<b>").append(fso.getWriter()).append("</b>");
			sb.append("<br><br>");
		}
		
		span.append(Html.fromHtml(sb.toString()));

		return span;
	}
	
	
	
	/**
	 * @return the keyText
	 */
	public String getKeyText() {
		return keyText;
	}


	/**
	 * @param keyText the keyText to set
	 */
	public void setKeyText(String keyText) {
		this.keyText = keyText;
	}


	/**
	 * @return the keyNote
	 */
	public String getKeyNote() {
		return keyNote;
	}


	/**
	 * @param keyNote the keyNote to set
	 */
	public void setKeyNote(String keyNote) {
		this.keyNote = keyNote;
	}


	/**
	 * @return the readings
	 */
	public List<String> getReadings() {
		return readings;
	}


	/**
	 * @param readings the readings to set
	 */
	public void setReadings(List<String> readings) {
		// A null list makes addReading and the HTML rendering throw.
		this.readings = readings;
	}


	/**
	 * @return the weeklyLessonNum
	 */
	@Override
	public String getWeeklyLessonNum() {
		return weeklyLessonNum;
	}


	/**
	 * @param weeklyLessonNum the weeklyLessonNum to set
	 */
	public void setWeeklyLessonNum(String weeklyLessonNum) {
		this.weeklyLessonNum = weeklyLessonNum;
	}


	/**
	 * @return the weeklyLessonTitle
	 */
	public String getWeeklyLessonTitle() {
		return weeklyLessonTitle;
	}


	/**
	 * @param weeklyLessonTitle the weeklyLessonTitle to set
	 */
	public void setWeeklyLessonTitle(String weeklyLessonTitle) {
		this.weeklyLessonTitle = weeklyLessonTitle;
	}


	/**
	 * @return the monthDate
	 */
	public String getMonthDate() {
		return monthDate;
	}


	/**
	 * @param monthDate the monthDate to set
	 */
	public void setMonthDate(String monthDate) {
		this.monthDate = monthDate;
	}


	/**
	 * @return the readingLabel
	 */
	public String getReadingLabel() {
		return readingLabel;
	}


	/**
	 * @param readingLabel the readingLabel to set
	 */
	public void setReadingLabel(String readingLabel) {
		this.readingLabel = readingLabel;
	}


	/**
	 * @return the fso
	 */
	public FirstSabbathOffering getFso() {
		return fso;
	}


	/**
	 * @param fso the fso to set
	 */
	public void setFso(FirstSabbathOffering fso) {
		this.fso = fso;
	}


	/* 
	 * (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.vo.SBLDisplayInfo#getLessonDate()
	 */
	@Override
	public String getLessonDate() {
		return lessonDate;
	}


	/**
	 * @param lessonDate the lessonDate to set
	 */
	public void setLessonDate(String lessonDate) {
		this.lessonDate = lessonDate;
	}


	/**
	 * @return the weeklyLessonHeader
	 */
	public String getWeeklyLessonHeader() {
		return weeklyLessonHeader;
	}


	/**
	 * @param weeklyLessonHeader the weeklyLessonHeader to set
	 */
	public void setWeeklyLessonHeader(String weeklyLessonHeader) {
		this.weeklyLessonHeader = weeklyLessonHeader;
	}
	
	
}
