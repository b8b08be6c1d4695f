/*
 * Static helpers for UI setup: toasts, text sizes read from the AppTextSize preference, switching
 * the app locale through the Resources configuration, and action bar setup. Several methods branch
 * on Build.VERSION.SDK_INT, and the isAfter… checks are true only above the named release's last
 * sub-version. No state is kept between calls.
 */
package com.landenex.mobile.sdarm.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class GlobalUtil
{
    private static final String CLASSNAME = GlobalUtil.class.getSimpleName();


    public static void showToastLong( Context ctx, CharSequence msg )
    {
        Toast.makeText( ctx, msg, Toast.LENGTH_LONG ).show();
    }


    public static void showToastShort( Context ctx, CharSequence msg )
    {
        Toast.makeText( ctx, msg, Toast.LENGTH_SHORT ).show();
    }


    /***
     * Convert a pixel value to SP -- typically, xml layouts specify fixed text
     * sizes in SP.  If trying to assign a TextView fontSize property the pixel
     * value will be HUGE.
     */
    public static int getFontSizeSP( Context ctx, float fontSizePixels )
    {
        String tag = CLASSNAME +".getFontSizeSP()";

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        Logger.v(tag, "metrics: "+ metrics );
        Logger.v( tag, "metrics.scaledDensity: "+ metrics.scaledDensity );

        // Divides pixels by the font-scaled density and rounds; e.g. 36 px at scaledDensity 2.0
        // gives 18, and 27 px gives 13.5, which rounds to 14.
        int fontSizeSP = Math.round( fontSizePixels / metrics.scaledDensity );

        return fontSizeSP;
    }


    public static void updateTextSize( TextView view )
    {
        // Reads the shared AppTextSize preference, falling back to Globals.TEXT_SIZE_DEFAULT, so
        // every TextView sized here follows the same user setting.
        int textSize = PreferencesUtil.getInt(
                PreferenceType.AppTextSize.toString(),
                Globals.TEXT_SIZE_DEFAULT ); // default of 18

        // -- 'TypedValue.COMPLEX_UNIT_SP' sets the size in scaled pixels
        view.setTextSize( TypedValue.COMPLEX_UNIT_SP, textSize );
    }


    public static void updateTextSize( WebView view )
    {
        // text size stored in prefs, default to 18 if not set
        int textSize = PreferencesUtil.getInt(
                PreferenceType.AppTextSize.toString(),
                Globals.TEXT_SIZE_DEFAULT ); // default of 18

        WebSettings setting = view.getSettings();
        // The WebView takes the same preference value as its default font size through its
        // WebSettings rather than as an SP value.
        setting.setDefaultFontSize( textSize );
    }


    /**
     * @param langCountry language_country format; ex: "en_US"
     */
    public static void updateAppLocale( Context ctx, String langCountry )
    {
        String tag = CLASSNAME +".updateAppLocale()";

        // StringUtils.split returns null for null input and collapses adjacent separators, so
        // "en__US" still yields ["en", "US"].
        String[] details = StringUtils.split(langCountry, "_");

        // Anything other than exactly two parts, such as "en" or "en_US_x", falls back to the
        // device default language and country.
        if( details == null || details.length != 2 )
        {
            Logger.e(tag, "invalid langCountry format: " + langCountry);
            Logger.e(tag, "using default lang/country");
            details = new String[2];
            details[0] = Locale.getDefault().getLanguage();
            details[1] = Locale.getDefault().getCountry();
        }

        GlobalUtil.updateAppLocale( ctx, details[0], details[1] );
    }


    /**
     * Updates the current context to the specified locale given
     * @param ctx
     * @param language  Ex: "en"
     * @param country  Ex: "US"
     */
    @SuppressWarnings("deprecation")
    public static void updateAppLocale( Context ctx, String language, String country )
    {
        String tag = CLASSNAME +".updateAppLocale()";

        // get the locale currently loaded by default
        Logger.v(tag, "default locale: "+ Locale.getDefault());

        Logger.d(tag, "create new locale for lang/country: "+ language +"/"+ country);
        Locale locale = new Locale( language, country );

        // The new Configuration carries only the locale, and updateConfiguration applies it to the
        // context's Resources object.
        Configuration config = new Configuration();
        config.locale = locale;

        Logger.d(tag, "config locale: "+ config.locale );

        // change the DEFAULT configuration for entire app
        Resources res = ctx.getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());

        Logger.d(tag, "current ctx locale: "+ ctx.getResources().getConfiguration().locale );
        Logger.d(tag, "static resources locale: "+ ResourcesUtil.getResources().getConfiguration().locale );
    }
    
    
    /**
     * Initialize the action bar
     * @param a  activity this view will appear in
     */
    public static void initActionBar( ActionBar ab, Activity a, boolean displayLeftArrow, boolean enableHomeButton, int iconResourceId )
    {
        String tag = CLASSNAME +".initActionBar()";
		
		ab.setDisplayHomeAsUpEnabled( displayLeftArrow );
		ab.setHomeButtonEnabled( enableHomeButton );

        // Zero or a negative id leaves the current icon unchanged.
        if( iconResourceId > 0 )
        {
            ab.setIcon( iconResourceId );
        }

        // get the action bar title id
        int titleId;

        // Before Honeycomb the title id comes from the app's own resources; later releases look it
        // up among the platform ids, where a result of 0 means no match.
        if( isGingerbread() )
        {
            titleId = R.id.action_bar_title;
        }
        else
        {
            titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        }

        Logger.v( tag, "action bar title id: "+ titleId);

        // update the title (TextView) to allow up to two lines
        if( titleId > 0 )
        {
            // Lets a long title wrap to a second line instead of being cut to one.
            TextView titleObj = (TextView) a.findViewById( titleId );
            Logger.v(tag, "title obj: "+ titleObj );

            if( titleObj != null )
            {
                Logger.v(tag, "customize action bar title obj");
                titleObj.setSingleLine( false );
                titleObj.setMaxLines( 2 );
            }
        }
        else
        {
            Logger.e( tag, "cannot find action bar title id");
        }
    }


    public static boolean isGingerbread()
    {
        String tag = CLASSNAME +".isGingerbread()";
        Logger.v( tag, "sdk int: "+ Build.VERSION.SDK_INT );
        // True only for SDK levels below Honeycomb (API 11).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }


    public static boolean isAfterHoneycomb()
    {
        // True from API 14 up, since HONEYCOMB_MR2 is API 13.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
    }


    public static boolean isAfterIceCreamSandwich()
    {
        // True from API 16 up, since ICE_CREAM_SANDWICH_MR1 is API 15.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }


    public static boolean isAfterJellyBean()
    {
        // True from API 19 up, since JELLY_BEAN_MR2 is API 18.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }


    public static boolean isAfterKitKat()
    {
        // True from API 21 up, since KITKAT_WATCH is API 20.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH;
    }


    public static boolean isAfterLollipop()
    {
        // True from API 23 up, since LOLLIPOP_MR1 is API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


    public static boolean isAfterMarshmallow()
    {
        // True from API 24 up, since M is API 23.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

}
