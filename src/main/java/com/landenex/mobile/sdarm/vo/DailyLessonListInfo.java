package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Minimal daily lesson object for displaying in list elements.
 * 
 */
public class DailyLessonListInfo {

	/**
	 * A lighter form of DailyLesson that holds only what a list row shows, all as strings.
	 */
	private String day;
	private String date;
	private String weeklyLessonNum;
	private String weeklyLessonTitle;
	private String subtitle;
	private String lessonNum; 
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	
	/**
	 * @return Text to display in list element title view.
	 */
	public String getDisplayTitle() {
		// The roles are swapped compared with DailyLesson: the subtitle is the row title, and the
		// day and date go underneath.
		return subtitle;
	}
	
	
	/**
	 * @return Text to display in list element subtitle view.
	 */
	public String getDisplaySubtitle() {
		// For example "Sunday, August 14". A null day or date appears as "null".
		StringBuilder sb = new StringBuilder();
		sb.append(day).append(", ").append(date);
		return sb.toString();
	}
	
	
	/**
	 * @return the day
	 */
	public String getDay() {
		return day;
	}
	/**
	 * @param day the day to set
	 */
	public void setDay(String day) {
		this.day = day;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return the weeklyLessonNum
	 */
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
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}
	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * @return the lessonNum
	 */
	public String getLessonNum() {
		return lessonNum;
	}
	/**
	 * @param lessonNum the lessonNum to set
	 */
	public void setLessonNum(String lessonNum) {
		this.lessonNum = lessonNum;
	}
	
	
}
