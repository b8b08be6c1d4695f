/*
 * Central constants for the app: package and store links, remote URLs on the publications host,
 * Intent or Bundle keys, menu and gesture codes, UI ratios, and local storage paths. Most fields
 * are compile-time constants. APP_UID and the external-directory paths are instead computed during
 * class initialization through InitApplication.getCtx(). Reading a compile-time constant never
 * initializes the class, so those context calls run only when a computed field is first touched.
 * The two helper methods build per-hymnal PDF locations, one remote and one local.
 */
package com.landenex.mobile.sdarm;

import android.os.Environment;

import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.util.AppUtil;

import java.util.Locale;

/**
 * Application Globals
 */
public class Globals {

    public static final String APP_PKG = "com.landenex.mobile.sdarm";
    public static final String MOBILE_ROOT_URL = "http://publications.example/files/publications/mobile/";
    /**
     * Both store links embed APP_PKG. The market: scheme opens the store app, while the https form
     * works in a browser.
     */
    public static final String MARKET_APP_SDARM_APP_URL = "market://details?id=" + APP_PKG;
    public static final String PLAY_STORE_SDARM_APP_URL = "https://play.google.com/store/apps/details?id=" + APP_PKG;

    public static final String APP_ID = "android";

    /**
     * The gesture codes (10–13) and menu codes (1–3) are distinct within each group. Their ranges
     * overlap the SBL index codes further down, so the codes must not be mixed across groups.
     */
    public static final int GESTURE_MENU = 10;
    public static final int GESTURE_TAP = 11;
    public static final int GESTURE_SWIPE = 12;
    public static final int GESTURE_PINCH_ZOOM = 13;

    public static final int MENU_BIBLES = 1;
    public static final int MENU_SBL_LANG = 2;
    public static final int MENU_SETTINGS = 3;

    /**
     * These are fractions of a screen dimension; for example, 0.9 × 1080 px gives a 972 px dialog
     * width.
     */
    public static final double DIALOG_WIDTH_PERCENTAGE = 0.9D;
    public static final double DIALOG_EDITTEXT_HEIGHT_PERCENTAGE = 0.5D;
    public static final double DIALOG_VIEWTEXT_HEIGHT_PERCENTAGE = 0.7D;
    public static final double NAV_DRAWER_WIDTH_PERCENTAGE = 0.75D;

    public static final String TYPE = "TYPE";
    public static final String SBL_DATE_TYPE_KEY = "SBL_DATE_TYPE_KEY";
    public static final String DOWNLOAD_BIBLE_KEY = "DownloadBible";
    public static final String MANAGE_BIBLES_KEY = "ManageBibles";
    public static final String DOWNLOAD_HYMNAL_PDFS_KEY = "DownloadHymnalPDFs";
    public static final String MANAGE_HYMNALS_KEY = "ManageHymnals";
    public static final String LISTVIEW_VALUE_KEY = "value";
    public static final String WEBVIEW_CONTENT_KEY = "webview-content";
    public static final String WEBVIEW_MIMETYPE = "text/html; charset=utf-8";
    public static final String WEBVIEW_ENCODING = "UTF-8";
    public static final String URL_DELIMITER = "://";
    public static final String TITLE_NUM_SEPARATOR = "-";
    /**
     * This delimiter is a regex metacharacter, which is why BibleLangGlobalsZU escapes it with a
     * backslash when it builds patterns.
     */
    public static final String DEFAULT_DELIMITER = "|";
    public static final String DEFAULT_CHAR_SET_ENCODING = "UTF-8";
    public static final String DEFAULT_PKG = "com.landenex.mobile.sdarm";
    public static final String DEFAULT_LOCALE_STR = "en_US";
    public static final String LOCALE_LANG_DEFAULT = "en";
    public static final String LOCALE_COUNTRY_DEFAULT = "US";

    /**
     * Text size is bounded to the range 10 to 38, and the default of 18 lies inside it.
     */
    public static final int TEXT_SIZE_DEFAULT = 18;
    public static final int TEXT_SIZE_MIN = 10;
    public static final int TEXT_SIZE_MAX = 38;

    public static final int PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE = 1;

    /*SBL file sub dir and suffixes*/
    public static final String XML_FILE_EXT = ".xml";
    public static final String SBL_URL_PREFIX = "http://publications.example/files/publications/periodicals/sbl/xml/";
    /**
     * This is a date pattern of four-digit year, month and day with no separators, so the
     * eight-digit strings it produces sort in date order.
     */
    public static final String SBL_DATE_FORMAT = "yyyyMMdd";
    public static final String SBL_DEPT_ADULT = "SBL_DEPT_ADULT";
    public static final String SBL_NOTES_FILENAME_SUFFIX = "-notes.xml";
    public static final String SBL_NOTES_QUOTES_SEPARATOR = "-----";
    public static final String SBL_NOTES_XML_VERSION = "1.0";
    public static final String BIBLE_NOTES_XML_VERSION = "1.0";

    /* Bible xml file suffixes */
    public static final String BIBLE_XML_SUFFIX = ".xml";

    public static final String PRESENTATION_MODE = "PRESENTATION_MODE";
    public static final String HYMN_NUM = "HYMN_NUM";
    public static final String HYMN_TITLE = "HYMN_TITLE";
    public static final String IS_DOWNLOADED = "IS_DOWNLOADED";

    /* Periodical URLs */
    public static final String RH_URL_PREFIX = "http://publications.example/files/publications/periodicals/periodical/rmrh/xml/";
    public static final String YM_URL_PREFIX = "http://publications.example/files/publications/periodicals/periodical/ym/xml/";

    /* Hymnal types */
    public static final String REFORMATION_HYMNAL = "reformation-hymnal";
    public static final String THERE_RINGS_A_MELODY = "trm-hymnal";

    public static final String TOPIC_NAME = "TOPIC_NAME";
    public static final String TOPIC_START_HYMN = "TOPIC_START_HYMN";
    public static final String TOPIC_END_HYMN = "TOPIC_END_HYMN";

    public static final String HYMNAL_TYPE = "HYMNAL_TYPE";

    public static final String XPATH = "XPATH";

    public static final String SDARM_PUBLICATIONS_ROOT_URL = "http://publications.example/files/publications/";
    public static final String SDARM_PERIODICALS_ROOT_URL = SDARM_PUBLICATIONS_ROOT_URL + "periodicals/";

    /**
     * These web-service URLs are not final and can be reassigned at runtime. UPDATED already ends
     * in "?", so query parameters are appended directly.
     */
    public static String SDARM_FILE_SIZE_ROOT_URL = "http://publications.example/files/publications/ws/size-v3.php";
    public static String SDARM_FILE_EXISTS_ROOT_URL = "http://publications.example/files/publications/ws/exists-v2.php";
    public static String SDARM_CONNECT_CHECK_ROOT_URL = "http://publications.example/files/publications/ws/connect.php";
    public static String SDARM_FILE_UPDATED_ROOT_URL = "http://publications.example/files/publications/ws/updated-v2.php?";

    public static final String MOBILE_WS_URL = "http://publications.example/files/publications/ws/";
    /**
     * Each remote download URL ends in the same relative path as the matching *_DOWNLOAD_DIR
     * below; for example, "bibles/condensed/" appears in both.
     */
    public static final String BIBLE_DOWNLOAD_URL = MOBILE_ROOT_URL + "download/bibles/condensed/";
    public static final String HYMNAL_DOWNLOAD_URL = MOBILE_ROOT_URL + "download/hymnals/xml/";
    public static final String DEVOTIONAL_DOWNLOAD_URL = MOBILE_ROOT_URL + "download/devotionals/";
    public static final String BELIEFS_DOWNLOAD_URL = MOBILE_ROOT_URL + "download/beliefs/";
    public static final String MOBILE_DOWNLOAD_URL = MOBILE_ROOT_URL + "download/";
    public static final String HYMNAL_PDF_DOWNLOAD_URL_PREFIX = MOBILE_DOWNLOAD_URL + "hymnals/pdf/";

    public static final String BIBLE_DOWNLOAD_DIR = "bibles/condensed/";
    public static final String HYMNAL_DOWNLOAD_DIR = "hymnals/xml/";
    public static final String HYMNAL_PDF_REMOTE_DIR = "hymnals/pdf/";
    public static final String DEVOTIONAL_DOWNLOAD_DIR = "devotionals/";
    public static final String BELIEFS_DOWNLOAD_DIR = "beliefs/";

    /**
     * These two are also non-final and are derived from MOBILE_ROOT_URL at class initialization.
     */
    public static String VERSION_CHECK_URL = MOBILE_ROOT_URL + "sdarm-mobile-version.json";
    public static String APP_ALERTS_URL = MOBILE_ROOT_URL + "sdarm-mobile-app-alerts.json";

    /* History */
    public static final int HISTORY_LIMIT = 15;

    /* SBL Indexes */
    public static final int GET_CURRENT_QUARTERLY_LESSON_TITLES = 1;
    public static final int GET_CURRENT_WEEKLY_LESSON_TITLES = 2;
    public static final int GET_PREVIOUS_WEEKLY_LESSON_TITLES = 3;
    public static final int GET_CURRENT_DAILY_LESSON = 4;
    public static final int GET_ADULT_SBL_MENU = 5;

    public static final int HYMNAL_MENU = 40;
    public static final int HYMNAL_DISPLAY_TITLES = 41;
    public static final int HYMNAL_DISPLAY_TOPICS = 42;
    public static final int HYMNAL_DISPLAY_TOPIC_HYMNS = 43;

    public static final int DOWNLOAD_MGR = 20;

    public static final String SBL_XML_PREFIX = "sbl";

    public static final String NEXT_KEY = "NEXT_KEY";
    public static final String SORT_ALPHA = "SORT_ALPHA";
    public static final String CHAPTER_NUM = "CHAPTER_NUM";
    public static final String PAGE_NUM = "PAGE_NUM";
    public static final String DISPLAY_POPUP = "DISPLAY_POPUP";
    public static final String DEVOTIONAL = "DEVOTIONAL";

    /**
     * The product is computed in int before it is widened to long. 1000·60·60·24 = 86,400,000,
     * which fits below the int maximum of about 2.1 billion.
     */
    public static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

    // External SBL Languages
    public static final boolean ADD_EXT_SBL_LANGS = true;

    public static final String MARKET_APP_URL = "market://details";
    public static final String MARKET_APP_APP_URL = MARKET_APP_URL + "?id=";

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details";
    public static final String PLAY_STORE_APP_URL = PLAY_STORE_URL + "?id=";

    /**
     * Computed once, when the class is initialized; this needs the application context from
     * InitApplication.
     */
    public static final String APP_UID = AppUtil.createAppUidHash(InitApplication.getCtx());

    public static final boolean IS_DEV_BUILD = false;

    public static final boolean LOGGER_ON = false;

    /* App Directories and files */
    public static final boolean EXT_APP_DATA_DIR_AVAILABLE = InitApplication.getCtx().getExternalFilesDir(null) != null;
    /**
     * The directory is looked up a second time here, and only when the first lookup returned
     * non-null.
     */
    public static final String EXT_APP_DATA_DIR_PATH = EXT_APP_DATA_DIR_AVAILABLE ? (InitApplication.getCtx().getExternalFilesDir(null).getAbsolutePath() + "/") : "";
    /**
     * Unlike the app data directories above, the document, custom and notes trees sit under the
     * shared external storage root.
     */
    public static final String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String APP_DOC_DIR = SD_ROOT + "sdarm/";
    public static final String APP_CUSTOM_DOC_DIR = APP_DOC_DIR + "custom/";
    public static final String SBL_DIR = EXT_APP_DATA_DIR_PATH + "sbl/";
    public static final String BIBLES_DIR = EXT_APP_DATA_DIR_PATH + "bibles/";
    public static final String HYMNALS_DIR = EXT_APP_DATA_DIR_PATH + "hymnals/";
    public static final String HYMNALS_PDF_DIR = HYMNALS_DIR + "pdf/";
    public static final String HYMNALS_CUSTOM_DIR = APP_CUSTOM_DOC_DIR + "hymnals/";
    public static final String HYMNALS_CUSTOM_PDF_DIR = HYMNALS_CUSTOM_DIR + "pdf/";
    public static final String HYMNAL_FAVORITES_FILE_PATH = HYMNALS_CUSTOM_DIR + "favorite-hymns.json";
    public static final String DEVOTIONALS_DIR = EXT_APP_DATA_DIR_PATH + "devotionals/";
    public static final String BELIEFS_DIR = EXT_APP_DATA_DIR_PATH + "beliefs/";
    public static final String RH_DIR = EXT_APP_DATA_DIR_PATH + "rh/";
    public static final String YM_DIR = EXT_APP_DATA_DIR_PATH + "ym/";

    /**
     * These are the sub-directory names used by the app; several match the trailing names of the
     * data directories above.
     */
    public static final String[] LEGACY_SUB_DIRS = new String[]{"bibles", "hymnals", "periodicals", "rh", "sbl", "ym"};

    /**
     * Notes are kept under APP_DOC_DIR, separate from downloaded content in the app data
     * directory.
     */
    public static final String NOTES_ROOT_DIR = Globals.APP_DOC_DIR + "notes/";
    public static final String SBL_NOTES_DIR = NOTES_ROOT_DIR + "sbl/";
    public static final String BIBLE_NOTES_DIR = NOTES_ROOT_DIR + "bible/";
    public static final String HYMNAL_NOTES_DIR = NOTES_ROOT_DIR + "hymnal/";

    // Language default to English
    public static final String HYMNAL_LANG_DEFAULT = LanguageType.ENGLISH.abbr2();
    public static final String SBL_LANG_DEFAULT = LanguageType.ENGLISH.abbr2();
    /**
     * This locale is built from the same parts as DEFAULT_LOCALE_STR, "en" and "US".
     */
    public static final Locale DEFAULT_CALENDAR_LOCALE = new Locale(LOCALE_LANG_DEFAULT, LOCALE_COUNTRY_DEFAULT);

    /**
     * Lower-cases the abbreviation and wraps it in slashes, so "ABC" gives
     * HYMNAL_PDF_DOWNLOAD_URL_PREFIX + "abc/". A null abbreviation throws NullPointerException.
     */
    public static String getHymnalPdfDownloadUrlPrefix(final String hymnalAbbr) {
        return Globals.HYMNAL_PDF_DOWNLOAD_URL_PREFIX + hymnalAbbr.toLowerCase() + "/";
    }

    /**
     * The local folder comes from hymnalType.subDir() rather than from the lower-cased
     * abbreviation used in the remote URL above.
     */
    public static String getHymnalPdfDownloadDir(final HymnalType hymnalType) {
        return Globals.HYMNALS_PDF_DIR + hymnalType.subDir() + "/";
    }
}
