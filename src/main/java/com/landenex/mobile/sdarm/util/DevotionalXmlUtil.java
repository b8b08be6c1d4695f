/*
 * Loads one devotional XML file, chosen by DevotionalType, from Globals.DEVOTIONALS_DIR into a
 * single static VTD-XML navigator, optionally downloading it again first, and answers lookups
 * against it: the header title, hymn titles, one day's devotional, an sop reference and per-month
 * day counts. All state is static and shared: initialize sets the type, file name, last-modified
 * time and navigator, checks the root element, then builds the day-count map, while reset clears
 * the type, name, navigator and flag. The query methods use VN directly, so they need a successful
 * initialize first. Each query moves the one shared cursor back to the root before searching, and
 * most failures are logged and returned as null or a partial list.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.DevotionalType;
import com.landenex.mobile.sdarm.vo.Devotional;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Provides functionality for reading/parsing 
 * devotional.xml document using VTD-XML
 * 
 *
 */
public class DevotionalXmlUtil {
	private static final String CLASSNAME = DevotionalXmlUtil.class.getSimpleName();
	public static final String DEVOTIONAL_ROOT_ELEMENT_NAME = "devotional";
	private static final String TITLE = "title";
	private static final String VERSE = "verse";
	private static final String TEXT = "text";
	/**
	 * The one navigator behind every query; its cursor position carries over between calls, so
	 * each query begins with toElement(ROOT).
	 */
	private static VTDNav VN;
	private static String FILENAME = null;
	private static boolean INITIALIZED = false;
	private static long LAST_MODIFIED_MILLIS = 0;
	private static DevotionalType DEVOTIONAL_TYPE;
	
	private static int DAYS_IN_FEB = 0;
	/**
	 * Maps a month's num attribute text to the num attribute of that month's last child element,
	 * both as strings; it is filled only by initAvailableDaysInMonth.
	 */
	private static Map<String, String> AVAILABLE_DAYS_IN_MONTH;
	
	private DevotionalXmlUtil() {
		// do not use
	}
	
	/**
	 * Returns boolean value indicating if the class is initialized.
	 * @return boolean value indicating initialized or not
	 */
	public static boolean isInitialized() {
		String tag = CLASSNAME + ".isInitialized()";
		Logger.v(tag, "initialized: " + INITIALIZED);
		Logger.v(tag, "VTDNAV: " + VN);
		// Both are required because setInitialized can change the flag without a navigator being
		// loaded.
		return (INITIALIZED && VN != null);
	}
	
	/**
	 * Initializes devotional xml document unless it is already initialized. 
	 * @return boolean value indicating if the devotional XML was initialized by this call
	 */
	public static boolean initialize(DevotionalType devotionalType) {
		boolean success = false;
		String tag = CLASSNAME + ".initialize()";
		// equals against a null DEVOTIONAL_TYPE is false, so after reset the file is always
		// reloaded.
		if (devotionalType.equals(DEVOTIONAL_TYPE)) {
			if (INITIALIZED && VN != null) {
				Logger.v(tag, "devotional already initialized: " + DEVOTIONAL_TYPE);
				// Returns false when nothing had to be loaded, so false here does not mean the
				// document is unusable.
				return success;
			}
		}
		
		// Clears the earlier type's state, then loads from disk without downloading.
		reset();
		success = initialize(devotionalType, false);
		
		return success;
	}
	
	/**
	 * Initializes devotional xml document. 
	 * @return boolean value indicating if the DEVOTIONAL XML was initialized or not
	 */
	public static boolean initialize(DevotionalType devotionalType, boolean downloadFile) {
		boolean success = false;
		String tag = CLASSNAME + ".initialize()";
		Logger.v(tag, "Initializing devotional/re-download: " + devotionalType + "/" + downloadFile);
		
		if (devotionalType == null) {
			Logger.e(tag, "devotional type is blank, cannot initialize");
			return success;
		}
		DEVOTIONAL_TYPE = devotionalType;
		// The same name is used for the local path and for the download URL in fetchDevotional.
		String fileName = DEVOTIONAL_TYPE.abbr() + ".xml";
		Logger.v(tag, "Initializing: " + fileName);
		
		Timer t = new Timer();
		t.start();
		try {
			String filePath = Globals.DEVOTIONALS_DIR + fileName; 
			File f = new File(filePath);
			Logger.d(tag, filePath + " exists: " + f.exists());
			
			// When downloadFile is true the file is downloaded again before it is read. VN is
			// cleared first so a navigator from an earlier load cannot pass the check below.
			VN = null;
			// fetchDevotional throws on network or write errors, which reaches the catch below and
			// returns false; an empty download writes nothing, so whatever file was already on
			// disk is then read.
			if (downloadFile) {
				fetchDevotional(fileName);
			}
			if (f.exists()) {
				VN = VtdXmlUtil.loadXmlDocFromSD(filePath);
			}
			FILENAME = fileName;
			// File.lastModified gives 0 when the file does not exist.
			LAST_MODIFIED_MILLIS = f.lastModified();
			Logger.v(tag, "last modified: " + LAST_MODIFIED_MILLIS);
			
			// A missing file, a parse that yields no navigator or a root other than devotional all
			// delete the file, and the exception thrown here is caught just below and turns into a
			// false result.
			if (VN == null || !isValidDevotionalXml()) {
				Logger.e(tag, "vn is null or invalid xml, delete file: " + filePath);
				FileUtil.delete(filePath);
				throw new Exception("invalid/blank devotional xml");
			}
		} catch(Exception e) {
			Logger.e(tag, "Exception initializing [" + fileName + "]: " + e.toString());
			return success;
		}
		if (VN != null) {
			// The day-count map is built only after the root check has passed.
			initAvailableDaysInMonth();
			Logger.d(tag, "initialized");
			INITIALIZED = true;
		} else {
			Logger.e(tag, "could not intialize " + CLASSNAME);
		}
		t.stop();
		Logger.d(tag, CLASSNAME + " init time (ms): " + t.toMilliseconds());
		Logger.i(tag, "initialized: " + INITIALIZED);
		success = INITIALIZED;
		return success;
	}
	
	/**
	 * Because reset clears DEVOTIONAL_TYPE, the one-argument initialize cannot short-circuit, so
	 * the file is read from disk again even for the same type.
	 */
	public static void reInitialize(DevotionalType devotionalType) {
		reset();
		initialize(devotionalType);
	}
	
	/**
	 * LAST_MODIFIED_MILLIS and AVAILABLE_DAYS_IN_MONTH keep their values across a reset.
	 */
	public static void reset() {
		Logger.v(new StringBuilder().append(CLASSNAME).append(".reset()").toString(), "resetting");
		INITIALIZED = false;
		VN = null;
		DEVOTIONAL_TYPE = null;
		FILENAME = null;
	}
	
	public static String getFileName() {
		return FILENAME;
	}
	
	public static void setInitialized(boolean initialized) {
		INITIALIZED = initialized;
	}
	
	public static String getDevotionalTitle() {
		String tag = CLASSNAME + ".getDevotionalTitle()";
		String title = null;
		
		try {
			final int FIRST_CHILD = VTDNav.FC;
			
			// Walks from the root to its first <header> child and then that element's first
			// <title>; any exception leaves the result null.
			VN.toElement(VTDNav.ROOT);
			VN.toElement(FIRST_CHILD, "header");	// <header>
			VN.toElement(FIRST_CHILD, TITLE); 	// <title>
			
			title = VN.toNormalizedString2(VN.getText() );
		} catch (Exception e) {
			Logger.e(tag, "Exception getting title: " + e.getMessage());
		}
		Logger.d(tag, "returning title: " + title);
		return title;
	}
	
	public static List<String> getMonthTitles() {
		String tag = CLASSNAME + ".getMonthTitles()";
		List<String> titles = new ArrayList<String>();
		
		try {
			final int FIRST_CHILD = VTDNav.FC;
			
			VN.toElement(VTDNav.ROOT);
			
			// Visits every hymn element in document order, adding one "display|title|num" entry
			// for each.
			AutoPilot ap = new AutoPilot(VN);
			ap.selectElement("hymn");
			Logger.v(tag, "hymn elements selected");
			// Matches titles whose first character is an ASCII letter.
			String regex = "^[A-Za-z].*";
			
			Pattern p;
			Matcher m;
			p = Pattern.compile(regex);
			String num = null;
			
			int index;
			while(ap.iterate()) {
				index = VN.getAttrVal("num");
				num = VN.toNormalizedString2(index);
				
				VN.toElement(FIRST_CHILD, TITLE); 	// <title>
				String title = VN.toNormalizedString2(VN.getText());
				
				m = p.matcher(title); 
			    if (m.matches()) {
					titles.add(title + "|" + title + "|" + num);
				} else {	// title does not start with a letter: drop its first character
					Logger.d(tag, "no match: " + title);
					// An empty title is kept as it is.
					titles.add((title.length() > 0 ? title.substring(1) : title) + "|" + title + "|" + num);
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, and the entries collected up to that point are
			// returned.
			Logger.v(tag, "Exception caught fetching month titles: " + e.getMessage());
			return titles;
		}
		
		return titles;
	}
	
	public static Devotional getDevotional(int month, int day) {
		String tag = CLASSNAME + ".getDevotional()";
		Devotional d = new Devotional();
		
		// month and day are ints, so the query holds only digits; for example, 2 and 14 give
		// /devotional/months/month[@num='2']/day[@num='14'].
		String xpath = "/devotional/months/month[@num='" + month + "']/day[@num='" + day + "']";
		Logger.v(tag, "xpath: " + xpath);
		
		try {
			final int FIRST_CHILD = VTDNav.FC;
			final int PARENT = VTDNav.P;
			
			VN.toElement(VTDNav.ROOT);
			
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			// evalXPath returns -1 when nothing matches; otherwise the cursor rests on the
			// matching <day>.
			int i = ap.evalXPath();
			Logger.d(tag, "xpath index: " + i);
			
			if (i == -1) {
				Logger.e(tag, "Cannot find devotional for month/day: " + month + "/" + day);
				// Returns null when the day is not found or when navigation throws below.
				return null;
			}
			
			d.setMonth(month);
			d.setDay(day);
			
			VN.toElement(FIRST_CHILD, TITLE); 	// <title>
			d.setTitle(VN.toNormalizedString2(VN.getText()));
			
			// Without going back to <day>, the next first-child search would look under <title>
			// instead of beside it.
			VN.toElement(PARENT); // back to <day>
			VN.toElement(FIRST_CHILD, VERSE); 	// <verse>
			d.setVerse(VN.toNormalizedString2(VN.getText()));
			
			VN.toElement(PARENT); // back to <day>
			
			VN.toElement(FIRST_CHILD, TEXT); 	// <text>
			d.setText(VN.toNormalizedString2(VN.getText()));
			
		} catch (Exception e) {
			Logger.e(tag, "Exception getting devotional for month/day: " + month + "/" + day + ": " + e.getMessage());
			return null;
		}
		Logger.v(tag, "returning devotional: " + d.getTitle());
		return d;
	}
	
	public static String getDevotionalSOPRef(int month, String refNum) {
		String tag = CLASSNAME + ".getDevotionalSOPRef()";
		String ref = null;
		
		// a quote would end the attribute literal and alter the query
		if (refNum != null && refNum.indexOf('\'') >= 0) {
			Logger.e(tag, "Invalid sop ref for month/ref: " + month + "/" + refNum);
			return null;
		}
		
		// A null refNum is concatenated as the text "null", so the query then looks for
		// num='null'.
		String xpath = "/devotional/references/sop/month[@num='" + month + "']/reference[@num='" + refNum + "']";
		
		try {
			
			VN.toElement(VTDNav.ROOT);
			
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(tag, "select elements");
			ap.selectXPath(xpath);
			Logger.v(tag, "elements selected");
			int i = ap.evalXPath();
			Logger.d(tag, "xpath index: " + i);
			
			if (i == -1) {
				Logger.e(tag, "Cannot find sop ref for month/ref: " + month + "/" + refNum);
				return null;
			}
			
			ref = VN.toNormalizedString2(VN.getText());
			Logger.d(tag, "ref: " + ref);
		} catch (Exception e) {}
		
		Logger.d(tag, "sop ref: " + ref);
		return ref;
	}
	
	public static int getAvailableDaysInMonth(int month) {
		// The key is the month in decimal text; a month missing from the map makes
		// Integer.valueOf(null) throw NumberFormatException, and a map that was never built throws
		// NullPointerException.
		return Integer.valueOf(AVAILABLE_DAYS_IN_MONTH.get(String.valueOf(month)));
	}
	
	public static int getDaysInFeb() {
		return DAYS_IN_FEB;
	}
	
	public static long getLastModifiedMillis() {
		return LAST_MODIFIED_MILLIS;
	}
	
	/**
	 * Saves the max days per month to the available map object.
	 */
	private static void initAvailableDaysInMonth() {
		String tag = CLASSNAME + ".initAvailableDaysInMonth()";
		Logger.d(tag, "initializing max days in month");
		try {
			VN.toElement(VTDNav.ROOT);
			// The map is replaced before the search, so a failure part-way through leaves only the
			// months read so far.
			AVAILABLE_DAYS_IN_MONTH = new HashMap<String, String>();
			
			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath("//devotional/months/month");
			
			String maxDays, month;
			
			while(ap.evalXPath() != -1) {
				month = VN.toNormalizedString(VN.getAttrVal("num"));
				// Takes the num of the month's last child as its day count; a month whose days run
				// 1 to 31 stores "31".
				VN.toElement(VTDNav.LC);	// last <day> of the month
				maxDays = VN.toNormalizedString(VN.getAttrVal("num"));
				AVAILABLE_DAYS_IN_MONTH.put(month, maxDays);
				// Returns to <month> so that the next evalXPath continues from that month.
				VN.toElement(VTDNav.P);
			}
			Logger.d(tag, "available days map: " + AVAILABLE_DAYS_IN_MONTH);
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Returns the text of the token under the cursor, or "" when VTD-XML throws.
	 */
	private static String getCurrentVTDNavValue() {
		String tag = CLASSNAME + ".getCurrentVTDNavValue()";
		String s = "";
		try {
			s = VN.toNormalizedString2(VN.getCurrentIndex());
		} catch (Exception e) {
			Logger.e(tag, "VTD-XML exception: " + e.getMessage());
		}
		return s;
	}
	
	private static void logCurrentIndexInfo(String msg) {
		String tag = CLASSNAME + ".logCurrentIndexInfo()";
		try {
			Logger.d(tag, msg + ": " + VN.toNormalizedString2(VN.getCurrentIndex()) + " @ index " + VN.getCurrentIndex());
		} catch (Exception e) {
			Logger.e(tag, "VTD-XML exception: " + e.getMessage());
		}
	}
	
	private static void logCurrentIndexInfo(int index, String msg) {
		String tag = CLASSNAME + ".logCurrentIndexInfo()";
		try {
			Logger.d(tag, msg + ": " + VN.toNormalizedString2(index) + " @ index " + index);
		} catch (Exception e) {
			Logger.e(tag, "VTD-XML exception: " + e.getMessage());
		}
	}
	
	/**
	 * Reads the whole response into memory in 1024-byte chunks, then writes it to DEVOTIONALS_DIR
	 * under the same name. It returns false without writing when the body is empty, and it logs
	 * and rethrows any exception. The finally block closes both streams quietly, so closing in a
	 * second time after the normal path is harmless.
	 */
	private static boolean fetchDevotional(String filename) throws Exception {
		String tag = CLASSNAME + ".fetchDevotional()";
		Logger.v(tag, "fetch devotional: " + filename);
		
		InputStream in = null;
		
		ByteArrayOutputStream bytesOut = null;
		
		try {
			URL url = new URL("http://downloads.example/files/publications/mobile/download/devotionals/" + filename);
			Logger.v(tag, "fetch: " + url);
			Timer t = new Timer();
			t.start();
			
			/* connect */
			in = url.openStream();
			
			/* read bytes */
			bytesOut = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
            int numRead;
            
            // read returns -1 at end of stream, which ends the loop.
            while ((numRead = in.read(buffer)) > -1) {
            	bytesOut.write(buffer, 0, numRead);
            }
            
            Logger.v(tag, "read bytes");
            
            in.close();
            
			t.stop();
			Logger.v(tag, "file downloaded (ms): " + t.toMilliseconds());
			
			/* check if file downloaded successfully */
			byte[] fileBytes = bytesOut.toByteArray();
			Logger.v(tag, "file length: " + fileBytes.length);
			// Stopping here on an empty body keeps an existing file from being overwritten with
			// nothing.
			if (fileBytes == null || fileBytes.length < 1) {
				Logger.v(tag, "Could not load file: " + url);
				return false;
			}
			
			/* save to SD */
			Logger.v(tag, "save SBL to SD");
			FileUtil.bytesToDisk(fileBytes, Globals.DEVOTIONALS_DIR + filename);
			Logger.v(tag, "saved SBL to SD");
			
		} catch (Exception e) {
			Logger.v(tag, "Exception caught fetching devotional: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(bytesOut);
		}
		return true;
	}
	
	/**
	 * Checks if parsed XML Document is a valid devotional XML.
	 * 
	 * <p>Assumptions:</p>
	 * <p>VTDXML: similar to XPath
     * 	- VTDNav#toElement(): must call first to move to the root element
	 * </p>
	 */
	public static boolean isValidDevotionalXml() {
		String tag = CLASSNAME + ".isValidDevotionalXml()";
		
		boolean isValid = false;
		try {
			VN.toElement(VTDNav.ROOT);
			String rootElementName = VN.toNormalizedString2(VN.getCurrentIndex());
			Logger.v(tag, "root element name: " + rootElementName);
			
			if (!DEVOTIONAL_ROOT_ELEMENT_NAME.equalsIgnoreCase(rootElementName)) {
				Logger.v(tag, "invalid devotional XML with root element: " + rootElementName);
				return isValid;
			}
			isValid = true;
		} catch (Exception e) {
			Logger.v(tag, "Exception: " + e.getMessage());
		}
			
		Logger.v(tag, "valid devotional XML: " +  isValid);
		return isValid;
	}
}
