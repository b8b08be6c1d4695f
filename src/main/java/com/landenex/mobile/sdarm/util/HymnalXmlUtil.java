/*
 * Loads one hymnal XML file into a shared VTD-XML navigator and answers queries against it: the
 * hymn count, header details, title lists, topic groups and single hymns. initializeFromPref,
 * initialize(HymnalType) and the reInitialize methods pick the hymnal, parse its file and then
 * build the topic lists and load favorites, so they must run before any query. Every query reuses
 * the one static cursor VN and usually starts by moving it to ROOT. Failures are logged and turned
 * into defaults such as 0, null or an empty list. Favorites are sets of hymn numbers keyed by
 * hymnal abbr, read from and written to a JSON file with Gson.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Intent;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.vo.Address;
import com.landenex.mobile.sdarm.vo.Contact;
import com.landenex.mobile.sdarm.vo.Copyright;
import com.landenex.mobile.sdarm.vo.Hymn;
import com.landenex.mobile.sdarm.vo.HymnalInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds only static members and state; the private constructor prevents instances.
 */
public class HymnalXmlUtil {
	private static final String CLASSNAME = HymnalXmlUtil.class.getSimpleName();

    public static final String HYMN_NUM_KEY = "HYMN_NUM_KEY";

	private static final String TITLE = "title";
	private static final String STANZAS = "stanzas";
	private static final String TOPIC = "topic";

	/**
	 * Shared cursor over the loaded document. Each query moves it, so no method may rely on where
	 * an earlier call left it.
	 */
	private static VTDNav VN;
	/**
	 * The selected hymnal. Its abbr() keys FAVORITES and HYMNAL_CLEAN_TITLE_REGEX_MAP, and it is
	 * put into each topic hymn's Intent.
	 */
	private static HymnalType HYMNAL_TYPE;
	/**
	 * Set true only after the file parses into a non-null navigator; isInitialized also checks VN
	 * because setInitialized can change this flag on its own.
	 */
	private static boolean initialized = false;

	/**
	 * Modification time of the last file that was loaded. reset does not clear it, so after a
	 * missing-file load it still holds the earlier file's value.
	 */
	private static long LAST_MODIFIED_MILLIS = 0;

	/**
	 * Parallel lists: entry i of TOPIC_GROUP_HYMNS holds the hymn rows (keys item_title and
	 * intent) for the group in entry i of TOPIC_GROUPS (key group_title).
	 */
	private static List<Map<String, String>> TOPIC_GROUPS = new ArrayList<Map<String, String>>();
	private static List<List<Map<String, Object>>> TOPIC_GROUP_HYMNS = new ArrayList<List<Map<String, Object>>>();

    /**
     * Maps a hymnal abbr to a regex character class whose characters are deleted from titles to
     * make sort keys.
     */
    public static final Map<String, String> HYMNAL_CLEAN_TITLE_REGEX_MAP = new HashMap<String, String>();

	/**
	 * Hymn numbers per hymnal abbr. TreeSet keeps each hymnal's numbers unique and in ascending
	 * order; initFavorites replaces the whole map.
	 */
	private static Map<String, TreeSet<Integer>> FAVORITES = new HashMap<String, TreeSet<Integer>>();

	static {
		// Each class strips apostrophes, commas, exclamation marks and double quotes, so "'Tis So
		// Sweet" sorts as "Tis So Sweet"; the HA class also strips the inverted marks.
		HYMNAL_CLEAN_TITLE_REGEX_MAP.put("RH", "[',!\"]");
		HYMNAL_CLEAN_TITLE_REGEX_MAP.put("TRM", "[',!\"]");
		HYMNAL_CLEAN_TITLE_REGEX_MAP.put("HA", "[',!¡¿\"]");
	}
	
	private HymnalXmlUtil() {
	}

	public static boolean isInitialized() {
		String methodName = CLASSNAME + ".isInitialized()";
        Logger.v(methodName, "initialized: " + initialized);
        Logger.v(methodName, "VTDNAV: " + VN);
		return (initialized && VN != null);
	}
	
	/**
	 * reset clears HYMNAL_TYPE, so initializeFromPref reads the preference again instead of
	 * keeping the current hymnal.
	 */
	public static void reInitialize() {
        reset();
        initializeFromPref();
	}
	
	/**
	 * Resolves the stored file-name prefix to a HymnalType and loads it. A blank preference or an
	 * exception returns with HYMNAL_TYPE unchanged, while an unknown prefix leaves it null; no
	 * load happens in any of these cases.
	 */
	public static void initializeFromPref() {
        String methodName = CLASSNAME + ".initializeFromPref()";
        String hymnal = PreferencesUtil.getString(PreferenceType.Hymnal.toString());
        Logger.d(methodName, "hymnal pref: " + hymnal);
        
        try {
        	if(StringUtils.isNotBlank(hymnal)) {
        		HYMNAL_TYPE = HymnalType.fromFileNamePrefix(hymnal);
        		if(HYMNAL_TYPE == null) {
        			Logger.e(methodName, "hymnal not selected");
        			return;
        		}
        		
        	} else {
        		Logger.e(methodName, "hymnal not selected");
        		return;
        	}
    	} catch(Exception e) {
    		Logger.e(methodName, "error with hymnal preference: " + hymnal);
    		return;
    	}

        // Reached only with a non-null HYMNAL_TYPE, which initialize() needs to build the file
        // name.
        initialize();
	}

	/**
	 * Does nothing if this hymnal is already loaded with a live navigator; otherwise it clears
	 * state and loads the new type. hymnalType must not be null because equals is called on it.
	 */
	public static void initialize(HymnalType hymnalType) {
		String methodName = CLASSNAME + ".initialize()";
		if(hymnalType.equals(HYMNAL_TYPE) && initialized && VN != null) {
			Logger.v(methodName, "hymnal already initialized: " + HYMNAL_TYPE);
		} else {
			reset();
			HYMNAL_TYPE = hymnalType;
			initialize();
		}
	}
	
	/**
	 * Parses Globals.HYMNALS_DIR plus the type's fileName into VN. If the file is missing,
	 * initialized stays false, but topics and favorites are still processed. The topic query then
	 * hits the null navigator, which getHymnTopics catches, so the topic lists end up empty.
	 */
	private static void initialize() {
		String methodName = CLASSNAME + ".initialize()";
		Logger.v(methodName, "Initializing: " + HYMNAL_TYPE.fileName());

        Timer t = new Timer();
        t.start();

		String file = Globals.HYMNALS_DIR + HYMNAL_TYPE.fileName();
		
		try {
            File f = new File(file);
            Logger.d(methodName, file + " exists: " + f.exists());

            if(f.exists()) {
                VN = VtdXmlUtil.loadXmlDocFromSD(file);
                LAST_MODIFIED_MILLIS = f.lastModified();
                Logger.v(methodName, "last modified: " + LAST_MODIFIED_MILLIS);
                if(VN != null) {
                    Logger.d(methodName, "initialized");
                    initialized = true;
                } else {
                    Logger.e(methodName, "could not intialize " + CLASSNAME);
                }
            }

			// Topics come after the load because they query VN. Favorites do not depend on the
			// document.
			initializeTopicsList();
			initFavorites();
		} catch(Exception e) {
			Logger.e(methodName, "could not intialize HymnalXmlUtil: " + file);
		}

        t.stop();
        Logger.d(methodName, CLASSNAME + " init time (ms): " + t.toMilliseconds());
	}

	/**
	 * Resetting first makes initialize(hymnalType) reload even when the same type is already
	 * loaded.
	 */
	public static void reInitialize(HymnalType hymnalType) {
		reset();
		initialize(hymnalType);
	}
	
	/**
	 * Clears only the selection, the flag and the navigator. Topic lists, favorites and the
	 * modified time stay until the next initialize replaces them.
	 */
	public static void reset() {
		String methodName = CLASSNAME + ".reset()";
		Logger.v(methodName, "reset");
		initialized = false;
		VN = null;
		HYMNAL_TYPE = null;
	}
	
	/**
	 * Requires a selected hymnal, because HYMNAL_TYPE is dereferenced directly.
	 */
	public static boolean hasPdf() {
		return HYMNAL_TYPE.hasPdf();
	}

	/**
	 * Rebuilds both topic lists. Topic strings have the form "name|start|end", so sorting them
	 * orders groups by name. Each group's hymns come from an inclusive number-range query and are
	 * sorted by their sort key. For example, "Praise|1|50" yields group "Praise" with rows such as
	 * "Amazing Grace - 12".
	 */
	public static void initializeTopicsList() {
		List<String> topics = getHymnTopics();
		Collections.sort(topics);
		Map<String, String> topicItem = null;
		List<Map<String, Object>> hymnItems = null;
		Map<String, Object> hymnItem = null;
		TOPIC_GROUPS.clear();
		TOPIC_GROUP_HYMNS.clear();
		String[] hymnDetails = null;
		
		for(String topic : topics) {
			// StringUtils.split drops empty tokens, so every topic needs a non-empty name, start
			// and end for indexes 0 to 2 to exist.
			String[] topicDetails = StringUtils.split(topic, "|");
			
			topicItem = new HashMap<String, String>();
			topicItem.put("group_title", topicDetails[0]);
			TOPIC_GROUPS.add(topicItem);
			
			List<String> topicHymns = getTopicHymnTitles(topicDetails[1], topicDetails[2]);
			Collections.sort(topicHymns);
			hymnItems = new ArrayList<Map<String, Object>>();
			
			for(String topicHymn : topicHymns) {
				hymnItem = new HashMap<String, Object>();
				hymnDetails = StringUtils.split(topicHymn, "|");
				// Token 0 is only the sort key; the row shows the original title (1) and the
				// number (2).
				hymnItem.put("item_title", hymnDetails[1] + " - " + hymnDetails[2]);
				
				// The row's target is DisplayHymnActivity, addressed by class name, with the
				// hymnal, title and number as extras.
				Intent intent = new Intent();
				intent.setClassName("com.landenex.mobile.sdarm", "com.landenex.mobile.sdarm.activity.DisplayHymnActivity");
				intent.putExtra("HYMNAL_TYPE", HYMNAL_TYPE);
				intent.putExtra("HYMN_TITLE", hymnDetails[1]);
				intent.putExtra("HYMN_NUM", hymnDetails[2]);
				hymnItem.put("intent", intent);

				hymnItems.add(hymnItem);
			}
			
			TOPIC_GROUP_HYMNS.add(hymnItems);
		}
	}
	
	public static HymnalType getHymnalType() {
		return HYMNAL_TYPE;
	}
	
	public static List<Map<String, String>> getTopicGroups() {
		return TOPIC_GROUPS;
	}

	public static List<List<Map<String, Object>>> getTopicGroupHymns() {
		return TOPIC_GROUP_HYMNS;
	}
	
	public static void setInitialized(boolean initialized) {
		HymnalXmlUtil.initialized = initialized;
	}
	
	/**
	 * Counts hymns by reading the num attribute of the last child of hymns, so "695" there gives
	 * 695. This assumes the file lists hymns in order up to the final number. A missing or
	 * non-integer attribute, or any navigation failure, leaves the result 0.
	 */
	public static int getHymnCount() {
		String methodName = CLASSNAME + ".getHymnCount()";
		
		int count = 0;
		
		try {
			VN.toElement(VTDNav.ROOT);
			VN.toElement(VTDNav.FC, "hymns");
			// the number of the last hymn is taken as the count
			VN.toElement(VTDNav.LC);
			int index = VN.getAttrVal("num");
			Logger.d(methodName, "hymn num attr index: " + index);
			
			String hymnNum = VN.toNormalizedString2(index);
			Logger.d(methodName, "hymn num: " + hymnNum);
			
			count = Integer.parseInt(hymnNum);
		} catch (Exception e) {
			Logger.v(methodName, "Exception caught getting hymn count: " + e.getMessage());
		}
		
		return count;
	}
	
	/**
	 * Returns the normalized text of hymnal/header/title, or null if navigation or reading throws.
	 */
	public static String getHymnalTitle() {
		String methodName = CLASSNAME + ".getHymnalTitle()";

		String title = null;
		
		try {
			VN.toElement(VTDNav.ROOT);
			VN.toElement(VTDNav.FC, "header");
			VN.toElement(VTDNav.FC, TITLE);
			title = VN.toNormalizedString2(VN.getText());
		} catch (Exception e) {
			Logger.e(methodName, "Exception getting title: " + e.getMessage());
		}
		
		Logger.d(methodName, "returning title: " + title);
		
		return title;
	}

	/**
	 * Same walk as getHymnalTitle but for header/abbr; null on an exception.
	 */
	public static String getHymnalAbbr() {
		String methodName = CLASSNAME + ".getHymnalAbbr()";

		String abbr = null;
		
		try {
			VN.toElement(VTDNav.ROOT);
			VN.toElement(VTDNav.FC, "header");
			VN.toElement(VTDNav.FC, "abbr");
			abbr = VN.toNormalizedString2(VN.getText());
		} catch (Exception e) {
			Logger.e(methodName, "Exception getting title: " + e.getMessage());
		}
		
		Logger.d(methodName, "returning abbr: " + abbr);
		
		return abbr;
	}
	
	/**
	 * Returns one "sortKey|title|num" string per hymn element, in document order. When a title
	 * does not start with an ASCII letter, only its first character is dropped from the key. For
	 * example, "'Tis So Sweet" with number 12 gives "Tis So Sweet|'Tis So Sweet|12".
	 */
	public static List<String> getHymnTitles() {
		String methodName = CLASSNAME + ".getHymnTitles()";
		
		List<String> titles = new ArrayList<String>();
		
		try {
			int index;
			VN.toElement(VTDNav.ROOT);

			AutoPilot ap = new AutoPilot(VN);
			// selectElement matches hymn elements at any depth below the cursor.
			ap.selectElement("hymn");
			Logger.v(methodName, "hymn elements selected");
			
			String regex = "^[A-Za-z].*";
			Pattern p = Pattern.compile(regex);
			while (ap.iterate()) {
				index = VN.getAttrVal("num");
				String num = VN.toNormalizedString2(index);
				VN.toElement(VTDNav.FC,TITLE);
				String title = VN.toNormalizedString2(VN.getText());
				if(p.matcher(title).matches()) {
					titles.add(title + "|" + title + "|" + num);
				} else {
					Logger.v(methodName, "title does not start with letter: " + title);
					titles.add(title.substring(1) + "|" + title + "|" + num);
				}
			}	
			
		} catch (Exception e) {
			Logger.e(methodName, "Exception caught fetching hymnal titles: " + e.getMessage());
		}
		
		return titles;
	}

	/**
	 * Like getHymnTitles, but the sort key deletes every character in the hymnal's regex class,
	 * wherever it appears in the title.
	 */
	public static List<String> getCleanHymnTitles() {
		String methodName = CLASSNAME + ".getCleanHymnTitles()";
		
		List<String> titles = new ArrayList<String>();
		
		try {
			int index;
			VN.toElement(VTDNav.ROOT);

			AutoPilot ap = new AutoPilot(VN);
			ap.selectElement("hymn");
			Logger.v(methodName, "hymn elements selected");

			// Hymnals with no entry in the map fall back to the REFORMATION_HYMNAL class.
			String regex = HYMNAL_CLEAN_TITLE_REGEX_MAP.get(HYMNAL_TYPE.abbr());
            if(StringUtils.isBlank(regex)) {
                regex = HYMNAL_CLEAN_TITLE_REGEX_MAP.get(HymnalType.REFORMATION_HYMNAL.abbr());
            }

			Logger.v(methodName, "clean title regex: " + regex);

			while (ap.iterate()) {
				index = VN.getAttrVal("num");
				String num = VN.toNormalizedString2(index);
				VN.toElement(VTDNav.FC, TITLE);
				String title = VN.toNormalizedString2(VN.getText());
				// With the RH class, "Jesus, Lover of My Soul" number 7 becomes "Jesus Lover of My
				// Soul|Jesus, Lover of My Soul|7".
				titles.add(title.replaceAll(regex, "") + "|" + title + "|" + num);
			}
			
		} catch (Exception e) {
			Logger.e(methodName, "Exception caught fetching hymnal titles: " + e.getMessage());
		}
		
		return titles;
	}
	
	/**
	 * In alphabetical mode, the clean-title strings are sorted whole, so ties on the key fall to
	 * the original title, and rows read "cleanTitle - num", for example "Jesus Lover of My Soul -
	 * 7". Otherwise rows keep document order and read "num - title", for example "7 - Jesus, Lover
	 * of My Soul".
	 */
	public static List<String> getHymnTitlesForDisplay(boolean sortAlpha) {
		String methodName = CLASSNAME + ".getHymnTitlesForDisplay()";
		Logger.v(methodName, "sortAlpha: " + sortAlpha);
		
		List<String> displayTitles = new ArrayList<String>();
		
		List<String> titles = getCleanHymnTitles();

		if(sortAlpha) {
			Collections.sort(titles);
		}
		
		String[] details = null;
		for(String title: titles) {
			details = StringUtils.split(title, "|");
			if(sortAlpha) {
				displayTitles.add(details[0] + " - " + details[2]);
			} else {
				displayTitles.add(details[2] + " - " + details[1]);	
			}
		}
		
		return displayTitles;
	}
	
	/**
	 * Returns -1 unless a hymn number is found. A fully numeric text is used as is ("123" gives
	 * 123), then a leading token before the first space ("123 - Amazing Grace" gives 123), then
	 * the token after the last space ("Amazing Grace - 123" gives 123). "Amazing Grace" gives -1.
	 */
	public static int extractHymnNumFromHymnSearchText(String searchText) {
		int result = -1;
		
		String methodName = CLASSNAME + ".extractHymnNumFromDisplayTitle()";

		if(StringUtils.isBlank(searchText)) {
			Logger.d(methodName, "display title is blank");
		} else if(NumberUtils.isNumber(searchText)) {
			Logger.d(methodName, "search text is numeric");
			result = NumberUtils.toInt(searchText);
		} else {
			int index = searchText.indexOf(" ");
			Logger.d(methodName, "index: " + index);
		
			// Text with no space, or whose first space is its first character, yields -1.
			if(index < 1) {
				Logger.d(methodName, "space index -1");
			} else {
				String hymnNum = searchText.substring(0, index).trim();
				Logger.d(methodName, "hymnNum: " + hymnNum);
			
				// isNumeric accepts digits only, so a signed token such as "-5" falls through to
				// the trailing-token check.
				if(!StringUtils.isNumeric(hymnNum)) {
					// see if the number is at the end
					index = searchText.lastIndexOf(" ");
					Logger.d(methodName, "last index: " + index);
					// substring from lastIndexOf keeps the space itself; trim removes it.
					hymnNum = searchText.substring(index).trim();
					Logger.d(methodName, "final hymnNum: " + hymnNum);
	
					if(!StringUtils.isNumeric(hymnNum)) {
						return result;
					}
				}
			
				result = NumberUtils.toInt(hymnNum);
			}
		}
				
		return result;
	}
	
	/**
	 * Selects hymns whose num attribute is numerically between start and end, both inclusive, and
	 * returns strings in the getHymnTitles format. Both bounds are pasted into the XPath verbatim,
	 * so they must be numeric text.
	 */
	public static List<String> getTopicHymnTitles(String start, String end) {
		String methodName = CLASSNAME + ".getTopicHymnTitles()";
		
		List<String> titles = new ArrayList<String>();
		String xpath = "/hymnal/hymns/hymn[@num>=" + start + " and @num<=" + end + "]";
		
		try {
			int index;
			VN.toElement(VTDNav.ROOT);

			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			
			String regex = "^[A-Za-z].*";
			Pattern p = Pattern.compile(regex);
			
			// Each successful evalXPath leaves the cursor on a matching hymn; index is then reused
			// for the attribute lookup.
			while ((index = ap.evalXPath()) != -1) {
				index = VN.getAttrVal("num");
				String num = VN.toNormalizedString2(index);
				VN.toElement(VTDNav.FC, TITLE);

				String title = VN.toNormalizedString2(VN.getText());
				// Returns to the hymn before the next evalXPath, which resumes from the
				// navigator's current position.
				VN.toElement(VTDNav.P);
				
				if(p.matcher(title).matches()) {
					titles.add(title + "|" + title + "|" + num);
				} else {
					Logger.d(methodName, "no match: " + title);
					titles.add(title.substring(1) + "|" + title + "|" + num);
				}
			}
			
		} catch (Exception e) {
			Logger.v(methodName, "Exception caught fetching hymnal titles: " + e.getMessage());
		}
		
		return titles;
	}
	
	/**
	 * Reads each /hymnal/topics/topic as "name|start|end" from its child elements, climbing back
	 * to the topic after each child so the next FC search starts there again.
	 */
	public static List<String> getHymnTopics() {
		String methodName = CLASSNAME + ".getHymnTopics()";
		
		List<String> topics = new ArrayList<String>();
		
		try {
			String xpath = "/hymnal/topics/topic";
			VN.toElement(VTDNav.ROOT);

			AutoPilot ap = new AutoPilot(VN);
			ap.selectXPath(xpath);
			
			while (ap.evalXPath() != -1) {
				VN.toElement(VTDNav.FC,"name");
				String name = VN.toNormalizedString2(VN.getText());
				VN.toElement(VTDNav.P);
				VN.toElement(VTDNav.FC, "start");
				String start = VN.toNormalizedString2(VN.getText());
				VN.toElement(VTDNav.P);
				VN.toElement(VTDNav.FC, "end");
				String end = VN.toNormalizedString2(VN.getText());
				VN.toElement(VTDNav.P);
				topics.add(name + "|" + start + "|" + end);
			}
			
		} catch (Exception e) {
			Logger.v(methodName, "Exception caught fetching hymnal topics: " + e.getMessage());
		}
		
		return topics;
	}

	/**
	 * Finds the hymn whose num attribute equals hymnNum as a string and fills its title, topic and
	 * stanzas from direct children, in that order. A Hymn is always returned; if the hymn is not
	 * found or an exception occurs, the fields that were not reached are left as the constructor
	 * made them.
	 */
	public static Hymn getHymn(String hymnNum) {
		String methodName = CLASSNAME + ".getHymn()";
		Hymn hymn = new Hymn(hymnNum);
		String xpath = "/hymnal/hymns/hymn[@num='" + hymnNum + "']";
		int index;
		
		try {
			Logger.v(methodName, "VN: " + VN);
			VN.toElement(VTDNav.ROOT);
	
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(methodName, "select elements");
			ap.selectXPath(xpath);
			Logger.v(methodName, "elements selected");
			index = ap.evalXPath();
			Logger.v(methodName, "xpath index: " + index);

			if(index == -1) {
				Logger.e(methodName, "Cannot find hymn: " + hymnNum);
			} else {
                hymn.setNumber(hymnNum);
                VN.toElement(VTDNav.FC, TITLE);
                hymn.setTitle(VN.toNormalizedString2(VN.getText()));
                VN.toElement(VTDNav.P);
                VN.toElement(VTDNav.FC, TOPIC);
                hymn.setTopic(VN.toNormalizedString2(VN.getText()));
                VN.toElement(VTDNav.P);
                VN.toElement(VTDNav.FC, STANZAS);
                hymn.setStanzas(VN.toNormalizedString2(VN.getText()));
            }
		} catch(Exception e) {
			Logger.e(methodName, "Exception: " + e.toString());
		}
		
		return hymn;
	}
	
	public static HymnalInfo getHymnalInfo() {
		String methodName = CLASSNAME + ".getHymnalInfo()";

		HymnalInfo info = new HymnalInfo();
		Copyright copyright = new Copyright();
        Contact contact = new Contact();
        Address address = new Address();

		String xpath = "/hymnal/header";
		int index;
		
		try {
			VN.toElement(VTDNav.ROOT);
	
			AutoPilot ap = new AutoPilot(VN);
			Logger.v(methodName, "select elements");
			ap.selectXPath(xpath);
			Logger.v(methodName, "elements selected");
			index = ap.evalXPath();
			Logger.v(methodName, "xpath index: " + index);

			if(index == -1) {
				Logger.e(methodName, "Cannot find hymnal information");
                info = null;
			} else {
                Logger.d(methodName, "element: " + VN.toNormalizedString2(VN.getCurrentIndex()));
                if(VN.toElement(VTDNav.FC, TITLE)) {
                    info.setTitle(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                if(VN.toElement(VTDNav.FC, "subtitle")) {
                    info.setSubtitle(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                if(VN.toElement(VTDNav.FC, "abbr")) {
                    info.setAbbr(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                if(VN.toElement(VTDNav.FC, "version")) {
                    info.setVersion(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                if(VN.toElement(VTDNav.FC, "isbn")) {
                    info.setIsbn(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                if(VN.toElement(VTDNav.FC, "publisher")) {
                    info.setPublisher(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                Logger.d(methodName, "copyright parent: " + VN.toNormalizedString2(VN.getCurrentIndex()));

                if(VN.toElement(VTDNav.FC, "copyright")) {

                    if(VN.toElement(VTDNav.FC, "year")) {
                        copyright.setYear(VN.toNormalizedString(VN.getText()));
                        VN.toElement(VTDNav.P);
                    }

                    if(VN.toElement(VTDNav.FC, "owner")) {
                        copyright.setOwner(VN.toNormalizedString(VN.getText()));
                        VN.toElement(VTDNav.P);
                    }

                    info.setCopyright(copyright);
                    VN.toElement(VTDNav.P);
                }

                Logger.d(methodName, "contact parent: " + VN.toNormalizedString2(VN.getCurrentIndex()));

                if(VN.toElement(VTDNav.FC, "contact")) {

                    if(VN.toElement(VTDNav.FC, "name")) {
                        contact.setName(VN.toNormalizedString(VN.getText()));
                        VN.toElement(VTDNav.P);
                    }

                    // Address is two levels down. Each field returns to address, and the final P
                    // returns to contact.
                    if(VN.toElement(VTDNav.FC, "address")) {

                        if(VN.toElement(VTDNav.FC, "street")) {
                            address.setStreet(VN.toNormalizedString(VN.getText()));
                            VN.toElement(VTDNav.P);
                        }

                        if(VN.toElement(VTDNav.FC, "city")) {
                            address.setCity(VN.toNormalizedString(VN.getText()));
                            VN.toElement(VTDNav.P);
                        }

                        if(VN.toElement(VTDNav.FC, "state")) {
                            address.setState(VN.toNormalizedString(VN.getText()));
                            VN.toElement(VTDNav.P);
                        }

                        if(VN.toElement(VTDNav.FC, "postal-code")) {
                            address.setPostalCode(VN.toNormalizedString(VN.getText()));
                            VN.toElement(VTDNav.P);
                        }

                        if(VN.toElement(VTDNav.FC, "country")) {
                            address.setCountry(VN.toNormalizedString(VN.getText()));
                            VN.toElement(VTDNav.P);
                        }

                        contact.setAddress(address);
                        VN.toElement(VTDNav.P);
                    }

                    info.setContact(contact);
                    VN.toElement(VTDNav.P);
                }

                Logger.d(methodName, "current element: " + VN.toNormalizedString2(VN.getCurrentIndex()));
                // Preface is a child of the root element, not of header, so the cursor is reset to
                // ROOT first.
                VN.toElement(VTDNav.ROOT);
                Logger.d(methodName, "root: " + VN.toNormalizedString2(VN.getCurrentIndex()));

                if(VN.toElement(VTDNav.FC, "preface")) {
                    info.setPreface(VN.toNormalizedString(VN.getText()));
                    VN.toElement(VTDNav.P);
                }

                Logger.d(methodName, "current element: " + VN.toNormalizedString2(VN.getCurrentIndex()));
            }

		} catch(Exception e) {
			Logger.e(methodName, "Exception: " + e.toString());
		}
		
		return info;
	}
	
	public static long getLastModifiedMillis() {
		return LAST_MODIFIED_MILLIS;
	}
	
	/**
	 * Replaces FAVORITES with the JSON file's object, for example {"RH":[12,5]} gives RH mapped to
	 * {5, 12}. The TypeToken makes Gson build TreeSet values. A missing file returns false and
	 * keeps the current map. Content that parses to null, such as an empty file, gives an empty
	 * map. Parse or read errors return false.
	 */
	public static boolean initFavorites() {
		String methodName = CLASSNAME + ".initFavorites()";

		File f = null;
		String s = null;
        boolean success = false;

		try {
			f = new File(Globals.HYMNAL_FAVORITES_FILE_PATH);
			
			if(! f.exists()) {
				Logger.i(methodName, "favorites do not exist");
			} else {
				s = FileUtils.readFileToString(f);
				Logger.v(methodName, "favorites: " + s);
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, TreeSet<Integer>>>(){}.getType();
				Map<String, TreeSet<Integer>> loaded = gson.fromJson(s, type);
				FAVORITES = (loaded != null) ? loaded : new HashMap<String, TreeSet<Integer>>();
				Logger.v(methodName, "favorites type: " + FAVORITES.getClass().getName());
				Logger.v(methodName, "loaded favorites: " + FAVORITES);
				success = true;
			}
		} catch(Exception e) {
			Logger.e(methodName, e.getMessage());
		}
		
		return success;
	}
	
	/**
	 * False when the hymnal has no set or when HYMNAL_TYPE is null (the resulting exception is
	 * caught). hymnNum is boxed for the TreeSet lookup.
	 */
	public static boolean isFavorite(int hymnNum) {
		String methodName = CLASSNAME + ".isFavorite()";
		
		try {
			String hymnalKey = HYMNAL_TYPE.abbr();
			
			if(FAVORITES.containsKey(hymnalKey)) {
				Logger.d(methodName, "add to favorites: " + hymnalKey);
				TreeSet<Integer> fav = FAVORITES.get(hymnalKey);
				return fav.contains(hymnNum);
			} 
		} catch(Exception e) {
			Logger.e(methodName, e.getMessage());
		}
		
		return false;
	}

	/**
	 * Creates the hymnal's set on first use; a repeated number is ignored by the set. Returns true
	 * once the map is updated, without checking what writeFavoritesToDisk reports.
	 */
	public static boolean addFavorite(int hymnNum) {
		String methodName = CLASSNAME + ".addFavorite()";
		
		try {
			String hymnalKey = HYMNAL_TYPE.abbr();
			
			if(FAVORITES.containsKey(hymnalKey)) {
				Logger.d(methodName, "add to favorites: " + hymnalKey);
				TreeSet<Integer> fav = FAVORITES.get(hymnalKey);
				fav.add(hymnNum);
			} else {
				Logger.d(methodName, "create/add to favorites: " + hymnalKey);
				TreeSet<Integer> newFav = new TreeSet<Integer>();
				newFav.add(hymnNum);
				FAVORITES.put(hymnalKey, newFav);
			}
			
			writeFavoritesToDisk();
			return true;
			
		} catch(Exception e) {
			Logger.e(methodName, e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Serializes the whole map, for every hymnal, and overwrites the favorites file as UTF-8.
	 * Returns false on any failure.
	 */
	private static boolean writeFavoritesToDisk() {
		String methodName = CLASSNAME + ".writeFavoritesToDisk()";
		
        boolean success = false;
        File f = null;

        try {
            Logger.d(methodName, "saving favorites: " + FAVORITES);
            f = new File(Globals.HYMNAL_FAVORITES_FILE_PATH);
            Gson gson = new Gson();
            String s = gson.toJson(FAVORITES);
            Logger.v(methodName, "json: " + s);
            FileUtils.writeStringToFile(f, s, "UTF-8");
            Logger.v(methodName, "saved favorites to disk");
            success = true;
        } catch(Exception e) {
            Logger.e(methodName, e.getMessage());
        }

        return success;
	}
	
	/**
	 * Null when no hymnal is selected, the hymnal has no set, or the overload returns null.
	 */
	public static List<String> getFavorites() {
        String methodName = CLASSNAME + ".getFavorites()";

        try {
            String hymnalKey = HYMNAL_TYPE.abbr();
            Logger.d(methodName, "favorites key: " + hymnalKey);

            if(FAVORITES.containsKey(hymnalKey)) {
                return getFavorites(FAVORITES.get(hymnalKey));
            }

        } catch(Exception e) {
            Logger.e(methodName, e.getMessage());
        }

        return null;
    }

	public static List<String> getFavorites(Set<Integer> favorites) {
		String methodName = CLASSNAME + ".getFavorites2()";

        try {
            if(favorites == null || favorites.isEmpty()) {
                return null;
            }

            int count = 0;
            StringBuilder values = new StringBuilder();

            for(Integer fave: favorites) {
                if(count > 0) values.append(" or ");
                values.append(".='").append(fave).append("'");
                count++;
            }

            Logger.v(methodName, "values [" + values + "]");
            String xpath = "/hymnal/hymns/hymn[@num[" + values + "]]";
            Logger.v(methodName, "xpath: " + xpath);

            VN.toElement(VTDNav.ROOT);
            AutoPilot ap = new AutoPilot(VN);
            Logger.v(methodName, "select elements");
            ap.selectXPath(xpath);
            Logger.v(methodName, "elements selected");

            String s = null;
            String t = null;
            StringBuilder sb = new StringBuilder();
            List<String> faves = new ArrayList<String>();

            while (ap.evalXPath() != -1) {
                // One builder is reused for each row; clearing it keeps earlier rows out.
                sb.setLength(0);
                s= VN.toNormalizedString(VN.getAttrVal("num"));
                VN.toElement(VTDNav.FC,TITLE);
                t = VN.toNormalizedString2(VN.getText());
                sb.append(t).append(" ").append("-");
                sb.append(" ").append(s);
                Logger.v(methodName, sb.toString());
                faves.add(sb.toString());
                // Back on the hymn so the next evalXPath continues from the matched node.
                VN.toElement(VTDNav.P);
            }

            Collections.sort(faves);
            return faves;

        } catch(Exception e) {
            Logger.e(methodName, e.getMessage());
        }

        return null;
    }
	
	/**
	 * Removes the selected hymnal's whole set and rewrites the file. Returns false if there was no
	 * set or on failure; other hymnals are kept.
	 */
	public static boolean deleteFavorites() {
		String methodName = CLASSNAME + ".deleteFavorites()";
		
		try {
			String hymnalKey = HYMNAL_TYPE.abbr();
			Logger.d(methodName, "favorites key: " + hymnalKey);
			
			if(FAVORITES.containsKey(hymnalKey)) {
				FAVORITES.remove(hymnalKey);
				return writeFavoritesToDisk();
			} 
		} catch(Exception e) {
			Logger.e(methodName, e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Rewrites the file only when the number was present. TreeSet has no remove-by-index, so the
	 * boxed hymnNum is removed by value. Returns false if the number is absent or on error.
	 */
	public static boolean deleteFavorite(int hymnNum) {
		String methodName = CLASSNAME + ".addFavorite()";
		
		try {
			String hymnalKey = HYMNAL_TYPE.abbr();
			
			if(FAVORITES.containsKey(hymnalKey)) {
				Logger.d(methodName, "add to favorites: " + hymnalKey);
				TreeSet<Integer> fav = FAVORITES.get(hymnalKey);
				if(fav.contains(hymnNum)) {
					fav.remove(hymnNum);
					return writeFavoritesToDisk();
				}
			}
		} catch(Exception e) {
			Logger.e(methodName, e.getMessage());
		}
		
		return false;
	}

	/**
	 * True once initializeTopicsList has produced at least one group.
	 */
	public static boolean hasTopics() {
		return !TOPIC_GROUPS.isEmpty();
	}

	/**
	 * Returns the text of the token under the cursor, or "" if reading it throws.
	 */
	private static String getCurrentVTDNavValue() {
		String methodName = CLASSNAME + ".getCurrentVTDNavValue()";
		
		String s = "";
		try {
			s = VN.toNormalizedString2(VN.getCurrentIndex());
		} catch (Exception e1) {
			Logger.e(methodName, "VTD-XML exception: " + e1.getMessage());
		}

		return s;
	}

	/**
	 * Logs the token under the cursor together with its index; failures are only logged.
	 */
	private static void logCurrentIndexInfo(String msg) {
		String methodName = CLASSNAME + ".logCurrentIndexInfo()";
		
		try {
			Logger.d(methodName, msg + ": " + VN.toNormalizedString2(VN.getCurrentIndex()) + " @ index " + VN.getCurrentIndex());
		} catch (Exception e1) {
			Logger.e(methodName, "VTD-XML exception: " + e1.getMessage());
		}
	}

	/**
	 * Same as the message-only form, but for an explicit token index instead of the cursor's.
	 */
	private static void logCurrentIndexInfo(int index, String msg) {

		String methodName = CLASSNAME + ".logCurrentIndexInfo()";
		
		try {
			Logger.d(methodName, msg + ": " + VN.toNormalizedString2(index) + " @ index " + index);
		} catch (Exception e1) {
			Logger.e(methodName, "VTD-XML exception: " + e1.getMessage());
		}
		
	}

}
