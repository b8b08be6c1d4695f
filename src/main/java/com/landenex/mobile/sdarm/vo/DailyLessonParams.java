package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.type.SblContentType;
import com.landenex.mobile.sdarm.util.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Daily Lesson search parameters.
 * 
 */
public class DailyLessonParams {
	private final static String	CLASSNAME = DailyLessonParams.class.getSimpleName();

	/**
	 * The empty defaults make both AsInt getters return 0 until set, and the content type starts
	 * as the intro.
	 */
	private String weeklyLessonNum = "";
	private String dailyLessonNum = "";
	private SblContentType sblContentType = SblContentType.DAILY_LESSON_INTRO;
	
	
	/**
	 * Constructor.
	 */
	public DailyLessonParams() {
		super();
	}
	

	/**
	 * Constructor.
	 * 
	 * @param weeklyLessonNum Weekly (or Quarterly) Lesson number.
	 * @param dailyLessonNum Daily Lesson number.
	 */
	public DailyLessonParams(String weeklyLessonNum, String dailyLessonNum) {
		super();
		
		// Goes through the setter so the content type follows the daily number.
		setWeeklyLessonNum(weeklyLessonNum);
		setDailyLessonNum(dailyLessonNum);
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}


	/**
	 * @return the dailyLessonNum
	 */
	public int getDailyLessonNumAsInt() {
		return NumberUtils.toInt(dailyLessonNum);
	}


	/**
	 * @return the weeklyLessonNum
	 */
	public int getWeeklyLessonNumAsInt() {
		return NumberUtils.toInt(weeklyLessonNum);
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


	public void setWeeklyLessonNum(int weeklyLessonNum) {
		this.weeklyLessonNum = String.valueOf(weeklyLessonNum);
	}
	
	
	/**
	 * @return the dailyLessonNum
	 */
	public String getDailyLessonNum() {
		return dailyLessonNum;
	}


	/**
	 * @param dailyLessonNum the dailyLessonNum to set
	 */
	public void setDailyLessonNum(String dailyLessonNum) {
		final String tag = CLASSNAME + ".setDailyLessonNum()";
		
		// Blank input is ignored and keeps the previous number and content type.
		if (StringUtils.isNotBlank(dailyLessonNum)) {
			this.dailyLessonNum = dailyLessonNum;
			
			// determine sblContentType based on dailyLessonNum
			if ("7".equals(dailyLessonNum)) {
				sblContentType = SblContentType.DAILY_LESSON_INTRO;
			} 
			else {
				sblContentType = SblContentType.DAILY_LESSON;
			}
		}
		Logger.v(tag, "sbl content type: " + sblContentType);
	}


	public void setDailyLessonNum(int dailyLessonNum) {
		// Routed through the string setter so 7 still selects the intro. 0 becomes "0", which is
		// not blank and selects a daily lesson.
		setDailyLessonNum(String.valueOf(dailyLessonNum));
	}
	
	
	/**
	 * @return the sblContentType
	 */
	public SblContentType getSblContentType() {
		return sblContentType;
	}


	/**
	 * @param sblContentType the sblContentType to set
	 */
	public void setSblContentType(SblContentType sblContentType) {
		// This overrides the type derived from the daily number, but only until the next non-blank
		// setDailyLessonNum.
		this.sblContentType = sblContentType;
	}
	
	
}
