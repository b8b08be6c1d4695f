/*
 * Android application class whose onCreate runs once at startup, before any activity, and prepares
 * shared state. It stores the application context in a static field for getCtx, then initializes
 * PreferencesUtil and ResourcesUtil, which must come before any preference read or resource lookup
 * below. It then saves default app and SBL language preferences when they are blank, applies the
 * app locale, and clears Bible version or hymnal preferences that no known type recognizes. Last,
 * it reads an optional JSON settings file. The Properties-based helpers apply external languages,
 * tile style and theme to LanguageGlobals and preferences.
 */
package com.landenex.mobile.sdarm;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.landenex.mobile.sdarm.gson.ExtProps;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.type.TileStyleType;
import com.landenex.mobile.sdarm.util.BibleReferenceUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The <code>InitApplication</code> class performs initialization functions
 * for the application: it keeps the application context, initializes the
 * preference and resource utilities, sets the app locale and default
 * preferences, and loads the external settings file.
 */
public class InitApplication extends Application {
	private final static String CLASSNAME    = InitApplication.class.getSimpleName();
	
	/**
	 * Set only in onCreate, so getCtx returns null if called before the application has been
	 * created.
	 */
	private static Context CTX;
    
    public static Context getCtx() {
    	Logger.i(CLASSNAME + ".getCtx()", "return application context");
        return CTX;
    }
    
    @Override
    public void onCreate()
    {
	    String logName = CLASSNAME + ".onCreate()";
	    
	    // Assigned first, so code reached from the later init steps can already use getCtx.
	    CTX = getApplicationContext();
	    
	    Logger.v(logName, "Android OS Version: " + android.os.Build.VERSION.SDK_INT);
		
		try {
			// getExternalFilesDir returns null when shared storage is not available, which is why
			// the path is only built when it is non-null.
			File fileAppDocDir = CTX.getExternalFilesDir(null);
			String appDocDirPath = "";
			if (null != fileAppDocDir) {
				appDocDirPath = fileAppDocDir.getAbsolutePath() + "/";
			}
			
			appDocDirPath = Globals.EXT_APP_DATA_DIR_PATH;
			Logger.d(logName, "app data dir: " + appDocDirPath);

			Context bctx = this.getBaseContext();
			Logger.d(logName, "base ctx: " + bctx.getClass().getName());
			
			Context ctx = this.getApplicationContext();
			Logger.d(logName, "app ctx: " + ctx.getClass().getName());
			
			// init pref util using context
			boolean b = PreferencesUtil.init(this.getApplicationContext());
			Logger.d(logName, "pref util initialized: " + b);

			// Initialized before the locale is logged, because that log reads
			// ResourcesUtil.getResources().
			b = ResourcesUtil.init(this.getApplicationContext());
			Logger.d(logName, "resources util initialized: " + b);

			Logger.d(logName, "static resources locale before: " + ResourcesUtil.getResources().getConfiguration().locale);
			
			Date now = new Date();
			Logger.v(logName, "now: " + now);
			
			// A calendar is built before and after the locale update so the two log lines show
			// whether the update changed its output.
			Calendar cal = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			cal.setTime(now);
			Logger.v(logName, "before locale update: " + cal);
			
			String appLang = PreferencesUtil.getString(PreferenceType.AppLanguage.toString());
			Logger.v(logName, "pref app locale str: " + appLang);
			
			// isBlank treats null, empty and whitespace-only values alike, so a first run stores
			// "en_US" and later reads find it.
			if (StringUtils.isBlank(appLang)) {
				appLang = "en_US";
				Logger.i(logName, "setting locale pref: " + appLang);
				PreferencesUtil.saveString(PreferenceType.AppLanguage.toString(), appLang);
			}

			// update app locale
			GlobalUtil.updateAppLocale(getBaseContext(), appLang);

			// Logged again to compare with the locale printed before updateAppLocale ran.
			Logger.d(logName, "static resources locale after: " + ResourcesUtil.getResources().getConfiguration().locale);
			
			cal = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			Date before = new Date();
			cal.setTime(before);
			Logger.v(logName, "after locale update: " + cal);

			String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString());
			Logger.d(logName, "pref sblLang: " + sblLang);
			
			// Same default-and-save rule as the app language, using Globals.SBL_LANG_DEFAULT.
			if (StringUtils.isBlank(sblLang)) {
				sblLang = Globals.SBL_LANG_DEFAULT;
				Logger.i(logName, "setting sbl lang pref: " + sblLang);
				PreferencesUtil.saveString(PreferenceType.SBLLanguage.toString(), sblLang);
			}
			
			String bibleVersion = PreferencesUtil.getString(PreferenceType.BibleVersion.toString());
			Logger.d(logName, "bible version pref: " + bibleVersion);

			// if the bible version is set and it is not a valid one, reset pref to ''
			if (StringUtils.isNotBlank(bibleVersion) && null == BibleVersionType.fromFileNamePrefix(bibleVersion)) {
				Logger.i(logName, "clearing invalid bible version pref");
				PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "");
			}
			
			String hymnal = PreferencesUtil.getString(PreferenceType.Hymnal.toString());
			Logger.d(logName, "hymnal pref: " + hymnal);

			// if the hymnal is set and it is not a valid one, reset pref to ''
			if (StringUtils.isNotBlank(hymnal) && null == HymnalType.fromFileNamePrefix(hymnal)) {
				Logger.i(logName, "clearing invalid hymnal pref");
				PreferencesUtil.saveString(PreferenceType.Hymnal.toString(), "");
			}
			
			// load ext settings
			loadExtProps();

			Logger.d(logName, "onCreate() finish");
			
		} catch (Exception e) {
			// Any exception stops the remaining steps, for example the default preferences and
			// settings loading, but startup continues with whatever was already set.
			Logger.e(logName, "Exception caught initializing application: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Checks the bible chapter history ref and makes sure it is valid otherwise it
     * sets it to the default value.
     */
    private void checkBibleChapterHistoryRef() {
		String logName = CLASSNAME + ".checkBibleChapterHistoryRef()";
	
		String refHistoryPlus = BibleReferenceUtil.getLastBibleRefKeyFromHistory();
		Logger.i(logName, "bible chapter history ref key: " + refHistoryPlus);
		
		// The key needs four pipe-separated parts: one or two digits, one to three digits, any
		// text without a pipe (possibly empty), and exactly two letters; "1|1|1|en" matches, while
		// "1|1000|1|en" fails on the second part and is replaced by the default.
		boolean matches = Pattern.matches("[0-9]{1,2}\\|[0-9]{1,3}\\|[^\\|]*\\|[a-zA-Z]{2}", refHistoryPlus);
		if (!matches) {
    		Logger.i(logName, "set bible chapter history ref key to default");
			BibleReferenceUtil.saveBibleRefKeyToHistory("1|1|1|en");
		}

		// Re-reads the BibleReferenceHistory preference so the log shows the value stored after
		// any reset.
		refHistoryPlus = PreferencesUtil.getString(PreferenceType.BibleReferenceHistory.toString());
		Logger.i(logName, "final bible ref key: " + refHistoryPlus);

	}

    /**
     * Loads the external JSON settings file from the app doc dir, if present,
     * and logs its contents.
     */
    private void loadExtProps() {
		String logName = CLASSNAME + ".loadExtProps()";
		
		try {
			String fileName = "ext.properties";
			String filePath = Globals.APP_DOC_DIR + fileName;
			File file = new File(filePath);
			fileName = "sdarm-mobile-ext.json";
			filePath = Globals.APP_DOC_DIR + fileName;
			file = new File(filePath);
			Logger.v(logName, filePath + " exists: " + file.exists());
			
			if (file.exists()) {
				byte[] bytes;
				// The stream is closed in the finally block even when the read throws.
				FileInputStream fis = new FileInputStream(file);
				try {
					bytes = IOUtils.toByteArray(fis);
				} finally {
					fis.close();
				}
				Logger.d(logName, "file bytes length: " + bytes.length);
			
				Gson gson = new Gson();
				// The bytes are decoded with the platform default charset before Gson maps the
				// JSON onto ExtProps.
				ExtProps ep = gson.fromJson(new String(bytes), ExtProps.class);
				
				// The parsed settings are only logged here; nothing from ExtProps is stored.
				Logger.v(logName, "ext props: " + ep);
				Logger.v(logName, "has devotionals: " + ep.hasDevotionals());
				Logger.v(logName, "has bibles: " + ep.hasBibles());
				Logger.v(logName, "has hymnals: " + ep.hasHymnals());
				
			} else {
				Logger.v(logName, filePath + " does not exist");
			}
			
		} catch (Exception e) {
			// A failed read or parse is logged and does not stop startup, because onCreate calls
			// this as its last step.
			Logger.e(logName, "Exception: " + e.toString());
		}
	}
    
    /**
     * Reads "sbl.langs" as abbreviations separated by semicolons; "xx; yy" yields "xx" and "yy"
     * after trimming, and StringUtils.split drops empty tokens between adjacent semicolons.
     */
    private void loadExtLanguages(Properties props) {
		String logName = CLASSNAME + ".loadExtLanguages()";
		
		try {
			String prop = props.getProperty("sbl.langs");
			Logger.v(logName, "lang prop: " + prop);

			if (StringUtils.isBlank(prop)) {
				Logger.i(logName, "lang prop is blank");
			} else {
				String[] aLangs = StringUtils.split(prop, ";");
				LanguageType langType = null;
				
				for (String lang : aLangs) {
					lang = lang.trim();
					Logger.v(logName, "language[" + lang + "]");
					
					// fromAbbr2 gives null for an unknown abbreviation, and that entry is skipped.
					langType = LanguageType.fromAbbr2(lang);
					Logger.i(logName, "lang type: " + langType);
					
					// make sure that it is not an active language
					if (null != langType &&
							(-1 == LanguageGlobals.ACTIVE_SBL_LANGS.indexOf(langType))) {
						
						Logger.i(logName, "adding ext lang: " + langType);
						// Only the active list is checked, so an abbreviation listed twice in the
						// property is added twice.
						LanguageGlobals.EXT_SBL_LANGS.add(langType);
					}
				}
			}
			
		} catch (Exception e) {
			Logger.e(logName, "Exception: " + e.toString());
		}
	}
    
    /**
     * A blank or unrecognized "tile.style" value removes the TileStyle preference so it no longer
     * holds an old value.
     */
    private void loadExtStyles(Properties props) {
		String logName = CLASSNAME + ".loadExtStyles()";
		
		try {
			String prop = props.getProperty("tile.style");
			Logger.v(logName, "tile style: " + prop);

			if (StringUtils.isBlank(prop)) {
				Logger.i(logName, "tile style prop is blank");
				PreferencesUtil.removePref(PreferenceType.TileStyle.toString());
			} else {
				TileStyleType style = TileStyleType.fromAbbr(prop);
				Logger.v(logName, "tile style: " + style);
				
				// if the style is null, delete pref
				if (null == style) {
					Logger.v(logName, "tile style is blank");
					PreferencesUtil.removePref(PreferenceType.TileStyle.toString());
				} else {
					// update the style pref
					PreferencesUtil.saveString(PreferenceType.TileStyle.toString(), style.abbr());
				}
			}
			
		} catch (Exception e) {
			Logger.e(logName, "Exception: " + e.toString());
		}
	}
    
    private void loadExtTheme(Properties props) {
		String logName = CLASSNAME + ".loadExtTheme()";
		
		try {
			// The theme value is stored exactly as read, with no check against known themes; a
			// blank value removes the preference.
			String prop = props.getProperty("theme");
			Logger.v(logName, "theme: " + prop);

			if (StringUtils.isBlank(prop)) {
				Logger.i(logName, "theme prop is blank - clear theme pref");
				PreferencesUtil.removePref(PreferenceType.Theme.toString());
			} else {
				Logger.i(logName, "set theme prop pref");
				PreferencesUtil.saveString(PreferenceType.Theme.toString(), prop);
			}
			
		} catch (Exception e) {
			Logger.e(logName, "Exception: " + e.toString());
		}
	}
    
}
