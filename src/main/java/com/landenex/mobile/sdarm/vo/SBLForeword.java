package com.landenex.mobile.sdarm.vo;

import android.text.Html;
import android.text.SpannableStringBuilder;

import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class contains all the information about the SBL Foreword,
 * which is found in the beginning of the SBL XML.
 * 
 * 
 */
public class SBLForeword
	implements SBLDisplayInfo
{
	
	public static final String					INTRODUCTION			= "Introduction";
	
	
	private static final String					CLASSNAME				= SBLForeword.class.getSimpleName();

	/**
	 * "0" marks the foreword. Its getLessonDate always returns null because a foreword has no
	 * date.
	 */
	private String weeklyLessonNum	= "0";	// identify as quarterly foreword; no lesson number
	private String title;
	private String quarterlyTitle;
	private List<String> paragraphs = new ArrayList<String>();
	private String writer;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Part of implementing the SBLDisplayInfo interface.
	 */
	@Override
	public String getLessonDate() { return null; }
	@Override
	public String getDisplayTitle() { return this.title; }
	@Override
	public String getDisplaySubtitle() { return "Foreword"; }

	/**
	 * @return the desired HTML, ready to display to the user.
	 */
	@Override
	public SpannableStringBuilder getHtmlDisplayTextWithNotesHighlight()
	{
		SpannableStringBuilder text = new SpannableStringBuilder();	// to be returned
		StringBuilder html = new StringBuilder();
		
		// One BibleReference is passed to every formatBibleRefs call, so any state it holds
		// carries from one paragraph to the next.
		BibleReference bibleRef = new BibleReference();

		// StringBuilder appends a null quarterlyTitle, title or writer as the text "null".
		html.append("<b>").append(this.quarterlyTitle).append("</b>");
		html.append("<br>").append(this.title);
		
		// loop through paragraphs
		for (String p : paragraphs) {
			// Paragraphs render in the order they were added, each after a blank line.
			html.append("<br><br>").append(SblXmlUtil.formatBibleRefs(p, bibleRef));
		}
		
		html.append("<br><br><b>").append(this.writer).append("</b>");
		
		// append trailing lines
		html.append("<br><br>");
		
		// create text from HTML
		return text.append(Html.fromHtml(html.toString()));
	}
	
	/**
	 * @param paragraph
	 * @return
	 */
	public boolean addParagraph(String paragraph)
	{
		// Order of addition is display order. Duplicates are kept.
		return this.paragraphs.add(paragraph);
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
	 * @return the quarterlyTitle
	 */
	public String getQuarterlyTitle() {
		return quarterlyTitle;
	}

	/**
	 * @param quarterlyTitle the quarterlyTitle to set
	 */
	public void setQuarterlyTitle(String quarterlyTitle) {
		this.quarterlyTitle = quarterlyTitle;
	}

	/**
	 * @return the paragraphs
	 */
	public List<String> getParagraphs() {
		return paragraphs;
	}

	/**
	 * @param paragraphs the paragraphs to set
	 */
	public void setParagraphs(List<String> paragraphs) {
		// Replaces the list that addParagraph appends to.
		this.paragraphs = paragraphs;
	}
	
	/**
	 * @return the writer
	 */
	public String getWriter() {
		return writer;
	}
	
	/**
	 * @param writer the writer to set
	 */
	public void setWriter(String writer) {
		this.writer = writer;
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

}
