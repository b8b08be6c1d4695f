package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.util.Logger;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds each app alert detail
 */
public class AppAlert {
	private final static String CLASSNAME = AppAlert.class.getSimpleName();
	
	/**
	 * begin time stamp for displaying the alert (yyyy-mm-dd-hh-mm-ss)
	 */
	private String beginTS;
	/**
	 * end time stamp for displaying the alert (yyyy-mm-dd-hh-mm-ss)
	 */
	private String endTS;
	/**
	 * message to display
	 */
	private String msg;
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Converts begin time stamp to a Date object
	 */
	public Date getBeginDate() {
		return getDate(beginTS);
	}
	
	/**
	 * Converts end time stamp to a Date object
	 */
	public Date getEndDate() {
		return getDate(endTS);
	}
	
	/**
	 * Needs at least six '-'-separated numeric fields; fewer throws
	 * ArrayIndexOutOfBoundsException, and null input throws NullPointerException.
	 */
	private Date getDate(String dateStr) {
		String TAG = CLASSNAME + ".getDate()";
		// split drops empty tokens, so "--" shifts the later fields left.
		String[] details = StringUtils.split(dateStr, "-");
		Calendar c = Calendar.getInstance();
		// A non-numeric field becomes 0 through toInt. Milliseconds are not set, so they keep the
		// value from the current time.
		c.set( NumberUtils.toInt(details[0]),  // year
			   NumberUtils.toInt(details[1]) - 1,  // month (Calendar months are zero-based)
			   NumberUtils.toInt(details[2]),  // day of month
			   NumberUtils.toInt(details[3]),  // hour of day
			   NumberUtils.toInt(details[4]),  // minute
			   NumberUtils.toInt(details[5])   // second
			   );
		
		Logger.d(TAG, "date: " + c.getTime());
		return c.getTime();
	}
	
	/*************************
	 * GET/SET methods
	 *************************/
	public String getBeginTS() {
		return beginTS;
	}
	public void setBeginTS(String beginTS) {
		this.beginTS = beginTS;
	}
	public String getEndTS() {
		return endTS;
	}
	public void setEndTS(String endTS) {
		this.endTS = endTS;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
