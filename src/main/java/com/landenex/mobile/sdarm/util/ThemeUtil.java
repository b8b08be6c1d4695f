/*
 * Applies the user's theme preference to an activity: the value "y1" selects the
 * SDARMMobile_v1_AppTheme_y1 style, and any other value leaves the activity's theme unchanged.
 */
package com.landenex.mobile.sdarm.util;

import android.app.Activity;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;

import org.apache.commons.lang3.StringUtils;

public class ThemeUtil {

  private static final String CLASSNAME = ThemeUtil.class.getSimpleName();

  private ThemeUtil(){}


  public static boolean setTheme(Activity activity) {
    final String tag = CLASSNAME + ".setTheme()";

    boolean result = false;

    try {
      String theme = PreferencesUtil.getString(PreferenceType.Theme.toString());
      Logger.v(tag, "theme pref: " + theme);

      // result turns true for any non-blank preference, even one other than "y1"; the "" read for
      // a missing key, or any exception, leaves it false.
      if (!StringUtils.isBlank(theme)) {
        if ("y1".equals(theme)) {
          Logger.v(tag, "set custom theme");
          activity.setTheme(R.style.SDARMMobile_v1_AppTheme_y1);
        }

        result = true;
      }

    } catch (Exception ex) {
      Logger.v(tag, "Exception setting theme pref: " + ex.getMessage());
    }

    return result;
  }
}
