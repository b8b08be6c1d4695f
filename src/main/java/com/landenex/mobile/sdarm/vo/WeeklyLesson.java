package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.util.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * This class contains all the information about the Weekly Lesson,
 * which is found under the Index section of the SBL XML.
 * 
 * 
 */
public class WeeklyLesson
{
	private static final String CLASSNAME = WeeklyLesson.class.getSimpleName();

	public static final String	SBL_FOREWORD	= "Foreword";

	private String num;
	private String title;
	private String beginDate;
	private String endDate;

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Hand-built rather than reflective, and meant for logs and lists.
		sb.append("Lesson ").append(this.num).append(": ").append(this.title).append(" => ").append(this.beginDate).append(" - ").append(this.endDate);
		return sb.toString();
	}

	/**
	 * @return true if this is the Quarterly Foreword, which only contains the title.
	 */
	public boolean isQuarterlyForeword()
	{
		// A blank num means foreword. A num of "0" is not blank and is treated as a lesson.
		return StringUtils.isBlank(this.num);
	}

	/**
	 * @return the lesson title, suitable for displaying to the user.
	 */
	public String getDisplayTitle()
	{
		StringBuilder log = new StringBuilder(CLASSNAME).append(".getDisplayTitle()");

		StringBuilder title = new StringBuilder();

		if (!isQuarterlyForeword()) {
			// Only lessons get the number prefix. The foreword shows its title alone.
			title.append("Lesson ").append(this.num).append(": ");
		}

		title.append(this.title);

		return title.toString();
	}

	/**
	 * @return the subtitle, suitable for displaying to the user. The subtitle will
	 *         contain the begin and end dates for the lesson, or the word Foreword,
	 *         if the QF lesson title.
	 */
	public String getDisplaySubtitle()
	{
		StringBuilder subtitle = new StringBuilder();

		if (!isQuarterlyForeword()) {
			// lesson
			subtitle.append(this.beginDate).append(" - ").append(this.endDate);
		} else {
			// foreword; the date will be blank
			subtitle.append(SBL_FOREWORD);
		}

		return subtitle.toString();
	}

	/**
	 * @return the XPath to the lesson, or to the foreword.
	 */
	public String getXPath()
	{
		StringBuilder log = new StringBuilder(CLASSNAME).append(".getXPath()");
		StringBuilder xpath = new StringBuilder();

		if (!isQuarterlyForeword()) {
			// Matches a lesson element at any depth, e.g. num "3" gives "//lesson[@no='3']". num
			// sits inside single quotes, so it must not contain one.
			xpath.append("//").append("lesson[@no='").append(this.num).append("']");
		} else {
			// Absolute path from the root sbl element to its foreword child.
			xpath.append("/sbl").append("/foreword");
		}

		Logger.v(log.toString(), "xpath: " + xpath.toString());
		return xpath.toString();
	}

	/**
	 * @return the num
	 */
	public String getNum() {
		return num;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the beginDate
	 */
	public String getBeginDate() {
		return beginDate;
	}

	/**
	 * @param beginDate
	 *            the beginDate to set
	 */
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
