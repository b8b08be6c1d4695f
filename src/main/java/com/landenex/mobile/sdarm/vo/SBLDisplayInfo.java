package com.landenex.mobile.sdarm.vo;

import android.text.SpannableStringBuilder;

/**
 * This interface defines methods used to display the lessons in a standard format. 
 * 
 */
public interface SBLDisplayInfo
{
	/**
	 * SBLForeword implements this with weekly lesson number "0" and a null lesson date.
	 */
	public String getWeeklyLessonNum();
	public String getLessonDate();
	public String getDisplayTitle();
	public String getDisplaySubtitle();
	public SpannableStringBuilder getHtmlDisplayTextWithNotesHighlight();
}
