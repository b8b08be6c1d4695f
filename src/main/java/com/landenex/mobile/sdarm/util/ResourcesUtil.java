/*
 * Keeps one app Context, its Resources and its AssetManager in static fields so any code can read
 * strings, colors, string arrays, assets and the app's version without a Context of its own. init
 * fills them; when init was not called, the private checks lazily take the context from
 * InitApplication.getCtx() and fetch Resources or the AssetManager from it. Not every accessor
 * goes through these checks: the action-bar color and the version lookups use the fields directly.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.landenex.mobile.sdarm.InitApplication;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;

/**
 * Wrapper for resource and asset functionality
 *
 */
public class ResourcesUtil {

  private static final String CLASSNAME    = ResourcesUtil.class.getSimpleName();

  private static       Context       CTX         = null;
  private static       Resources     RESOURCES   = null;
  private static       AssetManager  ASSET_MGR   = null;
  /**
   * Set only by a successful init.
   */
  private static       boolean       INITIALIZED = false;
  private static       int           NOTE_HIGHLIGHT_COLOR = 0;
  /**
   * Cache for getActionBarBkgdColor, where 0 marks a color not loaded yet.
   */
  private static       int           ACTION_BAR_BKGD_COLOR = 0;

  private ResourcesUtil() {}

  public static boolean init(Context ctx) {
    final String tag = CLASSNAME + ".init()";
    boolean result = true;

    try {
      Logger.v(tag, "Initializing with context: "+ctx);
      CTX = ctx;
      RESOURCES = CTX.getResources();
      ASSET_MGR = CTX.getAssets();
      INITIALIZED = true;

    } catch (Exception ex) {
      // A failure, such as a null ctx, makes init return false; this message goes through
      // Logger.v, which writes nothing.
      Logger.v(tag, "Exception getting shared prefs: " + ex.getMessage());
      result = false;
    }

    return result;
  }

  public static String getString(int resourceId) {
    // The check's result is ignored; the call relies on RESOURCES being found, by init or lazily.
    isResourcesInitialized();
    return RESOURCES.getString(resourceId);
  }

  public static int getColor(int resourceId) {
    isResourcesInitialized();
    // Resolves against CTX, which the lazy check also fills when init was skipped.
    return ContextCompat.getColor(CTX, resourceId);
  }

  public static String[] getStringArray(int resourceId) {
    isResourcesInitialized();
    return RESOURCES.getStringArray(resourceId);
  }

  public static int getNoteHighlightColor() {
    // A missing NightMode pref reads as false, giving the day color.
    final boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
    return nightModeOn
        ? ResourcesUtil.getColor(R.color.note_highlight_night_mode)
        : ResourcesUtil.getColor(R.color.note_highlight);
  }

  public static int getActionBarBkgdColor() {
    // 0 serves as the not-loaded mark, so a color whose value is 0 would be fetched again on every
    // call; RESOURCES must already be set, as no lazy check runs here.
    if (ACTION_BAR_BKGD_COLOR == 0) {
      ACTION_BAR_BKGD_COLOR = RESOURCES.getColor(R.color.actionbar_bkgd);
    }

    return ACTION_BAR_BKGD_COLOR;
  }


  public static boolean initialized() {
    return INITIALIZED;
  }

  public static Resources getResources() {
    final String tag = CLASSNAME + ".getResources()";

    Logger.i(tag, tag);
    isResourcesInitialized();
    return RESOURCES;
  }

  public static AssetManager getAssetMgr() {
    final String tag = CLASSNAME + ".getAssetMgr()";

    Logger.i(tag, tag);
    isAssetMgrInitialized();
    return ASSET_MGR;
  }

  public static String getAppVersionName() {
    final String tag = CLASSNAME + ".getAppVersionName()";

    String versionName = "";

    try {
      // Uses CTX directly with no lazy lookup; any failure, including a null CTX, yields ""
      // instead of throwing.
      String packageName = CTX.getPackageName();
      PackageInfo packageInfo = CTX.getPackageManager().getPackageInfo(packageName, 0);
      versionName = packageInfo.versionName;
    } catch (Exception ex) {
      Logger.e(tag, ex.getMessage());
      versionName = "";
    }
    return versionName;
  }

  public static int getAppVersionCode() {
    final String tag = CLASSNAME + ".getAppVersionName()";

    int versionCode = 0;

    try {
      String packageName = CTX.getPackageName();
      PackageInfo packageInfo = CTX.getPackageManager().getPackageInfo(packageName, 0);
      versionCode = packageInfo.versionCode;
    } catch (Exception ex) {
      // Failures leave 0; an exception with no message is not logged, since Logger.e skips blank
      // text.
      Logger.e(tag, ex.getMessage());
    }
    return versionCode;
  }

  private static boolean isResourcesInitialized() {
    final String tag = CLASSNAME + ".isResourcesInitialized()";
    boolean result = true;

    // The lookup runs only while RESOURCES is null; once set, later calls return true with no
    // work.
    if (RESOURCES == null) {
      Logger.e(tag, "resources is null");
      initializeContext();
      if (CTX != null) RESOURCES = CTX.getResources();
      if (RESOURCES == null) result = false;
      Logger.i(tag, "resources available: " + String.valueOf(result));
    }

    return result;
  }

  private static boolean isAssetMgrInitialized() {
    final String tag = CLASSNAME + ".isAssetMgrInitialized()";
    boolean result = true;

    if (ASSET_MGR == null) {
      Logger.e(tag, "asset mgr is null");
      initializeContext();
      if (CTX != null) ASSET_MGR = CTX.getAssets();
      if (ASSET_MGR == null) result = false;
      Logger.i(tag, "asset mgr available: " + String.valueOf(result));
    }

    return result;
  }

  private static void initializeContext() {
    final String tag = CLASSNAME + ".initializeContext()";
    Logger.i(tag, tag);
    // A context already set by init is kept; only a null CTX is replaced.
    if (CTX == null) CTX = InitApplication.getCtx();
  }
}
