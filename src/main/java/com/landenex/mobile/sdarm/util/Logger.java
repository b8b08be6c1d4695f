package com.landenex.mobile.sdarm.util;

import android.util.Log;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used in place of the android Log class. Verbose, debug and info messages are
 * not logged; warnings and errors are logged unless the message is blank.
 * 
 */
public class Logger {

  /**
   * Verbose, debug and info calls never write anything. They only return the matching priority
   * constant, so callers still get an int as from android.util.Log.
   */
  public static int v(String tag, String msg) {
    return Log.VERBOSE;
  }

  public static int v(String tag, String msg, Throwable tr) {
    return Log.VERBOSE;
  }

  public static int d(String tag, String msg) {
    return Log.DEBUG;
  }

  public static int d(String tag, String msg, Throwable tr) {
    return Log.DEBUG;
  }

	public static int i(String tag, String msg) {
	  return Log.INFO;
	}

	public static int i(String tag, String msg, Throwable tr) {
	  return Log.INFO;
	}

	/**
	 * A blank message (null, empty or whitespace) is dropped, and WARN is returned instead of
	 * Log.w's result.
	 */
	public static int w(String tag, String msg) {
		return StringUtils.isBlank(msg) ? Log.WARN : Log.w(tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return StringUtils.isBlank(msg) ? Log.WARN : Log.w(tag, msg, tr);
	}

  /**
   * Same blank-message rule as w(), returning ERROR when nothing is written.
   */
  public static int e(String tag, String msg) {
    return StringUtils.isBlank(msg) ? Log.ERROR : Log.e(tag, msg);
  }

  public static int e(String tag, String msg, Throwable tr) {
    return StringUtils.isBlank(msg) ? Log.ERROR : Log.e(tag, msg, tr);
  }
}
