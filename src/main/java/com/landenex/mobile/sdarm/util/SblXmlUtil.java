/*
 * Loads one quarterly lesson XML document into a single static VTD-XML navigator and answers
 * lesson queries from it. initialize downloads the file when it is missing or a fresh copy is
 * asked for, parses it, checks the root element, and records the year, quarter and language parsed
 * from the file name. The list, lesson and intro builders then move the shared cursor with
 * AutoPilot XPath selections and child and parent steps, copying element text into value objects
 * or into row maps that carry launch Intents. Every query repositions the same navigator, so each
 * one must finish before the next starts, and most begin by moving to the root. formatBibleRefs
 * separately rewrites text so that Scripture references become links.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Intent;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.LanguageGlobals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.AppListActivity;
import com.landenex.mobile.sdarm.activity.DisplaySBLActivity;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.type.SblContentType;
import com.landenex.mobile.sdarm.type.SblDateType;
import com.landenex.mobile.sdarm.vo.BibleReference;
import com.landenex.mobile.sdarm.vo.DailyLesson;
import com.landenex.mobile.sdarm.vo.DailyLessonIntro;
import com.landenex.mobile.sdarm.vo.DailyLessonListInfo;
import com.landenex.mobile.sdarm.vo.DailyLessonParams;
import com.landenex.mobile.sdarm.vo.FirstSabbathOffering;
import com.landenex.mobile.sdarm.vo.LessonQuestion;
import com.landenex.mobile.sdarm.vo.LessonSOPComment;
import com.landenex.mobile.sdarm.vo.RegexMatch;
import com.landenex.mobile.sdarm.vo.SBLDisplayInfo;
import com.landenex.mobile.sdarm.vo.SBLForeword;
import com.landenex.mobile.sdarm.vo.WeeklyLesson;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SblXmlUtil {

	private static final String CLASSNAME = SblXmlUtil.class.getSimpleName();

	/**
	 * The one parsed document and its cursor. Every query here moves it, so a method that leaves
	 * it on a child changes where the next relative step starts.
	 */
	private static VTDNav VN = null;
	/**
	 * Year, quarter and language parsed from the file name by initialize; they stay 0 or null
	 * until a load gets that far.
	 */
	private static int YEAR = 0;
	private static int QTR = 0;
	private static String LANG = null;
	/**
	 * Name of the loaded file. initializeIfNeeded compares against it to skip reloading, and it is
	 * cleared when the file fails validation.
	 */
	private static String FILENAME = null;
	/**
	 * Last-modified time of the file on disk when it was loaded; 0L before any load.
	 */
	private static long LAST_MODIFIED_MILLIS = 0L;
	/**
	 * Set only at the end of a successful initialize. isInitialized also requires VN to be
	 * non-null.
	 */
	private static boolean INITIALIZED = false;

	/**
	 * Keys for the extras put on the Intents built by the list methods below.
	 */
	public static final String CONTENT_TYPE = "CONTENT_TYPE";
	public static final String CURRENT_LESSON = "CURRENT_LESSON";
	public static final String DAILY_LESSON_NUMBER = "DAILY_LESSON_NUMBER";
	public static final String DAILY_LESSON_TITLE = "DAILY_LESSON_TITLE";
	public static final String DAILY_LESSON_XPATH = "DAILY_LESSON_XPATH";
	public static final String NEXT_KEY = "NEXT_KEY";
	public static final String QUARTERLY_KEY = "QUARTERLY_KEY";
	public static final String WEEKLY_LESSON_NUMBER = "WEEKLY_LESSON_NUMBER";
	public static final String WEEKLY_LESSON_TITLE = "WEEKLY_LESSON_TITLE";
	/**
	 * Attribute that holds a lesson or day number, used both in getAttrVal calls and in the XPath
	 * prefixes below.
	 */
	public static final String SBL_NUMBER_ATTRIBUTE = "no";

	/**
	 * SBL_TITLE_ELEMENT and SBL_FSO_TITLE_ELEMENT share the value title, and the root's title is
	 * read as an attribute of book rather than as a child element.
	 */
	public static final String SBL_ROOT_ELEMENT_NAME = "book";
	public static final String SBL_FOREWORD_ELEMENT = "foreword";
	public static final String SBL_LESSON_HEADER_ELEMENT = "lesson_header";
	public static final String SBL_LESSON_ELEMENT = "lesson";
	public static final String SBL_DAY_LESSON_ELEMENT = "day_lesson";
	public static final String SBL_FSO_ELEMENT = "fso";
	public static final String SBL_FSO_DATE_ELEMENT = "display_date";
	public static final String SBL_FSO_TITLE_ELEMENT = "title";
	public static final String SBL_FSO_PARAGRAPH_ELEMENT = "paragraph";
	public static final String SBL_TITLE_ELEMENT = "title";
	public static final String SBL_WRITER_ELEMENT = "writer";
	public static final String SBL_SABBATH_ELEMENT = "sabbath";
	public static final String SBL_QUESTION_ELEMENT = "question";
	public static final String SBL_FOREWORD_XPATH = "/" + SBL_ROOT_ELEMENT_NAME + "/" + SBL_FOREWORD_ELEMENT;
	public static final String XPATH_NUMBER_ATTR_PREFIX = "[@no='";
	public static final String XPATH_WEEKLY_LESSON_PREFIX = SBL_LESSON_ELEMENT
			+ XPATH_NUMBER_ATTR_PREFIX;
	public static final String XPATH_DAILY_LESSON_PREFIX = SBL_DAY_LESSON_ELEMENT
			+ XPATH_NUMBER_ATTR_PREFIX;

	/**
	 * True only when a load has finished and the navigator still exists; reset clears both
	 * conditions.
	 */
	public static boolean isInitialized() {
		final String tag = CLASSNAME + ".isInitialized()";
		Logger.v(tag, "initialized: " + INITIALIZED);
		Logger.v(tag, "VTDNAV: " + VN);
		return INITIALIZED && VN != null;
	}

	/**
	 * Reuses the loaded document when the requested name equals FILENAME; otherwise it does a full
	 * initialize without forcing a download. A null name throws, because equals is called on it.
	 */
	public static boolean initializeIfNeeded(String sblFileName) {
		final String tag = CLASSNAME + ".initializeIfNeeded()";
		Logger.v(tag, "currently loaded file: " + FILENAME);
		boolean result = false;
		if (sblFileName.equals(FILENAME)) {
			Logger.v(tag, "sbl quarterly already loaded");
			result = true;
		} else {
			result = initialize(sblFileName);
		}
		return result;
	}

	/**
	 * Loads the file from disk, downloading it first only if it is missing.
	 */
	public static boolean initialize(String sblFileName) {
		return initialize(sblFileName, false);
	}

	/**
	 * Loads sblFileName from Globals.SBL_DIR into VN, downloading it first when the file is absent
	 * or reDownload is true. Returns false for a blank name, a failed download, a parse error or
	 * XML whose root is not book. Returns true once the state fields are set and notes for the
	 * same file have been started.
	 */
	public static boolean initialize(String sblFileName, boolean reDownload) {
		boolean result = false;
		final String tag = CLASSNAME + ".initialize()";
		Logger.v(tag, "Initializing SblXmlUtil: " + sblFileName);
		Logger.v(tag, "reDownload: " + reDownload);
		if (StringUtils.isBlank(sblFileName)) {
			Logger.e(tag, "sbl file name is blank, cannot initialize");
		} else {
			Timer t = new Timer();
			t.start();
			try {
				// The local path is the storage directory plus the bare file name, the same path
				// fetchSbl writes to.
				String filePath = Globals.SBL_DIR + sblFileName;
				File f = new File(filePath);
				Logger.d(tag, filePath + " exists: " + f.exists());
				// reDownload forces a fresh copy even when a file already exists.
				if (!f.exists() || reDownload) {
					// fetchSbl returns false for an empty response and rethrows network errors;
					// both paths end in the catch below with a false result.
					if (!fetchSbl(sblFileName)) {
						t.stop();
						Logger.e(tag, "Could not download: " + sblFileName);
						throw new Exception("Could not download " + sblFileName);
					} else {
						VN = VtdXmlUtil.loadXmlDocFromSD(filePath);
					}
				} else {
					VN = VtdXmlUtil.loadXmlDocFromSD(filePath);
				}
				// These parsers rely on the fixed name layout built by getSblFileName, e.g.
				// sbl2023_4_en.xml gives year 2023, quarter 4 and language en.
				YEAR = getYearFromSblFileName(sblFileName);
				QTR = getQtrFromSblFileName(sblFileName);
				LANG = getLangFromSblFileName(sblFileName);
				FILENAME = sblFileName;
				// Read after any download, so it reflects the file that was just written.
				LAST_MODIFIED_MILLIS = f.lastModified();
				Logger.v(tag, "last modified: " + LAST_MODIFIED_MILLIS);
				// A file that parses but lacks the book root is deleted, so the next initialize
				// downloads it again instead of reloading the same bad copy.
				if (VN != null && isValidSblXml()) {
					initializeSblNotes();
				} else {
					Logger.e(tag, "vn is null or invalid xml, delete file: "
							+ filePath);
					FileUtil.delete(filePath);
					// Clearing FILENAME stops initializeIfNeeded from treating this name as
					// already loaded.
					FILENAME = null;
					throw new Exception("invalid/blank sbl xml");
				}
			} catch (Exception e) {
				Logger.e(tag, "Exception initializing [" + sblFileName + "]: "
						+ e.toString());
				// result is still false at this point.
				return result;
			}
			t.stop();
			Logger.v(tag, "time to init SblXmlUtil (ms): " + t.toMilliseconds());
			INITIALIZED = true;
			result = INITIALIZED;
		}
		return result;
	}

	/**
	 * Loads the quarterly for today's date through loadCurrentSbl and reports the INITIALIZED flag
	 * rather than loadCurrentSbl's own result.
	 */
	public static boolean initialize() {
		loadCurrentSbl();
		return INITIALIZED;
	}

	/**
	 * Clears the navigator and file state, so isInitialized turns false and initializeIfNeeded
	 * reloads any name it is given; always returns true.
	 */
	public static boolean reset() {
		VN = null;
		YEAR = 0;
		QTR = 0;
		FILENAME = null;
		INITIALIZED = false;
		return true;
	}

	/**
	 * Reports whether the file still has to be fetched: false when it already exists in
	 * Globals.SBL_DIR, true otherwise. Nothing is downloaded here.
	 */
	public static boolean downloadSbl(String sblFileName) {
		boolean result = true;
		final String tag = CLASSNAME + ".downloadSbl()";
		Logger.v(tag, "check if file exists: " + sblFileName);
		if (StringUtils.isBlank(sblFileName)) {
			Logger.e(tag, "sbl file name is blank");
		} else {
			try {
				String filePath = Globals.SBL_DIR + sblFileName;
				File f = new File(filePath);
				Logger.d(tag, filePath + " exists: " + f.exists());
				if (f.exists()) {
					result = false;
				}
			} catch (Exception e) {
				Logger.e(tag, "Exception initializing [" + sblFileName + "]: "
						+ e.toString());
			}
		}
		return result;
	}

	/**
	 * Starts the notes store for the same file name. It relies on FILENAME having been set first,
	 * which initialize does before calling it.
	 */
	public static boolean initializeSblNotes() {
		final String tag = CLASSNAME + ".initializeSblNotes()";
		Logger.i(tag, "initializing sbl notes for: " + FILENAME);
		return SblNotesXmlUtil.initialize(FILENAME);
	}

	/**
	 * Works out the quarter before the current one and logs its file name, wrapping quarter 1 to
	 * quarter 4 of the previous year (e.g. 2023 Q1 gives 2022 Q4). Returns false only when the
	 * year or the quarter parses as 0.
	 */
	public static boolean initializePrevQtrly() {
		boolean result = true;
		final String tag = CLASSNAME + ".initializePrevQtrly()";
		String currentQtrly = getCurrentSblFileName();
		Logger.d(tag, "current qtrly: " + currentQtrly);
		int year = getYearFromSblFileName(currentQtrly);
		int qtr = getQtrFromSblFileName(currentQtrly);
		String fileName = null;
		if (year == 0 || qtr == 0) {
			Logger.e(tag, "cannot parse year|qtr: " + year + "|" + qtr);
			Logger.e(tag, "cannot initialize --- exiting");
			result = false;
		} else {
			// Quarter 1 has no predecessor in the same year, so the year is decremented as well.
			if (qtr == 1) {
				fileName = getSblFileName(year - 1, 4);
			} else {
				fileName = getSblFileName(year, qtr - 1);
			}
			Logger.d(tag, "prev qtrly: " + fileName);
		}
		return result;
	}

	public static int getSblYear() {
		return YEAR;
	}

	public static int getSblQtr() {
		return QTR;
	}

	public static String getSblLang() {
		return LANG;
	}

	public static int getYearFromSblFileName() {
		return getYearFromSblFileName(FILENAME);
	}

	/**
	 * Characters 3 to 6 of a name like sbl2023_4_en.xml are the year. NumberUtils.toInt gives 0 if
	 * they are not digits, and a name shorter than 7 characters throws.
	 */
	public static int getYearFromSblFileName(String sblFileName) {
		return NumberUtils.toInt(sblFileName.substring(3, 7));
	}

	public static int getQtrFromSblFileName() {
		return getQtrFromSblFileName(FILENAME);
	}

	/**
	 * Character 8 is the single-digit quarter; the result is 0 if it is not a digit.
	 */
	public static int getQtrFromSblFileName(String sblFileName) {
		return NumberUtils.toInt(sblFileName.substring(8, 9));
	}

	/**
	 * Characters 10 and 11 are the language code; a shorter name is caught and yields an empty
	 * string.
	 */
	public static String getLangFromSblFileName(String sblFileName) {
		String lang = "";
		final String tag = CLASSNAME + ".getLangFromSblFileName()";
		try {
			lang = sblFileName.substring(10, 12);
		} catch (Exception e) {
			Logger.e(tag, "Error extracting language from [" + sblFileName
					+ "]: " + e);
		}
		return lang;
	}

	public static String getSblFileName() {
		return FILENAME;
	}

	/**
	 * Cuts the name at the first .xml, e.g. sbl2023_4_en.xml becomes sbl2023_4_en. Throws if
	 * FILENAME is null or contains no .xml.
	 */
	public static String getSblFileNameWithoutExt() {
		int index = FILENAME.indexOf(".xml");
		return FILENAME.substring(0, index);
	}

	public static long getLastModifiedMillis() {
		return LAST_MODIFIED_MILLIS;
	}

	/**
	 * Builds a label such as Adult SBL 2023 QTR 4 from the loaded file name; returns null if
	 * FILENAME cannot be parsed.
	 */
	public static String getSblTitle() {
		final String tag = CLASSNAME + ".getSblTitle()";
		StringBuilder sb;
		try {
			sb = new StringBuilder();
			sb.append("Adult SBL ").append(getYearFromSblFileName(FILENAME))
					.append(" QTR ").append(getQtrFromSblFileName(FILENAME));
			Logger.v(tag, "sbl title: " + sb.toString());
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	/**
	 * Reads the title attribute of the root element; returns an empty string when nothing is
	 * loaded or reading fails.
	 */
	public static String getQuarterlyTitle() {
		final String tag = CLASSNAME + ".setQuarterlyTitle()";
		String title = "";
		try {
			VN.toElement(VTDNav.ROOT);
			// title is an attribute in the "book" element
			title = VN.toNormalizedString(VN.getAttrVal(SBL_TITLE_ELEMENT));
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
		return title;
	}

	/**
	 * Builds params for today's lesson. On Saturday the content is the weekly intro and on other
	 * days the daily lesson, and the daily lesson number is Calendar.DAY_OF_WEEK (Sunday 1 through
	 * Saturday 7). The weekly number comes from getDailyLessonForToday; if that returns null, the
	 * call on it throws, the exception is caught, and the params carry only the content type.
	 */
	public static DailyLessonParams createCurrentDailyLessonParams() {
		final String tag = CLASSNAME + ".createCurrentDailyLessonParams()";
		DailyLessonParams params = new DailyLessonParams();
		try {

			Calendar c = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			Logger.v(tag, "current date: " + c.getTime());
			SBLDisplayInfo info = getDailyLessonForToday();
			Logger.d(tag, "display info: " + info);
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			Logger.d(tag, "day of week: " + dayOfWeek);
			if (dayOfWeek == Calendar.SATURDAY) {
				Logger.d(tag, "daily lesson for sabbath");
				params.setSblContentType(SblContentType.DAILY_LESSON_INTRO);
			} else {
				Logger.d(tag, "daily lesson");
				params.setSblContentType(SblContentType.DAILY_LESSON);
			}
			params.setWeeklyLessonNum(info.getWeeklyLessonNum());
			params.setDailyLessonNum(dayOfWeek);
		} catch (Exception e) {
			Logger.e(tag, e.getMessage());
		}
		return params;
	}

	/**
	 * Formats today as an eight-digit yyyyMMdd string and matches it against a date attribute: on
	 * a lesson element on Saturday, on a day_lesson element otherwise. Returns null only when an
	 * exception escapes the lookup.
	 */
	public static SBLDisplayInfo getDailyLessonForToday() {
		final String tag = CLASSNAME + ".getDailyLessonForToday()";
		SBLDisplayInfo info = null;
		try {
			Calendar c = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			Logger.v(tag, "current date: " + c.getTime());
			String format = "yyyyMMdd";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String sblDate = sdf.format(c.getTime());
			Logger.d(tag, "sbl date: " + sblDate);
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			Logger.d(tag, "day of week: " + dayOfWeek);
			if (dayOfWeek == Calendar.SATURDAY) {
				Logger.d(tag, "load daily lesson for sabbath");
				info = getDailyLessonIntroByDate(sblDate);
			} else {
				Logger.d(tag, "load daily lesson");
				info = getDailyLessonByDate(sblDate);
			}
			Logger.d(tag, "display info: " + info);
		} catch (Exception e) {
			Logger.e(tag, "error retrieving current sbl lesson: "
					+ e.getMessage());
		}
		return info;
	}

	/**
	 * Counts weeks since the quarter began: today's week of the year minus the week of the year of
	 * the quarter's first day, plus one. For example, a quarter that starts in week 14 with today
	 * in week 16 gives lesson 3.
	 */
	public static int getCurrentWeeklyLessonNum() {
		final String tag = CLASSNAME + ".getCurrentWeeklyLessonNum()";
		int weeklyLessonNum = 0;
		try {
			Calendar today = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			int todayWeekOfYear = today.get(Calendar.WEEK_OF_YEAR);
			Logger.v(tag, "today -- week of year: " + todayWeekOfYear);
			Calendar beginQtrDate = DateUtil.getCurrentQtrBeginDate(today);
			Logger.v(tag, "beginQtrDate: " + beginQtrDate);
			int beginQtrWeekOfYear = beginQtrDate.get(Calendar.WEEK_OF_YEAR);
			Logger.v(tag, "beginning of qtr - week of year: "
					+ beginQtrWeekOfYear);
			weeklyLessonNum = todayWeekOfYear - beginQtrWeekOfYear + 1;
			Logger.v(tag, "weekly lesson num: " + weeklyLessonNum);
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
		return weeklyLessonNum;
	}

	/**
	 * Fills the foreword from the root title attribute, the foreword's title child, each following
	 * sibling as a paragraph up to the writer element, and then that writer's text. If navigation
	 * fails, the partly filled object is returned.
	 */
	public static SBLForeword getQuarterlyForeword() {
		final String tag = CLASSNAME + ".getQuarterlyForeword()";
		SBLForeword foreword = new SBLForeword();
		try {
			VN.toElement(VTDNav.ROOT);
			foreword.setQuarterlyTitle(getQuarterlyTitle());
			VN.toElement(VTDNav.FIRST_CHILD, SBL_FOREWORD_ELEMENT);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT);
			foreword.setTitle(getText());
			String elementName = "";
			// The loop stops on the writer element, so the setWriter call below reads the element
			// under the cursor.
			while (VN.toElement(VTDNav.NEXT_SIBLING)) {
				elementName = getElementName();
				if (SBL_WRITER_ELEMENT.equalsIgnoreCase(elementName)) {
					break;
				}
				foreword.addParagraph(getText());
			}
			foreword.setWriter(getText());
			return foreword;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
		return foreword;
	}

	/**
	 * Builds list rows for the quarter. The first is a foreword row whose Intent opens
	 * DisplaySBLActivity with lesson number 0; then there is one row per lesson element in
	 * document order, each with an Intent that opens AppListActivity for that lesson's daily
	 * titles. Each row map holds title, subtitle and intent. Returns null when navigation throws,
	 * including when no document is loaded.
	 */
	public static List<Map<String, Object>> createLessonMapListForQtr() {
		final String tag = CLASSNAME + ".createLessonMapListForQtr()";
		try {
			// An uninitialized state is only logged. The work continues and ends in the catch if
			// VN is null.
			if (!INITIALIZED) {
				Logger.v(tag, "SblXmlUtil has not been initialized");
			}
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectElement(SBL_LESSON_ELEMENT);
			Logger.v(tag, "lesson elements selected");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> m;
			Intent intent;
			Logger.v(tag, "create Foreword intent");
			WeeklyLesson weeklyLesson = new WeeklyLesson();
			// The foreword row uses WeeklyLesson only for its display title and subtitle
			// formatting, with the quarterly title and no number.
			weeklyLesson.setTitle(getQuarterlyTitle());
			m = new HashMap<String, Object>();
			m.put("title", weeklyLesson.getDisplayTitle());
			m.put("subtitle", weeklyLesson.getDisplaySubtitle());
			intent = new Intent();
			intent.setClassName("com.landenex.mobile.sdarm",
					DisplaySBLActivity.class.getName());
			intent.putExtra(
					SblXmlUtil.CONTENT_TYPE,
					SblContentType.FOREWORD.toString());
			intent.putExtra(SblXmlUtil.WEEKLY_LESSON_NUMBER, "0");
			intent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString());
			m.put("intent", intent);
			list.add(m);

			// ap.iterate visits each lesson element and moves VN onto it, so getAttrVal reads that
			// lesson's no.
			while (ap.iterate()) {
				WeeklyLesson lessonItem = new WeeklyLesson();
				lessonItem.setNum(VN.toString(VN
						.getAttrVal(SBL_NUMBER_ATTRIBUTE)));
				// Each child visit returns to the lesson with PARENT, so the next FIRST_CHILD or
				// LAST_CHILD search starts from the lesson.
				if (VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT)) {
					lessonItem.setTitle(getText());
					VN.toElement(VTDNav.PARENT);
				}
				// The first day_lesson's date is the week's begin date. The date sits two levels
				// down, so two PARENT steps return to the lesson.
				if (VN.toElement(VTDNav.FIRST_CHILD, SBL_DAY_LESSON_ELEMENT)) {
					if (VN.toElement(VTDNav.FIRST_CHILD, "date")) {
						lessonItem.setBeginDate(getText());
						VN.toElement(VTDNav.PARENT);
					}
					VN.toElement(VTDNav.PARENT);
				}
				// The last day_lesson's date is the end date; the cursor is left on that date
				// element.
				if (VN.toElement(VTDNav.LAST_CHILD, SBL_DAY_LESSON_ELEMENT)) {
					VN.toElement(VTDNav.FIRST_CHILD, "date");
					lessonItem.setEndDate(getText());
				}

				Logger.v(tag, "add lesson title: " + lessonItem.toString());
				m = new HashMap<String, Object>();
				m.put("title", lessonItem.getDisplayTitle());
				m.put("subtitle", lessonItem.getDisplaySubtitle());
				intent = new Intent();
				intent.setClassName("com.landenex.mobile.sdarm",
						AppListActivity.class.getName());
				intent.putExtra(SblXmlUtil.NEXT_KEY, Globals.GET_CURRENT_WEEKLY_LESSON_TITLES);
				intent.putExtra(SblXmlUtil.WEEKLY_LESSON_TITLE, lessonItem.getDisplayTitle());
				// The number stays the attribute's string, so it can be put straight into the
				// weekly lesson XPath later.
				intent.putExtra(SblXmlUtil.WEEKLY_LESSON_NUMBER, lessonItem.getNum());
				m.put("intent", intent);
				list.add(m);
			}
			return list;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same walk as createLessonMapListForQtr, but the rows carry only text: a Foreword row with
	 * the quarterly title, then for each lesson a title N. Title and a subtitle first date - last
	 * date, e.g. 3. Faith. No Intents are attached, and null is returned on failure.
	 */
	public static List<Map<String, Object>> getLessonTitlesMap() {
		final String tag = CLASSNAME + ".getLessonTitlesMap()";
		try {
			if (!INITIALIZED) {
				Logger.v(tag, "SblXmlUtil has not been initialized");
			}
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectElement(SBL_LESSON_ELEMENT);
			Logger.v(tag, "lesson elements selected");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> m;
			Logger.v(tag, "create Foreword list item");
			m = new HashMap<String, Object>();
			m.put("title", getQuarterlyTitle());
			m.put("subtitle", "Foreword");
			list.add(m);
			StringBuilder title = new StringBuilder();
			StringBuilder subtitle = new StringBuilder();

			while (ap.iterate()) {
				// The builders are reused across lessons, so they are emptied at the top of each
				// pass.
				title.setLength(0);
				subtitle.setLength(0);
				title.append(VN.toString(VN
						.getAttrVal(SBL_NUMBER_ATTRIBUTE))).append(". ");
				if (VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT)) {
					title.append(getText());
					VN.toElement(VTDNav.PARENT);
				}
				if (VN.toElement(VTDNav.FIRST_CHILD, SBL_DAY_LESSON_ELEMENT)) {
					if (VN.toElement(VTDNav.FIRST_CHILD, "date")) {
						subtitle.append(getText());
						VN.toElement(VTDNav.PARENT);
					}
					VN.toElement(VTDNav.PARENT);
				}
				if (VN.toElement(VTDNav.LAST_CHILD, SBL_DAY_LESSON_ELEMENT)) {
					VN.toElement(VTDNav.FIRST_CHILD, "date");
					// If there is a last date but no first one, the subtitle starts with the dash.
					subtitle.append(" - ").append(getText());
				}

				m = new HashMap<String, Object>();
				m.put("title", title.toString());
				m.put("subtitle", subtitle.toString());
				list.add(m);
			}

			return list;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns pipe-joined strings: first 0| plus the foreword content type's string, then for each
	 * lesson its number, title, first date and last date, e.g. 3|Faith|first date|last date. A
	 * missing title or first date drops that field, so the later fields shift left. On failure,
	 * the entries built so far are returned.
	 */
	public static List<String> getLessonTitles() {
		final String tag = CLASSNAME + ".getLessonTitles()";
		List<String> titles = new ArrayList<String>();
		try {
			if (!INITIALIZED) {
				Logger.v(tag, "SblXmlUtil has not been initialized");
			}
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectElement(SBL_LESSON_ELEMENT);
			Logger.v(tag, "lesson elements selected");
			StringBuilder sb = new StringBuilder();
			sb.append("0").append("|").append(SblContentType.FOREWORD.toString());
			titles.add(sb.toString());

			while (ap.iterate()) {
				sb.setLength(0);
				sb.append(VN.toString(VN.getAttrVal(SBL_NUMBER_ATTRIBUTE)));
				if (VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT)) {
					sb.append("|").append(getText());
					VN.toElement(VTDNav.PARENT);
				}
				if (VN.toElement(VTDNav.FIRST_CHILD, SBL_DAY_LESSON_ELEMENT)) {
					if (VN.toElement(VTDNav.FIRST_CHILD, "date")) {
						sb.append("|").append(getText());
						VN.toElement(VTDNav.PARENT);
					}
					VN.toElement(VTDNav.PARENT);
				}
				if (VN.toElement(VTDNav.LAST_CHILD, SBL_DAY_LESSON_ELEMENT)) {
					VN.toElement(VTDNav.FIRST_CHILD, "date");
					sb.append("|").append(getText());
				}

				titles.add(sb.toString());
			}

			return titles;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return titles;
	}

	public static WeeklyLesson getWeeklyLesson(String weeklyLessonNumber) {
		final String tag = CLASSNAME + ".getWeeklyLesson()";
		
		Logger.v(tag, "get daily lesson for weeklyLessonNumber: " + weeklyLessonNumber);
		WeeklyLesson weeklyLesson = new WeeklyLesson();
		try {

			weeklyLesson.setNum(weeklyLessonNumber);
			String weeklyLessonXpath = getWeeklyLessonXpath(weeklyLessonNumber);
			Logger.v(tag, "get weekly lesson for xpath: " + weeklyLessonXpath);
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(weeklyLessonXpath);
			Logger.v(tag, "elements selected");
			// The result is only logged. A non-negative index means VN now sits on the matched
			// lesson, which the child steps below rely on.
			int evalResult = ap.evalXPath();
			Logger.v(tag, "eval xpath: " + evalResult);

			VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT);
			weeklyLesson.setTitle(getText());

			VN.toElement(VTDNav.PARENT);

			VN.toElement(VTDNav.FIRST_CHILD, SBL_DAY_LESSON_ELEMENT);
			VN.toElement(VTDNav.FIRST_CHILD, "date");
			weeklyLesson.setBeginDate(getText());

			// Two PARENT steps climb from date to day_lesson to lesson before the search for the
			// last day_lesson.
			VN.toElement(VTDNav.PARENT);

			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.LAST_CHILD, SBL_DAY_LESSON_ELEMENT);
			VN.toElement(VTDNav.FIRST_CHILD, "date");
			weeklyLesson.setEndDate(getText());

			Logger.v(tag, "returning weekly lesson: " + weeklyLesson);
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return weeklyLesson;
	}

	public static String getWeeklyLessonXpath(String weeklyLessonNumber) {
		final String tag = CLASSNAME + ".getWeeklyLessonXpath()";
		StringBuilder sb = new StringBuilder();
		sb.append("/").append("/").append(XPATH_WEEKLY_LESSON_PREFIX)
				.append(weeklyLessonNumber).append("']");
		Logger.v(tag, "weekly lesson xpath: " + sb.toString());

		return sb.toString();
	}

	public static String getDailyLessonXpath(String weeklyLessonNumber,
			String dailyLessonNumber) {
		final String tag = CLASSNAME + ".getDailyLessonXpath()";
		StringBuilder sb = new StringBuilder();
		sb.append("/").append("/").append(XPATH_WEEKLY_LESSON_PREFIX)
				.append(weeklyLessonNumber).append("']");
		if (StringUtils.isNotBlank(dailyLessonNumber)) {
			sb.append("/").append(XPATH_DAILY_LESSON_PREFIX)
					.append(dailyLessonNumber).append("']");
		}
		Logger.v(tag, "daily lesson xpath: " + sb.toString());

		return sb.toString();
	}

	/**
	 * Builds the rows for one week. First comes an Introduction row, built from the lesson's no,
	 * title and sabbath text, whose Intent shows the intro content type. Then there is one row per
	 * day_lesson child, with subtitle, day and date, whose Intent carries the weekly and daily
	 * numbers. Returns null when not initialized or when navigation or parsing throws.
	 */
	public static List<Map<String, Object>> createLessonMapListForWeek(
			String weeklyLessonNumber) {
		final String tag = CLASSNAME + ".createLessonMapListForWeek()";
		String lessonNumber;
		String lessonTitle;
		Logger.v(tag, "get daily lessons for weekly lesson number: "
				+ weeklyLessonNumber);
		try {
			if (!INITIALIZED) {
				Logger.v(tag, "SblXmlUtil has not been initialized");
				return null;
			}

			String weeklyLessonXpath = getWeeklyLessonXpath(weeklyLessonNumber);

			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(weeklyLessonXpath);
			Logger.v(tag, "elements selected");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> m;
			Intent intent;

			lessonNumber = null;
			lessonTitle = null;
			int count = 0;
			String sabbathDate = null;
			// Every match of the weekly path is walked, and the last one's number, sabbath text
			// and title are kept.
			while (ap.evalXPath() != -1) {
				lessonNumber = VN.toString(VN
						.getAttrVal(SBL_NUMBER_ATTRIBUTE));
				Logger.v(tag, "lesson number: " + lessonNumber);
				VN.toElement(VTDNav.FIRST_CHILD, SBL_SABBATH_ELEMENT);
				sabbathDate = getText();
				VN.toElement(VTDNav.PARENT);
				VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT);
				lessonTitle = getText();
				Logger.v(tag, "lesson title: " + lessonTitle);
				count++;
				VN.toElement(VTDNav.PARENT);
			}

			Logger.v(tag, "element count: " + count);
			Logger.v(tag, "create Introduction intent");
			DailyLessonListInfo info = new DailyLessonListInfo();
			// The sabbath text is split at commas, e.g. Sabbath, X gives day Sabbath and date X.
			// Text without a comma makes the index 1 read throw, and the method returns null.
			String[] dateArray = StringUtils.split(sabbathDate, ",");
			info.setDay(dateArray[0].trim());
			info.setDate(dateArray[1].trim());
			info.setWeeklyLessonNum(lessonNumber);
			info.setWeeklyLessonTitle(lessonTitle);
			info.setSubtitle("Introduction");
			m = new HashMap<String, Object>();
			m.put("title", info.getDisplayTitle());
			m.put("subtitle", info.getDisplaySubtitle());
			intent = new Intent();
			intent.setClassName("com.landenex.mobile.sdarm",
					DisplaySBLActivity.class.getName());
			intent.putExtra(SblXmlUtil.NEXT_KEY, Globals.GET_CURRENT_DAILY_LESSON);
			intent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString());
			intent.putExtra(
					SblXmlUtil.CONTENT_TYPE,
					SblContentType.DAILY_LESSON_INTRO.toString());
			// The Intent carries the requested weekly number string, not the one read from the
			// XML.
			intent.putExtra(SblXmlUtil.WEEKLY_LESSON_NUMBER, weeklyLessonNumber);
			m.put("intent", intent);
			list.add(m);

			// Reselecting the same AutoPilot restarts evaluation on the day_lesson child path,
			// e.g. //lesson[@no='3']/day_lesson.
			ap.selectXPath(weeklyLessonXpath + "/" + SBL_DAY_LESSON_ELEMENT);
			count = 0;
			while (ap.evalXPath() != -1) {
				DailyLessonListInfo dayInfo = new DailyLessonListInfo();
				dayInfo.setWeeklyLessonNum(lessonNumber);
				dayInfo.setWeeklyLessonTitle(lessonTitle);
				dayInfo.setLessonNum(VN.toString(VN
						.getAttrVal(SBL_NUMBER_ATTRIBUTE)));
				VN.toElement(VTDNav.FIRST_CHILD, "subtitle");
				dayInfo.setSubtitle(getText());
				VN.toElement(VTDNav.PARENT);
				VN.toElement(VTDNav.FIRST_CHILD, "day");
				dayInfo.setDay(getText());
				VN.toElement(VTDNav.PARENT);
				// The cursor is left on date. The PARENT at the end of the pass climbs back to
				// day_lesson before the next evaluation.
				VN.toElement(VTDNav.FIRST_CHILD, "date");
				dayInfo.setDate(getText());
				Logger.v(tag, "add lesson title: " + dayInfo.toString());
				m = new HashMap<String, Object>();
				m.put("title", dayInfo.getDisplayTitle());
				m.put("subtitle", dayInfo.getDisplaySubtitle());
				intent = new Intent();
				intent.setClassName("com.landenex.mobile.sdarm",
						DisplaySBLActivity.class.getName());
				intent.putExtra(SblXmlUtil.NEXT_KEY, Globals.GET_CURRENT_DAILY_LESSON);
				intent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString());
				intent.putExtra(
						SblXmlUtil.CONTENT_TYPE,
						SblContentType.DAILY_LESSON.toString());
				intent.putExtra(SblXmlUtil.WEEKLY_LESSON_NUMBER,
						weeklyLessonNumber);
				intent.putExtra(SblXmlUtil.DAILY_LESSON_NUMBER,
						dayInfo.getLessonNum());
				m.put("intent", intent);
				list.add(m);

				count++;
				VN.toElement(VTDNav.PARENT);
			}

			Logger.v(tag, "list: " + list);
			Logger.v(tag, "day lesson count: " + count);
			return list;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the intro with the XPath that DailyLessonIntro builds from the weekly number; when
	 * nothing matches, the intro holds only that number.
	 */
	public static DailyLessonIntro getDailyLessonIntro(String weeklyLessonNumber) {
		final String tag = CLASSNAME + ".getDailyLessonIntro()";
		Logger.v(tag, "get daily lesson intro weekly lesson number: "
				+ weeklyLessonNumber);
		DailyLessonIntro intro = new DailyLessonIntro();
		intro.setWeeklyLessonNum(weeklyLessonNumber);

		try {
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "weekly lesson intro xpath: " + intro.getXPath());
			ap.selectXPath(intro.getXPath());
			int index = ap.evalXPath();
			Logger.v(tag, "xpath index: " + index);
			if (index < 0) {
				Logger.e(tag, "cannot find lesson: " + weeklyLessonNumber);
				return intro;
			}
			inflateDailyLessonIntro(intro, ap);
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return intro;
	}

	/**
	 * Finds the lesson whose date attribute equals dateStr (the yyyyMMdd form from
	 * getDailyLessonForToday), takes its no as the weekly number and fills the intro from that
	 * lesson. An exception leaves the intro partly filled.
	 */
	public static DailyLessonIntro getDailyLessonIntroByDate(String dateStr) {
		final String tag = CLASSNAME + ".getDailyLessonIntroByDate()";
		Logger.v(tag, "get daily lesson intro date: " + dateStr);
		DailyLessonIntro intro = new DailyLessonIntro();
		String weeklyLessonNumber = null;

		try {
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			String xpath = "//" + SBL_LESSON_ELEMENT + "[@date='" + dateStr + "']";
			Logger.v(tag, "weekly lesson intro xpath: " + xpath);
			ap.selectXPath(xpath);
			int index = ap.evalXPath();
			Logger.v(tag, "xpath index: " + index);
			if (index < 0) {
				Logger.e(tag, "cannot find lesson: " + weeklyLessonNumber);
			}
			weeklyLessonNumber = VN.toNormalizedString(VN.getAttrVal(SBL_NUMBER_ATTRIBUTE));
			Logger.v(tag, "weekly lesson num: " + weeklyLessonNumber);
			intro.setWeeklyLessonNum(weeklyLessonNumber);
			inflateDailyLessonIntro(intro, ap);
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return intro;
	}

	/**
	 * Fills the intro from a lesson element the cursor must already be on. It reads the date
	 * attribute, the lesson_header, sabbath and title children, and then the siblings key_text,
	 * key_note and readings that follow title. The first child of readings is the reading label,
	 * and each following reading sibling is one reading.
	 */
	public static void inflateDailyLessonIntro(DailyLessonIntro intro, AutoPilot ap) {
		final String tag = CLASSNAME + ".getDailyLessonIntroByDate()";
		try {
			Logger.v(
					tag,
					"get daily lesson intro for current VN index: "
							+ VN.toNormalizedString(VN.getCurrentIndex()));

			intro.setLessonDate(VN.toNormalizedString(VN
					.getAttrVal("date")));
			VN.toElement(VTDNav.FIRST_CHILD, SBL_LESSON_HEADER_ELEMENT);
			intro.setWeeklyLessonHeader(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_SABBATH_ELEMENT);
			intro.setMonthDate(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_TITLE_ELEMENT);
			intro.setWeeklyLessonTitle(getText());
			// key_text, key_note and readings are searched only among the siblings after title, so
			// they must come after it in the lesson.
			VN.toElement(VTDNav.NEXT_SIBLING, "key_text");
			intro.setKeyText(getText());
			VN.toElement(VTDNav.NEXT_SIBLING, "key_note");
			intro.setKeyNote(getText());
			VN.toElement(VTDNav.NEXT_SIBLING, "readings");
			VN.toElement(VTDNav.FIRST_CHILD);
			intro.setReadingLabel(getText());
			while (VN.toElement(VTDNav.NEXT_SIBLING, "reading")) {
				intro.addReading(getText());
			}
			// Two PARENT steps climb from the last reading to readings and then to the lesson.
			VN.toElement(VTDNav.PARENT);
			Logger.v(tag,
					"reading parent: "
							+ VN.toNormalizedString(VN.getCurrentIndex()));

			VN.toElement(VTDNav.PARENT);
			Logger.v(tag,
					"readings parent: "
							+ VN.toNormalizedString(VN.getCurrentIndex()));

			// set the FSO for the first sabbath lessons
			List<String> lessonNums = DateUtil.getFirstSabbathLessonNums(
					getSblYear(), getSblQtr());
			Logger.v(tag, "1st sabbath lessons: " + lessonNums);
			// The lesson's position in the first-Sabbath list picks the offering, e.g. with the
			// list [1, 5, 9] and lesson 5, index 1 selects getFSO(2). A lesson not in the list
			// gets no offering.
			int index = lessonNums.indexOf(intro.getWeeklyLessonNum());
			Logger.v(tag, "index: " + index);
			if (index > -1) {
				// getFSO leaves the cursor at the root.
				FirstSabbathOffering fso = getFSO(index + 1);
				if (fso != null) {
					intro.setFso(fso);
				}
			}

			Logger.v(tag, "intro: " + intro);
			return;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the day lesson with the XPath that DailyLesson builds from the two ids and fills
	 * it; an unmatched pair returns a lesson that holds only the ids.
	 */
	public static DailyLesson getDailyLesson(String lessonId, String dayId) {
		final String tag = CLASSNAME + ".getDailyLesson()";
		Logger.v(tag, "get daily lesson for lessonId: " + lessonId);
		Logger.v(tag, "get daily lesson for dayId: " + dayId);

		DailyLesson lesson = new DailyLesson();
		try {
			lesson.setWeeklyLessonNum(lessonId);
			lesson.setNum(dayId);
			String dailyLessonXpath = lesson.getXPath();
			Logger.d(tag, "get daily lesson for xpath: " + dailyLessonXpath);

			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(dailyLessonXpath);
			Logger.v(tag, "elements selected");

			int index = ap.evalXPath();
			Logger.v(tag, "lesson index: " + index);
			if (index == -1) {
				Logger.e(tag, "Invalid lesson/day ids: " + lessonId + "/"
						+ dayId);
			} else {
				inflateDailyLesson(lesson, ap);
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return lesson;
	}

	/**
	 * Finds the day_lesson whose date attribute equals dateStr, reads its no as the day id and its
	 * parent lesson's no as the lesson id, then fills the lesson. Returns a DailyLesson with no
	 * ids when nothing matches.
	 */
	public static DailyLesson getDailyLessonByDate(String dateStr) {
		final String tag = CLASSNAME + ".getDailyLessonByDate()";
		Logger.v(tag, "get daily lesson for: " + dateStr);

		DailyLesson lesson = new DailyLesson();
		try {
			String xpath = "//" + SBL_DAY_LESSON_ELEMENT + "[@date='" + dateStr + "']";
			Logger.v(tag, "xpath: " + xpath);
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			int index = ap.evalXPath();
			Logger.v(tag, "lesson index: " + index);
			if (index == -1) {
				Logger.e(tag, "Invalid lesson date: " + dateStr);
			} else {
				String dayId = VN.toNormalizedString(VN.getAttrVal(SBL_NUMBER_ATTRIBUTE));
				Logger.v(tag, "day id: " + dayId);
				VN.toElement(VTDNav.PARENT);
				String lessonId = VN.toNormalizedString(VN.getAttrVal(SBL_NUMBER_ATTRIBUTE));
				Logger.v(tag, "lesson id: " + lessonId);
				lesson.setWeeklyLessonNum(lessonId);
				lesson.setNum(dayId);
				
				// Moving to the parent left the cursor on the lesson. This relative path,
				// evaluated from there, puts it back on the same day_lesson, which
				// inflateDailyLesson expects.
				String xpath1 = "./" + SBL_DAY_LESSON_ELEMENT + "[@date='" + dateStr + "']";
				ap.selectXPath(xpath1);
				ap.evalXPath();
				Logger.v(tag, "relative lesson index: " + index);
				
				inflateDailyLesson(lesson, ap);
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return lesson;
	}

	/**
	 * Fills the lesson from the day_lesson the cursor is on: the date attribute, the day, date and
	 * subtitle children, and then the contents of each questions child. Inside questions, the
	 * first child always starts a question. Each later question element closes the current one and
	 * starts another, and any other non-blank element becomes a comment on the current question.
	 * For children question A, X, Y, question B, Z this adds A with X and Y, then B with Z.
	 */
	private static void inflateDailyLesson(DailyLesson lesson, AutoPilot ap) {
		final String tag = CLASSNAME + ".inflateDailyLesson()";
		String lessonId = lesson.getWeeklyLessonNum();
		String dayId = lesson.getNum();
		try {
			Logger.v(
					tag,
					"get daily lesson for current VN index: "
							+ VN.toNormalizedString(VN.getCurrentIndex()));

			lesson.setLessonDate(VN.toNormalizedString(VN
					.getAttrVal("date")));

			VN.toElement(VTDNav.FIRST_CHILD, "day");
			lesson.setDay(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, "date");
			lesson.setMonthDate(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, "subtitle");
			lesson.setSubtitle(getText());
			VN.toElement(VTDNav.PARENT);

			// The path is relative to the day_lesson, so only its own questions elements are
			// visited.
			ap.selectXPath("./questions");
			int count = 0;
			String elementName;
			String txt;
			while (ap.evalXPath() != -1) {
				VN.toElement(VTDNav.FIRST_CHILD);
				elementName = VN.toNormalizedString(VN.getCurrentIndex());
				// getRawXmlStr returns the element together with its tags, and formatSopText
				// strips them.
				txt = formatSopText(VtdXmlUtil.getRawXmlStr(VN), elementName, lesson);
				LessonQuestion question = new LessonQuestion(lessonId, dayId, txt);
				Logger.v(tag, "created new question: " + question);

				while (VN.toElement(VTDNav.NEXT_SIBLING)) {
					elementName = VN.toNormalizedString(VN.getCurrentIndex());
					txt = formatSopText(VtdXmlUtil.getRawXmlStr(VN), elementName, lesson);
					// Blank elements are skipped before the name check, so a blank question
					// element neither closes the current question nor starts a new one.
					if (StringUtils.isBlank(txt)) {
						continue;
					}
					
					if (SBL_QUESTION_ELEMENT.equalsIgnoreCase(elementName)) {
						Logger.v(tag, "add question to lesson: " + question);
						lesson.addQuestion(question);
						question = new LessonQuestion(lessonId, dayId, txt);
						Logger.v(tag, "created new question: " + question);
					} else {
						LessonSOPComment sopComment = new LessonSOPComment(txt);
						Logger.v(tag, "create/add new comment to question: "
								+ sopComment);
						question.addSOPComment(sopComment);
					}
				}
				// The last question of each questions element is added here, because inside the
				// loop a question is added only when another question element follows it.
				lesson.addQuestion(question);
				// Climbs from the last child back to questions before the next evaluation.
				VN.toElement(VTDNav.PARENT);
				count++;
			}

			Logger.v(tag, "questions count: " + count);

			return;
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Removes the element's own opening and closing tags (the first occurrence of each) and then
	 * any emphasis markup. replaceFirst treats the tag text as a regular expression. If sopText is
	 * null, the exception is caught and null is returned, which the caller treats as blank.
	 */
	private static String formatSopText(String sopText, String elementName, DailyLesson lesson) {
		final String tag = CLASSNAME + ".formatSopText()";

		Logger.v(tag, "remove begin/end tags");
		String beginTag = "<" + elementName + ">";
		String endTag = "</" + elementName + ">";
		String updatedText = null;
		Logger.v(tag, "initial text: " + sopText);
		try {
			updatedText = sopText.replaceFirst(beginTag, "");
			updatedText = updatedText.replaceFirst(endTag, "");

			// This pattern matches only opening tags whose attributes are made of letters, = and
			// double quotes, such as <emphasis role="bold">.
			beginTag = "<emphasis [a-zA-Z=\"]*>";
			endTag = "</emphasis>";

			// The position of the first emphasis tag decides, for every tag, whether an opening
			// tag is dropped or turned into one space. Text that starts with <emphasis
			// role="bold">Note</emphasis> becomes Note and so on, while a first tag later in the
			// text makes every opening tag a space.
			int index = updatedText.indexOf("<emphasis");
			Logger.v(tag, "emphasis index: " + index);

			if (index == -1) {
				return updatedText;
			}
			
			String replaceStr;
			if (index == 0) {
				replaceStr = "";
			} else {
				replaceStr = " ";
			}

			updatedText = updatedText.replaceAll(beginTag, replaceStr);
			updatedText = updatedText.replaceAll(endTag, "");
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		Logger.v(tag, "updated text: " + updatedText);
		return updatedText;
	}

	private static void appendNoteLink(StringBuilder sb,
			String weeklyLessonNumber, String dailyLessonNumber,
			String questionTxt) {

		sb.append(" <a href=\"add-note://").append(weeklyLessonNumber)
				.append("|").append(dailyLessonNumber).append("|")
				.append(questionTxt.substring(0, 1)).append("\">")
				.append("[+note]").append("</a>");

	}

	/**
	 * Starts with no carried-over book or chapter.
	 */
	public static String formatBibleRefs(String s) {
		return formatBibleRefs(s, null);
	}

	/**
	 * Uses the language saved in preferences, or the default when none is saved.
	 */
	public static String formatBibleRefs(String s, BibleReference lastRef) {
		String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(),Globals.SBL_LANG_DEFAULT);
		return formatBibleRefs(s, sblLang, lastRef);
	}
	
	/**
	 * Match complex expressions like this:
	 * 
	 * Genesis 17; Exod 1; Rom 2:33.
	 * 
	 * Genesis 1-3; 1 Chr 29.
	 * 
	 * Gen 49:18; Exod 3—12; Deut 9:8—14
	 */
	public static String formatBibleRefs(String s, String langAbbr, BibleReference lastRef) {
		// Rewrites each regex match of references in s as one or more links whose href is the
		// BIBLE_REF action value plus a key of the form book|chapter|verses|lang. The book number
		// and chapter carry over between refs and, through lastRef, between calls, so a ref
		// without a book uses the last one seen. On any exception the unchanged s is returned.
		final String tag = CLASSNAME + ".formatBibleRefs()";
		Logger.d(tag, "check for bible refs in: " + s);
		try {
			String bibleBook = null;
			int bookNum = -1;
			int tmpBookNum = -1;
			String chapter = null;
			String verses = null;
			String bibleRefKey = null;
			int refCount = 0;
			StringBuilder replaceStr = new StringBuilder();
			StringBuilder updatedStr = new StringBuilder();
			int nextStart = 0;
			Logger.d(tag, "lang: " + langAbbr);
			LanguageType langType = LanguageType.fromAbbr2(langAbbr);
			Logger.d(tag, "lang type: " + langType);
			Logger.d(tag, "last ref: " + lastRef);
			// A lastRef from an earlier call seeds the book and chapter, so text that begins with
			// a bare chapter or verse can still be keyed.
			if (lastRef != null && lastRef.hasRef()) {
				Logger.d(tag, "set last ref book and chapter");
				bookNum = lastRef.getBookNum();
				chapter = String.valueOf(lastRef.getChapter());
			}

			for (RegexMatch m : RegexUtil.findMatches(s,
					BibleReferenceUtil.getBibleRefRegex(langAbbr), true)) {
				replaceStr.setLength(0);

				Logger.d(tag, "result: " + m);
				// whitespace trimmed from the match; appended back after the links
				int trimmedWhitespaces = m.getEnd() - m.getStart() - m.getMatchStr().length();
				Logger.d(tag, "trimmed whitespaces: " + trimmedWhitespaces);

				// One match may list several refs separated by semicolons, e.g. Gen 49:18; 50:2.
				String[] refArray = StringUtils.split(m.getMatchStr(), ";");

				for (String ref : refArray) {
					ref = ref.trim();
					Logger.d(tag, "--- ref: " + ref);
					int lastCharIndex = ref.length() - 1;
					String lastChar = ref.substring(lastCharIndex);
					Logger.d(tag, "last char: " + lastChar);
					// A trailing non-digit, such as the final period in Rom 2:33., is cut from the
					// ref and placed after the link, followed by a space.
					if (!Character.isDigit(ref.charAt(lastCharIndex))) {
						lastChar += " ";
						ref = ref.substring(0, lastCharIndex);
						Logger.d(tag, "--- updated ref: " + ref);
					} else {
						lastChar = "";
					}

					// tmpBookNum keeps its value from the previous ref when this ref has no book
					// name, and only a positive number replaces bookNum.
					List<RegexMatch> bibleBookMatch = RegexUtil.findMatches(ref, BibleReferenceUtil.getBibleBookRegex(langAbbr), true);
					Logger.v(tag, "bible book match: " + bibleBookMatch);
					if (bibleBookMatch.size() > 0) {
						bibleBook = bibleBookMatch.iterator().next().getMatchStr();
						Logger.d(tag, "bible book: " + bibleBook);
						tmpBookNum = BibleXmlUtil.getBookNum(bibleBook, langType);
						Logger.d(tag, "tmp bible book num: " + tmpBookNum);
						if (tmpBookNum > 0) {
							bookNum = tmpBookNum;
						}
					}
					
					// When the last lookup gave 0, the key reuses the earlier book number. If the
					// book text is in the ref, the text after it is taken as verses under the
					// current chapter; otherwise a ref that contains the chapter-verse separator
					// is split into chapter and verses.
					if (tmpBookNum == 0) {
						Logger.v(tag, "bibleBook: " + bibleBook);
						int versesBibleBookIndex = ref.indexOf(bibleBook);
						Logger.v(tag, "verses bible book index: "
								+ versesBibleBookIndex);

						if (versesBibleBookIndex > -1) {
							// Need to pull bible book out of it to just get
							// verses
							verses = ref.substring(bibleBook.length()
									+ versesBibleBookIndex);
							Logger.d(tag, "verses: " + verses);
							bibleRefKey = createBibleRefKey(bookNum, chapter,
									verses, langAbbr);
						} else {
							// this is tricky -- means the verses part may have
							// the chapter/verse separator
							String chapVerseSep = BibleReferenceUtil.getChapterVerseSeparator(langAbbr);
							if (ref.indexOf(chapVerseSep) > -1) {
								Logger.i(tag,
										"create bible ref key from chapter and verses: "
												+ ref);
								bibleRefKey = createBibleRefKey(bookNum, ref,
										langAbbr);
								replaceStr.append("; ");
							}
						}
						Logger.d(tag, "bible ref key: " + verses);
						replaceStr.append("<a href=\"")
								.append(LinkInterceptActionType.BIBLE_REF.value())
								.append(bibleRefKey).append("\">").append(ref)
								.append("</a>").append(lastChar);
						continue;
					}
					
					// The first ref of a match must name its book. The chapter starts one
					// character past the book name, skipping the space, e.g. Rom 2:33 gives
					// chapterAndVerses 2:33.
					if (refCount == 0) {
						if (bibleBookMatch.size() == 0) {
							Logger.e(tag, "unable to find bible book in ref");
						} else {
							int chapterIndex = bibleBook.length() + 1;
							String chapterAndVerses = ref.substring(chapterIndex);
							Logger.d(tag, "chapter/verse: " + chapterAndVerses);
							bibleRefKey = createBibleRefKey(bookNum, chapterAndVerses, langAbbr);
							// Field 1 of the key is the chapter, which is remembered for later
							// refs and for lastRef.
							chapter = StringUtils.split(bibleRefKey, "|")[1];
							replaceStr.append("<a href=\"")
									.append(LinkInterceptActionType.BIBLE_REF.value()).append(bibleRefKey)
									.append("\">").append(ref).append("</a>")
									.append(lastChar);
							refCount++;
						}
					} else {
						// Later refs are keyed against the current book and joined with a
						// semicolon, e.g. the 50:2 in Gen 49:18; 50:2 gives Gen's book number,
						// chapter 50 and verses 2.
						bibleRefKey = createBibleRefKey(bookNum, ref, langAbbr);
						chapter = StringUtils.split(bibleRefKey, "|")[1];
						replaceStr.append("; ").append("<a href=\"")
								.append(LinkInterceptActionType.BIBLE_REF.value()).append(bibleRefKey)
								.append("\">").append(ref).append("</a>")
								.append(lastChar);
						refCount++;
					}
				}
				
				// Each new match starts again with a first ref that has to name a book.
				refCount = 0;

				// The do-while appends exactly trimmedWhitespaces spaces, for example 2 spaces
				// when two were trimmed.
				if (trimmedWhitespaces > 0) {
					Logger.d(tag,
							"add trimmed whitespaces back to end of ref str: "
									+ trimmedWhitespaces);
					do {
						replaceStr.append(" ");
					} while (--trimmedWhitespaces > 0);
				}
				Logger.d(tag, "replace [" + m.getMatchStr() + "] with: "
						+ replaceStr);

				int start = m.getStart();
				Logger.v(tag, "nextStart/start: " + nextStart + "/" + start);
				// The text between the previous match's end and this match's start is copied
				// unchanged before the replacement.
				if (start == 0) {
					updatedStr.append(replaceStr);
				} else {
					updatedStr.append(s.substring(nextStart, start)).append(
							replaceStr);
				}
				nextStart = m.getEnd();
			}

			// Appends the text after the last match, or all of s when nothing matched.
			updatedStr.append(s.substring(nextStart));

			Logger.v(tag, "original string: " + s);
			Logger.v(tag, "updated string: " + updatedStr.toString());
			// Writes back the last book and chapter so the next call can continue a run of refs; a
			// chapter that is not a number becomes 0.
			if (lastRef != null) {
				Logger.d(tag, "update last ref book and chapter: " + lastRef);
				lastRef.setBookNum(bookNum);
				lastRef.setChapter(NumberUtils.toInt(chapter));
				Logger.d(tag, "updated last ref book and chapter: " + lastRef);
			}
			s = updatedStr.toString();
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
			Logger.v(tag, "return original string");
		}
		return s;
	}

	/**
	 * Joins the parts with pipes, e.g. (7, 2, 33, lang) gives 7|2|33|lang.
	 */
	public static String createBibleRefKey(int bookNum, String chapter,
			String verses, String langAbbr2) {
		StringBuilder sb = new StringBuilder();
		sb.append(bookNum).append("|").append(chapter).append("|").append(verses)
				.append("|").append(langAbbr2);
		return sb.toString();
	}

	/**
	 * Splits chapterAndVerses at the language's chapter-verse separator, e.g. 2:33 gives chapter 2
	 * and verses 33 when the separator is a colon. Without a separator, a single-chapter book
	 * takes the text as verses of chapter 1, and any other book takes it as the chapter with
	 * verses 0, e.g. 17 gives chapter 17 and verses 0.
	 */
	public static String createBibleRefKey(int bookNum, String chapterAndVerses, String langAbbr2) {
		String chapter = null;
		String verses = null;
		
		String chapVerseSep = BibleReferenceUtil.getChapterVerseSeparator(langAbbr2);
		int index = chapterAndVerses.indexOf(chapVerseSep);
		if (index < 0) {
			if (BibleReferenceUtil.isSingleChapterBook(bookNum)) {
				chapter = "1";
				verses = chapterAndVerses;
			} else {
				chapter = chapterAndVerses;
				verses = "0";
			}
		} else {
			chapter = chapterAndVerses.substring(0, index);
			// index + 1 skips a one-character separator.
			verses = chapterAndVerses.substring(index + 1);
		}
		
		return createBibleRefKey(bookNum, chapter, verses, langAbbr2);
	}
	
	/**
	 * Forms prefix_lang.xml from the language preference, e.g. year 2023, quarter 4 and language
	 * en give sbl2023_4_en.xml, the layout the name parsers above expect.
	 */
	public static String getSblFileName(int year, int qtr) {
		final String tag = CLASSNAME + ".getSblFileName()";

		StringBuilder fileName = new StringBuilder();
		try {
			fileName.append(getSblFileNamePrefix(year, qtr))
					.append("_").append(PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT))
					.append(".xml");
		} catch (Exception e) {
			Logger.v(tag, "Exception creating SBL filename: " + e.getMessage());
		}
		Logger.v(tag, "returning sbl filename: " + fileName);
		return fileName.toString();
	}

	/**
	 * Gives sbl followed by the year, an underscore and the quarter, e.g. sbl2023_4.
	 */
	public static String getSblFileNamePrefix(int year, int qtr) {
		final String tag = CLASSNAME + ".getSblFileName()";

		StringBuilder fileName = new StringBuilder();
		try {
			fileName.append("sbl")
					.append(year).append("_").append(qtr);
		} catch (Exception e) {
			Logger.v(tag, "Exception creating SBL filename: " + e.getMessage());
		}
		Logger.v(tag, "returning sbl filename: " + fileName);
		return fileName.toString();
	}

	/**
	 * Picks the file for today's quarter. Once the last Saturday of a quarter's final month has
	 * passed, it moves to the next quarter, so the new quarterly loads on the days that follow.
	 * Returns null if building the name throws.
	 */
	public static String getCurrentSblFileName() {
		final String tag = CLASSNAME + ".getCurrentSblFileName()";
		Logger.v(tag, "get current SBL filename");
		String sblFileName = null;
		try {
			Calendar c = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			int year = c.get(Calendar.YEAR);
			Logger.v(tag, "SBL year: " + year);
			// Calendar months are zero-based, which is why the DECEMBER and JANUARY constants are
			// used rather than 12 and 1.
			int month = c.get(Calendar.MONTH);
			Logger.v(tag, "SBL month: " + month);
			int currentDate = c.get(Calendar.DATE);
			Logger.v(tag, "current date: " + currentDate);

			// after the last sabbath of the quarter, load the next quarterly
			if (DateUtil.LAST_MONTH_OF_QTR.contains(month)) {
				int lastSabbathOfQtrDate = DateUtil.getDateForLastDayOfWeekInMonth(year, month, Calendar.SATURDAY);
				Logger.v(tag, "lastSabbathOfQtrDate: " + lastSabbathOfQtrDate);
				// For example, if the last Saturday of the month is the 28th, the 29th onward
				// counts as the next quarter; from the last month of a year this moves to January
				// of the next year.
				if (currentDate > lastSabbathOfQtrDate) {
					Logger.v(tag, "completed last lesson of qtr, load new quarterly");
					if (month == Calendar.DECEMBER) {
						// load first quarterly of the next year
						month = Calendar.JANUARY;
						year++;
					} else {
						month++;
					}
				}
			}
			// The possibly advanced month is mapped to a quarter number by DateUtil.getQtr.
			int qtr = DateUtil.getQtr(month);
			Logger.v(tag, "SBL qtr: " + qtr);
			sblFileName = getSblFileName(year, qtr);
		} catch (Exception e) {
			Logger.v(tag, "Exception generating current SBL filename: "
					+ e.getMessage());
		}
		return sblFileName;
	}

	/**
	 * Initializes from today's file name without forcing a download; returns false on any failure.
	 */
	public static boolean loadCurrentSbl() {
		final String tag = CLASSNAME + ".loadCurrentSbl()";
		Logger.v(tag, "load current SBL");
		boolean result = false;
		try {
			result = initialize(getCurrentSblFileName());
		} catch (Exception e) {
			Logger.v(tag, "Exception loading current SBL: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Checks only that today's quarter file exists on disk; nothing is parsed.
	 */
	public static boolean hasCurrentSbl() {
		final String tag = CLASSNAME + ".hasCurrentSbl()";
		String filePath = Globals.SBL_DIR + getCurrentSblFileName();
		File f = new File(filePath);
		Logger.d(tag, filePath + " exists: " + f.exists());
		return f.exists();
	}
	
	/**
	 * Valid means the root element's name is book, ignoring case; any navigation error counts as
	 * invalid.
	 */
	public static boolean isValidSblXml() {
		final String tag = CLASSNAME + ".isValidSblXml()";
		boolean isValid = false;
		try {
			VN.toElement(VTDNav.ROOT);
			String rootElementName = VN.toNormalizedString2(VN.getCurrentIndex());
			Logger.v(tag, "root element name: " + rootElementName);
			if (!SBL_ROOT_ELEMENT_NAME.equalsIgnoreCase(rootElementName)) {
				Logger.v(tag, "invalid SBL XML with root element: " + rootElementName);
			} else {
				isValid = true;
			}
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
		Logger.v(tag, "valid SBL XML: " + isValid);
		return isValid;
	}

	/**
	 * Deletes today's quarter file if it is present. Returns true whenever no exception occurs,
	 * whether or not a file existed or was removed.
	 */
	public static boolean deleteCurrentSbl() {
		final String tag = CLASSNAME + ".deleteCurrentSbl()";
		Logger.v(tag, "load current SBL");
		boolean result = false;
		try {
			String sblFileName = getCurrentSblFileName();
			Logger.v(tag, "delete sbl file: " + sblFileName);
			File f = new File(Globals.SBL_DIR + sblFileName);
			if (f.exists()) {
				Logger.v(tag, "deleting: " + sblFileName);
				boolean deleted = f.delete();
				Logger.v(tag, "file deleted: " + deleted);
			}
			result = true;
		} catch (Exception e) {
			Logger.v(tag, "Exception loading current SBL: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Takes the first letter or digit of the trimmed text. A character that parses to a nonzero
	 * number is returned as is, e.g. 3. Who gives 3. Otherwise it is looked up in CHAR_MAP, then
	 * in lowercase, and kept unchanged if neither lookup finds it. Blank text gives an empty
	 * string.
	 */
	public static String extractQuestionId(String questionTxt) {
		final String tag = CLASSNAME + ".extractQuestionId()";
		// the id is the first letter or digit of the question text; letters are mapped via CHAR_MAP
		String id = "";
		String tmp = "";
		if (StringUtils.isBlank(questionTxt)) {
			Logger.e(tag, "question txt is blank");
		} else {
			try {
				for (char c : questionTxt.trim().toCharArray()) {
					if (Character.isLetterOrDigit(c)) {
						tmp += c;
						break;
					}
				}
				
				// tmp holds at most one character, so 0 and any letter go on to the lookups, while
				// text with no letter or digit returns empty here.
				if (NumberUtils.toInt(tmp) != 0 || tmp.length() <= 0) {
					Logger.v(tag, "original questionId: " + tmp);
					return tmp;
				}
				
				Logger.v(tag, "check for char: " + tmp);
				id = LanguageGlobals.CHAR_MAP.get(tmp);
				Logger.v(tag, "question id: " + id);
				
				if (StringUtils.isBlank(id)) {
					Logger.e(tag, "char not found, try lowercase");
					id = LanguageGlobals.CHAR_MAP.get(tmp.toLowerCase());
					Logger.e(tag, "question id (lowercase char): " + id);
					
					if (StringUtils.isBlank(id)) {
						Logger.e(tag, "char not found, return original question id: " + tmp);
						id = tmp;
					}
				}
			} catch (Exception e) {
				Logger.e(tag, "Exception: " + e.getMessage());
				Logger.v(tag, "original questionId: " + tmp);
				id = tmp;
			}
		}
		return id;
	}

	/**
	 * Loads the not-available message and replaces #SBL_LANG# with the full name of the preferred
	 * language; returns an empty string on failure.
	 */
	public static String createCannotDownloadSblMsg() {
		final String tag = CLASSNAME + ".createCannotDownloadSblMsg()";
		String msg = "";
		try {
			msg = ResourcesUtil.getString(R.string.msg_sbl_not_available);
			String sblLangPref = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT);
			Logger.v(tag, "sbl lang pref: " + sblLangPref);
			msg = msg.replace("#SBL_LANG#", LanguageType.fromAbbr2(sblLangPref).fullName());
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e);
			msg = "";
		}
		return msg;
	}
	
	/**
	 * Uses the no of the last lesson element in document order as the lesson count. Falls back to
	 * counting lesson elements when none is found or its no is blank; a non-numeric no gives 0.
	 */
	public static int getMaxChapter() {
		final String tag = CLASSNAME + ".getMaxChapter()";
		int maxChapter = 0;
		try {
			if (!INITIALIZED) {
				Logger.e(tag, "SblXmlUtil has not been initialized");
				return maxChapter;
			}
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			// (//lesson)[last()] is the last lesson in the whole document, not the last lesson
			// within each parent.
			String xpath = "(//lesson)[last()]";
			ap.selectXPath(xpath);
			int index = ap.evalXPath();
			Logger.v(tag, "last lesson xpath index: " + index);
			if (index < 0) {
				Logger.e(tag, "cannot find last lesson element - try counting lesson elements" );
				maxChapter = getLessonCount();
			} else {
				String attrVal = VN.toString(VN.getAttrVal(SBL_NUMBER_ATTRIBUTE));
				Logger.v(tag, "last lesson num: " + attrVal);
				if (StringUtils.isBlank(attrVal)) {
					maxChapter = getLessonCount();
				} else {
					maxChapter = NumberUtils.toInt(attrVal);
				}
			}
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return maxChapter;
	}
	
	/**
	 * Counts lesson elements anywhere under the root; returns 0 when not initialized.
	 */
	public static int getLessonCount() {
		final String tag = CLASSNAME + ".getLessonCount()";
		int count = 0;
		try {
			if (!INITIALIZED) {
				Logger.e(tag, "SblXmlUtil has not been initialized");
				return count;
			}
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			ap.selectElement(SBL_LESSON_ELEMENT);
			Logger.v(tag, "lesson elements selected");
			
			while (ap.iterate()) {
				count++;
			}
			Logger.v(tag, "lesson count: " + count);
			return count;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return count;
	}

	// ----- private help methods
	private static void printDetails() {
		final String tag = CLASSNAME + ".printDetails()";
		try {
			// Logs the index and name of the element under the cursor.
			Logger.v(tag, ">> element index/name: " + VN.getCurrentIndex()
					+ "/" + VN.toString(VN.getCurrentIndex()));
		} catch (Exception e) {
			Logger.v(tag, "NavException: " + e.getMessage());
		}
	}

	/**
	 * Raw text of the element under the cursor, without entity resolution; an empty string if
	 * reading fails.
	 */
	private static String getText() {
		final String tag = CLASSNAME + ".getText()";
		String text = "";
		try {
			text = VN.toRawString(VN.getText());
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
		return text;
	}

	/**
	 * Name of the element under the cursor, or an empty string on failure.
	 */
	private static String getElementName() {
		final String tag = CLASSNAME + ".getElementName()";
		String name = "";
		try {
			name = VN.toString(VN.getCurrentIndex());
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
		return name;
	}

	/**
	 * Downloads sblFileName from a fixed remote directory into memory and writes it to
	 * Globals.SBL_DIR. Returns false for an empty body; network and write errors are logged and
	 * rethrown to initialize.
	 */
	private static boolean fetchSbl(String sblFileName) throws Exception {
		final String tag = CLASSNAME + ".fetchSbl()";
		Logger.v(tag, "fetch SBL: " + sblFileName);
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			URL url = new URL("http://publications.example/files/publications/periodicals/sbl/xml/" + sblFileName);
			Logger.v(tag, "fetch: " + url);
			Timer t = new Timer();
			t.start();
			in = url.openStream();
			out = new ByteArrayOutputStream();

			// Reads in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = in.read(buffer)) > -1) {
				out.write(buffer, 0, bytesRead);
			}
			Logger.v(tag, "read bytes");
			in.close();
			t.stop();
			Logger.v(tag, "file downloaded (ms): " + t.toMilliseconds());

			byte[] fileBytes = out.toByteArray();
			Logger.v(tag, "file length: " + fileBytes.length);
			if (fileBytes == null || fileBytes.length <= 0) {
				Logger.v(tag, "Could not load file: " + url);
				return false;
			} else {
				Logger.v(tag, "save SBL to SD");
				FileUtil.bytesToDisk(fileBytes, Globals.SBL_DIR + sblFileName);
				Logger.v(tag, "saved SBL to SD");
				return true;
			}
		} catch (Exception e) {
			Logger.v(tag, "Exception caught fetching SBL: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			// closeQuietly also covers a failure before the streams were opened, as well as the
			// input that was already closed.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Same extraction as getFSO(int), but from an fso element the cursor is already on; it ends
	 * with the cursor at the root.
	 */
	private static FirstSabbathOffering getFSO() {
		final String tag = CLASSNAME + ".getFSO()";
		Logger.v(tag, "create FirstSabbathOffering");
		FirstSabbathOffering fso = new FirstSabbathOffering();
		try {
			String fsoElement = VN
					.toNormalizedString(VN.getCurrentIndex());
			Logger.i(tag, "current element: " + fsoElement);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_FSO_DATE_ELEMENT);
			fso.setDateStr(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_FSO_TITLE_ELEMENT);
			fso.setTitle(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_WRITER_ELEMENT);
			fso.setWriter(getText());
			VN.toElement(VTDNav.PARENT);
			VN.toElement(VTDNav.FIRST_CHILD, SBL_FSO_PARAGRAPH_ELEMENT);
			fso.addParagraph(getText());
			while (VN.toElement(VTDNav.NEXT_SIBLING, SBL_FSO_PARAGRAPH_ELEMENT)) {
				fso.addParagraph(getText());
			}

			VN.toElement(VTDNav.ROOT);

			return fso;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return fso;
	}

	/**
	 * Selects //fso[N], which in XPath means an fso that is the Nth fso child of its parent, and
	 * reads its display_date, title, writer and each paragraph. Returns null when nothing matches.
	 */
	private static FirstSabbathOffering getFSO(int fsoNum) {
		final String tag = CLASSNAME + ".getFSO()";
		Logger.v(tag, "create FirstSabbathOffering");
		FirstSabbathOffering fso = new FirstSabbathOffering();
		try {
			VN.toElement(VTDNav.ROOT);
			AutoPilot ap = new AutoPilot(VN);
			String xpath = "//" + SBL_FSO_ELEMENT + "[" + fsoNum + "]";
			Logger.v(tag, "fso xpath: " + xpath);
			ap.selectXPath(xpath);
			int index = ap.evalXPath();
			Logger.v(tag, "fso xpath index: " + index);
			if (index < 0) {
				Logger.e(tag, "cannot find fso: " + fsoNum);
				return null;
			} else {
				String fsoElement = VN
						.toNormalizedString(VN.getCurrentIndex());
				Logger.i(tag, "current element: " + fsoElement);
				VN.toElement(VTDNav.FIRST_CHILD, SBL_FSO_DATE_ELEMENT);
				fso.setDateStr(getText());
				VN.toElement(VTDNav.PARENT);
				VN.toElement(VTDNav.FIRST_CHILD, SBL_FSO_TITLE_ELEMENT);
				fso.setTitle(getText());
				VN.toElement(VTDNav.PARENT);
				VN.toElement(VTDNav.FIRST_CHILD, SBL_WRITER_ELEMENT);
				fso.setWriter(getText());
				VN.toElement(VTDNav.PARENT);
				// The first paragraph is read separately because the loop below moves only to
				// following siblings.
				VN.toElement(VTDNav.FIRST_CHILD, SBL_FSO_PARAGRAPH_ELEMENT);
				fso.addParagraph(getText());
				while (VN.toElement(VTDNav.NEXT_SIBLING,
						SBL_FSO_PARAGRAPH_ELEMENT)) {
					fso.addParagraph(getText());
				}

				// Resets to the root so that later absolute lookups start from a known place.
				VN.toElement(VTDNav.ROOT);

				return fso;
			}
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return fso;
	}

}
