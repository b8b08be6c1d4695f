/*
 * Pins the date and naming rules the lesson features depend on. DateUtil finds a date's quarter
 * from its week's Sabbath, and works out a quarter's first day and the lessons on each month's
 * first Sabbath. SblXmlUtil builds lesson file names from year, quarter and the SBLLanguage
 * setting, and parses them back. extractQuestionId reduces a question's leading label to one
 * lower-case letter or digit.
 */
package com.landenex.mobile.sdarm.sbl;

import static org.junit.Assert.assertEquals;

import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the lesson jobs rest on: quarter and file from a date, and question ids. */
@RunWith(RobolectricTestRunner.class)
public class SblRulesTest {

	@Test
	public void quarterAndFileNameComeFromTheWeeksSabbath() {
		Calendar tuesday = new GregorianCalendar(2026, Calendar.MARCH, 31);
		// getQtr moves the calendar itself forward to that week's Saturday, April 4, so March 31
		// counts as quarter 2.
		assertEquals(2, DateUtil.getQtr(tuesday));
		assertEquals(new GregorianCalendar(2026, Calendar.APRIL, 4).getTime(), tuesday.getTime());
		Calendar wednesday = new GregorianCalendar(2026, Calendar.DECEMBER, 30);
		// 30 December 2026 moves to Saturday 2 January 2027, so it is quarter 1 of 2027, as the
		// year check confirms.
		assertEquals(1, DateUtil.getQtr(wednesday));
		assertEquals(2027, wednesday.get(Calendar.YEAR));
		// The month overload maps December to quarter 4.
		assertEquals(4, DateUtil.getQtr(Calendar.DECEMBER));

		assertEquals(26, DateUtil.getDateForLastDayOfWeekInMonth(2026, Calendar.DECEMBER, Calendar.SATURDAY));
		Calendar begin = DateUtil.calculateBeginningOfQtrDate(2027, 1);
		// Quarter 1 of 2027 starts the day after December's last Saturday, the 26th, so on Sunday
		// 27 December 2026.
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 27).getTime(), begin.getTime());
		// Quarter 4 of 2026 opens on Sabbath 3 October with lesson 1; 7 November is lesson 6 and 5
		// December lesson 10, each a month's first Sabbath.
		assertEquals(Arrays.asList("1", "6", "10"), DateUtil.getFirstSabbathLessonNums(2026, 4));

		assertEquals("sbl2027_1_en.xml", SblXmlUtil.getSblFileName(2027, 1));
		// The language part of the name comes from this setting.
		PreferencesUtil.saveString("SBLLanguage", "es");
		String name = SblXmlUtil.getSblFileName(2027, 1);
		assertEquals("sbl2027_1_es.xml", name);
		assertEquals(2027, SblXmlUtil.getYearFromSblFileName(name));
		assertEquals(1, SblXmlUtil.getQtrFromSblFileName(name));
		assertEquals("es", SblXmlUtil.getLangFromSblFileName(name));
	}

	@Test
	public void questionIdIsTheFirstLetterOrDigitMappedToLatin() {
		// Text after the label is ignored, and in the next case leading spaces and brackets are
		// skipped and upper case is lowered.
		assertEquals("a", SblXmlUtil.extractQuestionId("a. Who created? Genesis 1:1."));
		assertEquals("b", SblXmlUtil.extractQuestionId(" (B) How?"));
		assertEquals("c", SblXmlUtil.extractQuestionId("\u0432. \u041a\u0442\u043e?"));
		assertEquals("d", SblXmlUtil.extractQuestionId("\ub77c. \ub204\uac00?"));
		// A digit label is kept as it is.
		assertEquals("3", SblXmlUtil.extractQuestionId("3. Why?"));
	}
}
