/*
 * Holds one process-wide SharedPreferences, the app's default one, in static fields and gives
 * typed read, write and remove access to it. init stores the context and prefs; if init was never
 * called, isSharedPrefsInitialized fetches them lazily from InitApplication.getCtx() on first use.
 * Reads that take a default fall back to it when no prefs can be found, while the one-argument
 * reads and every write rely on the lookup having succeeded. The last three methods turn stored
 * strings into the app's language, Bible version and hymnal types.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.InitApplication;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;

/**
 * Wrapper for shared preference functionality
 *
 */
public class PreferencesUtil {

  private static final String     CLASSNAME       = PreferencesUtil.class.getSimpleName();

  /**
   * Static so one context and one prefs object serve every caller; set by init or by the lazy
   * lookup.
   */
  private static       Context           CTX         = null;
  private static       SharedPreferences SHARED_PREFS      = null;
  /**
   * Set only by a successful init, never by the lazy lookup, so it can read false while prefs are
   * usable.
   */
  private static       boolean           INITIALIZED      = false;


  private PreferencesUtil() {}

  
  public static boolean init(Context ctx) {
    final String tag = CLASSNAME + ".init()";
    boolean result = true;

    try {
      Logger.v(tag, "Initializing with context: "+ctx);
      CTX         = ctx;
      SHARED_PREFS = PreferenceManager.getDefaultSharedPreferences(CTX);

      Logger.i(tag, "share prefs: " + SHARED_PREFS);
  
      INITIALIZED = true;

    } catch (Exception ex) {
      // On failure, such as a null ctx, init returns false; this message goes through Logger.v,
      // which writes nothing.
      Logger.v(tag, "Exception getting shared prefs: " + ex.getMessage());
      result = false;
    }

    return result;
  }
  
  public static boolean initialized() {
    return INITIALIZED;
  }

  /**
   *  Returns the default value when the shared prefs cannot be initialized.
   */
	public static String getString(String key, String defaultValue) {
    final String tag = CLASSNAME + ".getString()";
    Logger.v(tag, "initialized: " + INITIALIZED);
		return isSharedPrefsInitialized() ? SHARED_PREFS.getString(key, defaultValue) : defaultValue;
	}
	
	private static boolean isSharedPrefsInitialized() {
    final String tag = CLASSNAME + ".isSharedPrefsInitialized()";
    // Once SHARED_PREFS is set, later calls skip the lookup and return true at once.
    boolean result   = true;

    if (SHARED_PREFS == null) {
			Logger.e(tag, "shared prefs is null");
	    // Falls back to the application context when no init supplied one; if that too is null,
	    // SHARED_PREFS stays null and the method returns false.
	    if (CTX == null) CTX = InitApplication.getCtx();
			if (CTX != null) SHARED_PREFS = PreferenceManager.getDefaultSharedPreferences(CTX);
			if (SHARED_PREFS == null) result = false;
	  }
		
		return result;
	}
	
	public static String getString(String key) {
		// The check's result is not used; a missing key reads as "", and the call relies on
		// SHARED_PREFS having been found.
		isSharedPrefsInitialized();
		return SHARED_PREFS.getString(key, "");
	}

  public static boolean getBoolean(String key) {
    isSharedPrefsInitialized();
    // A missing key reads as false.
    return SHARED_PREFS.getBoolean(key, false);
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return isSharedPrefsInitialized() ? SHARED_PREFS.getBoolean(key, defaultValue) : defaultValue;
  }

	public static int getInt(String key, int defaultValue) {
		return isSharedPrefsInitialized() ? SHARED_PREFS.getInt(key, defaultValue) : defaultValue;
	}

	public static long getLong(String key, long defaultValue) {
		return isSharedPrefsInitialized() ? SHARED_PREFS.getLong(key, defaultValue) : defaultValue;
	}

	public static void saveInt(String preferenceKey, int value) {
		isSharedPrefsInitialized();
		// commit writes synchronously before returning; its success flag is not checked.
		SharedPreferences.Editor editor = SHARED_PREFS.edit();
		editor.putInt(preferenceKey, value);
		editor.commit();
	}

	public static void saveLong(String preferenceKey, long value) {
		isSharedPrefsInitialized();
		SharedPreferences.Editor editor = SHARED_PREFS.edit();
		editor.putLong(preferenceKey, value);
		editor.commit();
	}

  public static void saveString(String preferenceKey, String value) {
    isSharedPrefsInitialized();
    SharedPreferences.Editor editor = SHARED_PREFS.edit();
    editor.putString(preferenceKey, value);
    editor.commit();
  }

  public static void saveBoolean(String preferenceKey, boolean value) {
    isSharedPrefsInitialized();
    SharedPreferences.Editor editor = SHARED_PREFS.edit();
    editor.putBoolean(preferenceKey, value);
    editor.commit();
  }

	public static void saveFloat(String preferenceKey, float value) {
		isSharedPrefsInitialized();
		SharedPreferences.Editor editor = SHARED_PREFS.edit();
		editor.putFloat(preferenceKey, value);
		editor.commit();
	}

  public static void removePref(String preferenceKey) {
    isSharedPrefsInitialized();
    SharedPreferences.Editor editor = SHARED_PREFS.edit();
    editor.remove(preferenceKey);
    editor.commit();
  }

  public static LanguageType getLangType() {
    final String tag = CLASSNAME + ".getLangType()";

    // When no language is stored, Globals.SBL_LANG_DEFAULT is passed on instead.
    final String pref     = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT);    Logger.v(tag, "lang pref: " + pref);
    final LanguageType type = LanguageType.fromAbbr2(pref);
    Logger.v(tag, "lang type: " + type);

    return type;
  }

  public static BibleVersionType getBibleVersionType() {
    final String tag = CLASSNAME + ".getBibleVersionType()";
    BibleVersionType type = null;

    // Null here means the key is absent or prefs could not be found; a stored empty string is not
    // null and goes on to fromFileNamePrefix.
    final String pref = PreferencesUtil.getString(PreferenceType.BibleVersion.toString(), null);    Logger.v(tag, "bible version pref: " + pref);
    if (pref == null) {
      // The method then returns null, so callers must handle a missing Bible version.
      Logger.w(tag, "bible version pref is blank");
    } else {
      type = BibleVersionType.fromFileNamePrefix(pref);
      Logger.v(tag, "bible version type: " + type);
    }
    return type;
  }

  public static HymnalType getHymnalType() {
    final String tag = CLASSNAME + ".getHymnalType()";
    HymnalType type = null;

    // Same rules as the Bible version: an absent key gives null, and any stored string, even an
    // empty one, goes to fromFileNamePrefix.
    final String pref = PreferencesUtil.getString(PreferenceType.Hymnal.toString(), null);
    Logger.v(tag, "hymnal pref: " + pref);
    if (pref == null) {
      Logger.w(tag, "hymnal pref is blank");
    } else {
      type = HymnalType.fromFileNamePrefix(pref);
      Logger.v(tag, "hymnal type: " + type);
    }
    return type;
  }
}
