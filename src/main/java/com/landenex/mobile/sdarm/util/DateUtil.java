package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DateUtil
{
	private static final String CLASSNAME                   = DateUtil.class.getSimpleName();
	
	/**
	 * The empty first entry lets Calendar.DAY_OF_WEEK values (1=Sun .. 7=Sat) index directly.
	 */
	private static final String[] DAYS_OF_WEEK = { "", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	/**
	 * Indexed by the zero-based Calendar.MONTH.
	 */
	private static final String[] MONTHS       = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Zero-based Calendar.MONTH values.
	 */
	public static final List<Integer> FIRST_MONTH_OF_QTR = Arrays.asList( 0,3,6,9 );
	public static final List<Integer> LAST_MONTH_OF_QTR = Arrays.asList( 2,5,8,11 );
	
	private DateUtil()
	{
		// can't instantiate
	}
	
	/**
	 * Formats the date as a string using the provided format string
	 * 
	 * @param date
	 * @param dateFormat
	 * @return
	 * @throws Exception
	 */
	public static String dateToString( Date date, String dateFormat ) throws Exception
	{
		String dateStr = null;
		
		// verify input arguments
		if ( date == null )
		{
			throw new Exception( "Date is null" );
		}
		if ( StringUtils.isBlank( dateFormat ) )
		{
			throw new Exception( "Date format string is blank" );
		}
		
		// An invalid pattern throws IllegalArgumentException to the caller. A new formatter is
		// made per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat( dateFormat );
		dateStr = sdf.format( date );
		
		return dateStr;
	}
	
	/**
	 * Same as dateToString, but returns null and logs instead of throwing on null, blank or
	 * invalid input.
	 */
	public static String dateToStringQuietly( Date date, String dateFormat )
	{
		String tag = CLASSNAME + ".dateToStringQuietly()";
		String dateStr = null;
		
		// verify input arguments
		if ( date == null )
		{
			Logger.i(tag, "Date is null");
		}
		else if ( StringUtils.isBlank( dateFormat ) )
		{
			Logger.i(tag, "Date format string is blank");
		}
		else
		{
			// only format once the arguments have been validated
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat( dateFormat );
				dateStr = sdf.format( date );
			}
			catch ( Exception e )
			{
				Logger.e(tag, "Exception caught formatting date: " + date);
			}
		}
		
		return dateStr;
	}

	public static String format( Date date, String dateFormat ) throws Exception
	{
		return dateToString( date, dateFormat);
	}
	
	public static String formatQuietly( Date date, String dateFormat )
	{
		return dateToStringQuietly( date, dateFormat );
	}

	/**
	 * Get the days in month.
	 * 
	 * @param month
	 * @return
	 */
	public static int getDaysInMonth( int month )
	{
		String tag = CLASSNAME + ".getDaysInMonth()";
		
		// Uses the current year, so February's length follows today's year.
		Calendar c = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );
		c.set( Calendar.MONTH, month );
		// Day 1 keeps a current day such as the 31st from rolling into the next month when the
		// maximum is read.
		c.set( Calendar.DAY_OF_MONTH, 1 );
		
		int daysInMonth = c.getActualMaximum( Calendar.DAY_OF_MONTH );
		Logger.v( tag, "daysInMonth: " + daysInMonth );
		
		return daysInMonth;
	}

	/**
	 * Get the SBL Quarter.
	 * 
	 * @param month
	 * @return
	 */
	public static int getQtr( int month )
	{
		String tag = CLASSNAME + ".getQtr()";
		int sblQtr = 0;
		Logger.v( tag, "return qtr for month: " + month );
		// Any month outside 0..11 leaves the result at 0.
		switch ( month )
		{
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
			case Calendar.MARCH:
				sblQtr = 1;
				break;
			case Calendar.APRIL:
			case Calendar.MAY:
			case Calendar.JUNE:
				sblQtr = 2;
				break;
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.SEPTEMBER:
				sblQtr = 3;
				break;
			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
			case Calendar.DECEMBER:
				sblQtr = 4;
				break;
		}
		
		return sblQtr;
	}

	/**
	 * Gets the SBL quarter that the current date is in.
	 * 
	 * @param c
	 *            Calendar
	 * @return qtr SBL qtr
	 */
	public static int getQtr( Calendar c )
	{
		String tag = CLASSNAME + ".getQtr()";
		int sblQtr = 0;
		// A null calendar throws here; there is no try in this method.
		Logger.d( tag, "get qtr for: " + c.getTime() );

		// figure out what SABBATH it is. If it isn't a Sat, we need to
		// figure out the upcoming SABBATH.
		int dayOfWeek = c.get( Calendar.DAY_OF_WEEK );
		Logger.d( tag, "day of week: " + dayOfWeek ); // SUN day=1 ... SAT day=7
		// Saturday is 7, so this is 0..6 days forward. A Wednesday (4) gets 3 added, so a
		// Wednesday late in March lands on a Saturday in April and counts as quarter 2.
		int myAddDays = Calendar.SATURDAY - dayOfWeek;
		Logger.d( tag, "add days: " + myAddDays );

		// This moves the caller's calendar forward to that Saturday; the passed object is changed,
		// not copied.
		c.add( Calendar.DATE, myAddDays );
		int myMonth = c.get( Calendar.MONTH );
		Logger.d( tag, "updated month: " + myMonth );
		sblQtr = getQtr(myMonth);

		Logger.d( tag, "sbl qtr: " + sblQtr );
		return sblQtr;
	}

	/**
	 * returns the date (as int) of the last day of week (Saturday, etc.) of the month
	 * 
	 * given year, month, day of week (1=Sun, 2=Mon, ... 7=Sat)
	 * 
	 * @param year
	 * @param month
	 * @param dayOfWeek
	 * @return
	 */
	public static int getDateForLastDayOfWeekInMonth( int year, int month, int dayOfWeek )
	{
		String tag = CLASSNAME + ".getDateForLastDayOfWeekInMonth()";
		int lastDayOfWeek = 0;
		// dayOfWeek must be 1..7 and month 0..11. This lookup runs before the try, so other values
		// throw to the caller.
		Logger.v( tag, "get date for the last [" + DAYS_OF_WEEK[ dayOfWeek ] + "] of [" + MONTHS[ month ] + "(" + month + ")] " + year );

		try
		{
			Calendar c = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );

			c.set( Calendar.YEAR, year );
			c.set( Calendar.MONTH, month );
			c.set( Calendar.DAY_OF_MONTH, 1 );
			Logger.d( tag, "last month in qtr: " + c );

			int daysInMonth = c.getActualMaximum( Calendar.DAY_OF_MONTH );
			Logger.v( tag, "daysInMonth: " + daysInMonth );

			// set to last day of month
			c.set( Calendar.DAY_OF_MONTH, daysInMonth );

			int lastDayOfMonth = c.get( Calendar.DAY_OF_WEEK );
			Logger.v( tag, "lastDayOfMonth: " + DAYS_OF_WEEK[ lastDayOfMonth ] );

			// same day
			if ( lastDayOfMonth == dayOfWeek )
			{
				Logger.v( tag, "same day" );
				lastDayOfWeek = daysInMonth;
			}
			else
			{
				switch ( dayOfWeek )
				{
					case Calendar.SUNDAY:
						// Counts back from the last day to Sunday. A 31-day month ending Wednesday
						// (4) gives 31 - 3 = 28.
						lastDayOfWeek = daysInMonth - (lastDayOfMonth - 1);
						break;

					case Calendar.SATURDAY:
						// A 30-day month ending Thursday (5) gives 30 - 5 = 25.
						lastDayOfWeek = daysInMonth - lastDayOfMonth;
						break;

					default:
						int diff = Math.abs( dayOfWeek - lastDayOfMonth );
						Logger.v( tag, "diff: " + diff );
	
						// same week
						if ( dayOfWeek < lastDayOfMonth )
						{
							Logger.v( tag, "same week" );
							// The wanted day falls earlier in the final week. A 31-day month
							// ending Friday (6), asking for Tuesday (3), gives 31 - 3 = 28.
							lastDayOfWeek = daysInMonth - (lastDayOfMonth - dayOfWeek);
						}
						// previous week
						else if ( dayOfWeek > lastDayOfMonth )
						{
							Logger.v( tag, "previous week" );
							// The wanted day falls in the week before. A 31-day month ending
							// Tuesday (3), asking for Thursday (5), gives 31 - (7 - 2) = 26.
							lastDayOfWeek = daysInMonth - (7 - (dayOfWeek - lastDayOfMonth));
						}
	
						break;
				}
			}
		}
		catch ( Exception e )
		{
			// Any failure leaves the result at 0.
			Logger.v( tag, "Exception: " + e.getMessage() );
		}

		Logger.v( tag, "returning day: " + lastDayOfWeek );
		return lastDayOfWeek;
	}

	/**
	 * Calculate the beginning of a QTR date: the day after the last Sabbath of the previous qtr.
	 * 
	 * @param year
	 * @param qtr
	 * @return
	 */
	public static Calendar calculateBeginningOfQtrDate( int year, int qtr )
	{
		String tag = CLASSNAME + ".calculateBeginningOfQtrDate()";
		Logger.v( tag, "calculateBeginningOfQtrDate year/qtr: " + year + "/" + qtr );

		int previousQtr            = 0;
		int previousQtrYear        = 0;
		int previousQtrMonth       = 0;

		Calendar c = null;

		// adjust the year for the first qtr, whose previous qtr is in the previous year
		switch ( qtr )
		{
			// qtr must be 1..4; other values leave year and month at 0.
			case 1:
				previousQtr = 4;
				previousQtrYear = year - 1;
				previousQtrMonth = Calendar.DECEMBER;
				break;

			case 2:
				previousQtr = 1;
				previousQtrYear = year;
				previousQtrMonth = Calendar.MARCH;
				break;

			case 3:
				previousQtr = 2;
				previousQtrYear = year;
				previousQtrMonth = Calendar.JUNE;
				break;

			case 4:
				previousQtr = 3;
				previousQtrYear = year;
				previousQtrMonth = Calendar.SEPTEMBER;
				break;
		}

		Logger.v( tag, "previous qtr-year-month: " + previousQtr + "-" + previousQtrYear + "-" + previousQtrMonth );
		
		// The previous quarter ends on the last Saturday of its final month, and this quarter
		// starts the Sunday after.
		int lastDayOfQtr = getDateForLastDayOfWeekInMonth( previousQtrYear, previousQtrMonth, Calendar.SATURDAY );
		c = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );
		c.set( Calendar.YEAR, previousQtrYear );
		c.set( Calendar.MONTH, previousQtrMonth );
		c.set( Calendar.DATE, lastDayOfQtr );

		// move to the day after the last Sabbath of the previous qtr, at 00:00
		c.add( Calendar.DATE, 1 );
		// HOUR is the 12-hour field, so AM_PM is set as well to get 00:00.
		c.set( Calendar.HOUR, 0 );
		c.set( Calendar.MINUTE, 0 );
		c.set( Calendar.SECOND, 0 );
		c.set( Calendar.MILLISECOND, 0 );
		c.set( Calendar.AM_PM, Calendar.AM );

		Logger.v( tag, "first day of qtr [" + qtr + "]=" + c.getTime() );
		return c;
	}
	
	/**
	 * Get the begin date of the current quarter for the argument date.
	 * 
	 * @param currentCal current date
	 */
	public static Calendar getCurrentQtrBeginDate( Calendar currentCal )
	{
		String tag = CLASSNAME + ".getCurrentQtrBeginDate()";
		Calendar resultCal = null;
		Logger.v( tag, "getCurrentQtrBeginDate for date: " + currentCal.getTime() );

		int year = currentCal.get( Calendar.YEAR );
		int month = currentCal.get( Calendar.MONTH );
		
		int date = currentCal.get( Calendar.DATE );
		
		Logger.v( tag, "week of year: " + currentCal.get( Calendar.WEEK_OF_YEAR ) );
		Logger.v( tag, "is last month of qtr: " + DateUtil.LAST_MONTH_OF_QTR.contains( month ) );
		// if in last month of current qtr, if past current qtr end date, reassign qtr/date to next qtr
		if ( DateUtil.LAST_MONTH_OF_QTR.contains( month ) )
		{
			// Days after the last Saturday of Mar/Jun/Sep/Dec belong to the next quarter. If that
			// Saturday is the 29th, the 30th and 31st move ahead.
			int lastSabbathOfQtrDate = DateUtil.getDateForLastDayOfWeekInMonth( year, month, Calendar.SATURDAY );
			Logger.v( tag, "lastSabbathOfQtrDate: " + lastSabbathOfQtrDate );
			if ( date > lastSabbathOfQtrDate )
			{
				Logger.v( tag, "past end of qtr" );
				
				// if current month is the last month of the year, then reassign both month and year to next year, else just month ahead
				if ( month == Calendar.DECEMBER ) 
				{
					month = Calendar.JANUARY;
					year++;
				}
				else
				{
					month++;
				}
			}
		}
		// modify qtr based on if past end date of qtr, only changes if past end date
		
		int qtr = getQtr( month );
		resultCal = calculateBeginningOfQtrDate( year, qtr );
		
		return resultCal;
	}

	/**
	 * Calculate the end of a QTR date: the last Sabbath of the requested qtr.
	 * 
	 * @param year
	 * @param qtr
	 * @return
	 */
	public static Calendar calculateEndOfQtrDate( int year, int qtr )
	{
		String tag = CLASSNAME + ".calculateEndOfQtrDate()";
		Logger.v( tag, "calculateEndOfQtrDate year/qtr: " + year + "/" + qtr );

		int month = 0;
		
		switch ( qtr )
		{
			case 1:
				month = Calendar.MARCH;
				break;
	
			case 2:
				month = Calendar.JUNE;
				break;
	
			case 3:
				month = Calendar.SEPTEMBER;
				break;
	
			case 4:
				month = Calendar.DECEMBER;
				break;
		}
		
		Logger.v( tag, "month: " + month );
		
		int lastDayOfQtr = getDateForLastDayOfWeekInMonth( year, month, Calendar.SATURDAY );
		Calendar c = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );
		c.set( Calendar.YEAR, year );
		c.set( Calendar.MONTH, month );
		c.set( Calendar.DATE, lastDayOfQtr );
		// With PM this gives 23:59:59.999 on the last Saturday.
		c.set( Calendar.HOUR, 11 );
		c.set( Calendar.MINUTE, 59 );
		c.set( Calendar.SECOND, 59 );
		c.set( Calendar.MILLISECOND, 999 );
		c.set( Calendar.AM_PM, Calendar.PM );

		Logger.v( tag, "last day of qtr [" + qtr + "]=" + c.getTime() );
		Logger.v( tag, "week of year: " + c.get( Calendar.WEEK_OF_YEAR ) );
		return c;
	}
	
	/**
	 * Get the lesson numbers of the first SB Sabbath School lesson of each month
	 * for the given SBL qtr and year.
	 * 
	 * @param year
	 * @param qtr
	 * @return
	 */
	public static List<String> getFirstSabbathLessonNums( int year, int qtr )
	{
		String tag = CLASSNAME + ".getFirstSabbathLessonNums()";
		List<String> lessonNums = new ArrayList<String>();
		
		int lessonNum = 1;
		// Lesson 1 is always listed, since it opens the first month of the quarter.
		lessonNums.add( String.valueOf( 1 ) );
		
		try
		{
			// calculate the starting Saturday and work our way forward 12 weeks, determining lesson number every time the SBL month changes
			Calendar beginOfQtr = calculateBeginningOfQtrDate( year, qtr );
			Logger.v( tag, "beginning of qtr: " + beginOfQtr.getTime() );
			
			// get the 1st Sabbath School lesson of the quarter
			beginOfQtr.add( Calendar.DATE, 6 );
			Logger.v( tag, "first sabbath of qtr: " + beginOfQtr.getTime() );
			
			int currentMonth = beginOfQtr.get( Calendar.MONTH );
			Logger.v( tag, "month: " + currentMonth );
			// Twelve more weeks cover lessons 2 to 13.
			for ( int i=0; i<12; i++ )
			{
				lessonNum++;
				Logger.v( tag, "lesson: " + lessonNum );
				beginOfQtr.add( Calendar.DATE, 7 );
				Logger.v( tag, "date: " + beginOfQtr.getTime() + " -- month: " + beginOfQtr.get( Calendar.MONTH ) );
				// A lesson whose Saturday falls in a new calendar month is the first of that
				// month.
				if ( currentMonth != beginOfQtr.get( Calendar.MONTH ) )
				{
					currentMonth = beginOfQtr.get( Calendar.MONTH );
					Logger.v( tag, "month change, add lesson: " + lessonNum );
					lessonNums.add( String.valueOf( lessonNum ) );
				}
			}
		}
		catch ( Exception e )
		{
			Logger.e( tag, "Exception: " + e );
		}

		Logger.v( tag, "lesson nums: " + lessonNums );

		return lessonNums;
	}
	
	/**
	 * Get the date (as an int) for the first Sabbath of the current month.
	 * 
	 * @return
	 */
	static public int findFirstSabbathOfCurrentMonth()
	{
		// Uses the current year's month.
		int month =  Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE ).get( Calendar.MONTH );
		return findFirstDayOfWeekForMonth( month, Calendar.SATURDAY );
	}
	
	/**
	 * Get the date of the first occurrence of the given day of week for the given
	 * month of the current year.
	 * 
	 * @param month
	 * @param dayOfWeek
	 * @return
	 */
	public static int findFirstDayOfWeekForMonth( int month, int dayOfWeek )
	{
		String tag = CLASSNAME + ".findFirstDayOfWeekForMonth()";
		int firstDayOfWeek = 0;
		try
		{
			Calendar now = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );
			Logger.v( tag, "now: " + now.getTime() );
			
			now.set( Calendar.MONTH, month );
			// Day 1 is set after the month so the walk starts on the first of that month.
			now.set( Calendar.DATE, 1 );
			Logger.v( tag, "updated now: " + now.getTime() );
			
			firstDayOfWeek = now.get( Calendar.DAY_OF_MONTH );
			Logger.v( tag, "initial day of month: " + firstDayOfWeek );
			
			Logger.v( tag, "initial day of week: " + now.get( Calendar.DAY_OF_WEEK ) );
			
			// as long as we are in the first week and the day of week doesn't match the argument, loop
			while ( now.get( Calendar.DATE ) < 8 )
			{
				if ( now.get( Calendar.DAY_OF_WEEK ) == dayOfWeek )
				{
					break;
				}
				
				now.add( Calendar.DATE, 1 );
				firstDayOfWeek = now.get( Calendar.DATE );
				Logger.v( tag, "day of month/week: " + firstDayOfWeek + "/" + now.get( Calendar.DAY_OF_WEEK ) );
			}
			
			Logger.v( tag, "first " + dayOfWeek + " is: " + now.getTime() );
		}
		catch ( Exception e )
		{
			Logger.e( tag, "Exception: " + e );
		}
		
		return firstDayOfWeek;
	}
	
	/**
	 * Get today's SBL date string (yyyyMMdd).
	 * @return
	 */
	static public String getTodaysSblDate()
	{
		String tag = CLASSNAME + ".getTodaysSblDate()";
		String sblDate = null;
		
		try
		{
			// Formats in the device's default time zone.
			SimpleDateFormat sblDateFormat = new SimpleDateFormat( "yyyyMMdd" );
			Date today = new Date();
			sblDate = sblDateFormat.format( today );
		}
		catch ( Exception e )
		{
			Logger.e( tag, "Exception caught formatting today's date");
		}
		
		return sblDate;
	}
	
	/**
	 * Check if the given date (yyyyMMdd) is the Sabbath.
	 * 
	 * @param sblDate
	 * @return
	 */
	static public boolean isSabbath( String sblDate )
	{
		String tag = CLASSNAME + ".isSabbath()";
		boolean sabbath = false;
		
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd" );
			// SimpleDateFormat is lenient by default, so a day past the month's end rolls into the
			// next month. A null or unparseable string is caught and gives false.
			Date d = sdf.parse( sblDate );
			Calendar c = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );
			c.setTime( d );
			sabbath = isSabbath( c );
		}
		catch ( Exception e )
		{
			Logger.e( tag, "Exception caught checking if date is the sabbath: " + e.getMessage() );
		}
		
		return sabbath;
	}
	
	/**
	 * Check if the given date is the Sabbath.
	 * 
	 * @param c
	 * @return
	 */
	static public boolean isSabbath( Calendar c )
	{
		String tag = CLASSNAME + ".isSabbath()";
		
		try
		{
			// A null calendar is caught and gives false.
			int dayOfWeek = c.get( Calendar.DAY_OF_WEEK );
			Logger.v( tag, "day of week: " + dayOfWeek );
			if ( Calendar.SATURDAY == dayOfWeek )
			{
				return true;
			}
		}
		catch ( Exception e )
		{
			Logger.e( tag, "Exception caught formatting today's date");
		}
		
		return false;
	}
}
