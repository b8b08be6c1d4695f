/*
 * Static Android display helpers used across the app's screens. One group reads DisplayMetrics,
 * either from resources or freshly from a WindowManager's default display through
 * getDisplayMetrics, to convert sizes and to classify the screen by size and orientation. Another
 * applies a black-or-white night-mode scheme to views, taking the flag either as an argument or
 * from the NightMode preference, and wraps HTML for WebViews in a matching text colour. The rest
 * build spans that draw icon-font characters through CustomTypefaceSpan, and strip anchor markup
 * from HTML strings with regular expressions. No method keeps state between calls.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.type.PreferenceType;

public class DisplayUtil {
    // Constants
    // ---------------------------------------------------------------------------------------------
    private final static String CLASSNAME = DisplayUtil.class.getSimpleName();

    // PUBLIC METHOD(s)
    // -------------------------------------------------------------------------------------------
    public static void showToastLong(Context ctx, CharSequence msg) {
        // Toast.makeText needs a thread with a Looper, so callers normally invoke both toast
        // helpers from the UI thread.
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(Context ctx, CharSequence msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getFontSizeSP(Context ctx, float fontSizePixels) {
        String mn = ".getFontSizeSP()";
        String tag = CLASSNAME + mn;
        int fontSize;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        Logger.v(tag, "metrics: " + metrics);
        Logger.v(tag, "metrics.scaledDensity: " + metrics.scaledDensity);
        // scaledDensity includes the user's font-scale setting, so the result is in sp. For
        // example, 42 px at scaledDensity 2.0 gives 21.
        fontSize = Math.round(fontSizePixels / metrics.scaledDensity);

        return fontSize;
    }

    public static int getFontSizeDP(Context ctx, float fontSizePixels) {
        String mn = ".getFontSizeSP()";
        String tag = CLASSNAME + mn;
        int fontSize;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        Logger.v(tag, "metrics: " + metrics);
        Logger.v(tag, "metrics.scaledDensity: " + metrics.density);
        // Divides by density, which ignores the user's font scale, so the result is in dp rather
        // than sp. At density 2.0 and font scale 1.3 (scaledDensity 2.6), 52 px gives 26 here but
        // 20 from getFontSizeSP.
        fontSize = Math.round(fontSizePixels / metrics.density);

        return fontSize;
    }

    public static int convertPixelsToDIPixels(float pixels) {
        final float scale = ResourcesUtil.getResources().getDisplayMetrics().density;
        // Multiplies by density, so the value grows with screen density. Adding 0.5 before the int
        // cast rounds non-negative results to the nearest whole number: 3 at density 1.5 is 4.5,
        // plus 0.5 is 5.0, giving 5.
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Returns whether this is a tablet or not.
     * 
     * @return True if this is a tablet, otherwise false will be returned.
     */
    public static boolean isTablet() {
        String mn = ".isTablet()";
        String tag = CLASSNAME + mn;
        // The answer comes from a boolean resource, so it depends on which resource qualifier set
        // the system selected for this device.
        return ResourcesUtil.getResources().getBoolean(R.bool.isTablet);
    }
    
    public static boolean isHDDisplay(WindowManager mgr) {
        String mn = ".isHDDisplay()";
        String tag = CLASSNAME + mn;
        
        boolean isHD = false;
        DisplayMetrics metrics = getDisplayMetrics(mgr);
        
        // Anything with both a height and a width greater than or equal to 1080 is HD
        if (metrics.heightPixels >= 1080 && metrics.widthPixels >= 1080) {
            isHD = true;
        }
        Logger.v(tag, "is hd display: "+ isHD);
        
        return isHD;
    }

    public static int getDisplayHeight(WindowManager mgr) {
        String mn = ".getDisplayHeight()";
        String tag = CLASSNAME + mn;
        // Each call re-reads the display through getDisplayMetrics, so the value follows the
        // current rotation.
        DisplayMetrics metrics = getDisplayMetrics(mgr);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        Logger.v(tag, "window height/width: " + height + "/" + width);

        return height;
    }

    public static int getDisplayWidth(WindowManager mgr) {
        String mn = ".getDisplayWidth()";
        String tag = CLASSNAME + mn;
        DisplayMetrics metrics = getDisplayMetrics(mgr);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        Logger.v(tag, "window height/width: " + height + "/" + width);

        return width;
    }

    public static DisplayMetrics getDisplayMetrics(WindowManager mgr) {
        String mn = ".getDisplayMetrics()";
        String tag = CLASSNAME + mn;
        // A new DisplayMetrics is filled on every call, so callers never share or mutate one
        // instance.
        DisplayMetrics metrics = new DisplayMetrics();
        mgr.getDefaultDisplay().getMetrics(metrics);
        Logger.v(tag, "window height/width: " + metrics.heightPixels + "/" + metrics.widthPixels);

        return metrics;
    }

    public static boolean isLandscapeMode(WindowManager mgr) {
        boolean isLandscape = false;
        DisplayMetrics metrics = getDisplayMetrics(mgr);
        // On a square display neither this check nor the one in isPortraitMode passes, so both
        // methods return false.
        if (metrics.heightPixels < metrics.widthPixels) {
            isLandscape = true;
        }
        return isLandscape;
    }

    public static boolean isPortraitMode(WindowManager mgr) {
        boolean isPortrait = false;
        DisplayMetrics metrics = getDisplayMetrics(mgr);
        if (metrics.widthPixels < metrics.heightPixels) {
            isPortrait = true;
        }
        return isPortrait;
    }

    public static int getActionBarHeight(ActionBarActivity activity) {
        // getHeight returns 0 until the bar has been laid out, which triggers the theme lookup
        // below.
        int actionBarHeight = activity.getSupportActionBar().getHeight();
        // Fall back to the theme's action bar size if the bar has no height yet
        if (actionBarHeight == 0) {
            final TypedValue tv = new TypedValue();
            // From Honeycomb on, the platform attribute is used; older versions resolve the app's
            // own R.attr.actionBarSize instead. If resolution fails, the method still returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    // complexToDimensionPixelSize converts the theme's dimension value, such as a
                    // dp size, into whole pixels for this display.
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
                }
            } else {
                if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
                }
            }
        }

        return actionBarHeight;
    }
    
    /**
     * Only logs values and returns nothing. Heights and widths are divided by density to give dp,
     * so 1920 px at density 3.0 logs 640.
     */
    public static void showDisplayMetrics(WindowManager mgr, Resources resources) {
        String mn = ".showDisplayMetrics()";
        String tag = CLASSNAME + mn;
        Display display = mgr.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Logger.v(tag, "display metrics: " + outMetrics);
        display.getMetrics(outMetrics);

        float density = resources.getDisplayMetrics().density;
        Logger.v(tag, "density: " + density);
        float dpHeight = outMetrics.heightPixels / density;
        Logger.v(tag, "dpHeight: " + dpHeight);
        float dpWidth = outMetrics.widthPixels / density;
        Logger.v(tag, "dpWidth: " + dpWidth);
    }

    public static void setDisplayMode(boolean nightModeOn, View[] backgroundObjs) {
        String mn = ".setDisplayMode()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, "night mode on: " + nightModeOn);
        // For-each over a null array throws NullPointerException; an empty array changes nothing.
        for (View backgroundObj : backgroundObjs) {
            if (nightModeOn) {
                backgroundObj.setBackgroundColor(Color.BLACK);
            } else {
                backgroundObj.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public static void setDisplayMode(boolean nightModeOn, View[] backgroundObjs, TextView[] textObjs) {
        String mn = ".setDisplayMode()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, "night mode on: " + nightModeOn);
        for (View backgroundObj : backgroundObjs) {
            if (nightModeOn) {
                backgroundObj.setBackgroundColor(Color.BLACK);
            } else {
                backgroundObj.setBackgroundColor(Color.WHITE);
            }
        }

        // Text colour is always the inverse of the background: white on black in night mode, black
        // on white otherwise.
        for (TextView textObj : textObjs) {
            if (nightModeOn) {
                textObj.setTextColor(Color.WHITE);
            } else {
                textObj.setTextColor(Color.BLACK);
            }
        }
    }

    public static void setTextColor(TextView tv) {
        String mn = ".setDisplayMode()";
        String tag = CLASSNAME + mn;

        // Reads the NightMode preference on every call, so a change takes effect the next time
        // this runs.
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
        Logger.v(tag, "night mode on: " + nightModeOn);

        if (nightModeOn) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(Color.BLACK);
        }
    }

    public static void setDisplayMode(boolean nightModeOn, View[] backgroundObjs, WebView[] textObjs) {
        String mn = ".setDisplayMode()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, "night mode on: " + nightModeOn);
        for (View backgroundObj : backgroundObjs) {
            if (nightModeOn) {
                backgroundObj.setBackgroundColor(Color.BLACK);
            } else {
                backgroundObj.setBackgroundColor(Color.WHITE);
            }
        }

        // WebViews get only a background colour here; their text colour is set by the span that
        // setWebViewData or setWebViewDataWithCSS wraps around the content.
        for (WebView textObj : textObjs) {
            if (nightModeOn) {
                textObj.setBackgroundColor(Color.BLACK);
            } else {
                textObj.setBackgroundColor(Color.WHITE);
            }
        }
    }
    
    public static SpannableStringBuilder createFontAwesomeSpanWithSubText(int faIconId, int subtextResourceId) {
        return createFontAwesomeSpanWithSubText(faIconId, ResourcesUtil.getString(subtextResourceId));
    }
    
    public static SpannableStringBuilder createFontAwesomeSpanWithSubText(int faIconId, String subtext) {
        String mn = ".createFontAwesomeSpanWithSubText()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, tag);
        
        SpannableStringBuilder span = new SpannableStringBuilder();
        // begin is always 0 because the builder is new.
        int begin = span.length();
        span.append(ResourcesUtil.getString(faIconId));
        int end = span.length();
        // Apply the custom typeface to the span
        span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")),
                begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Add the sub text
        if (subtext != null) {
            // Add a line feed in the text
            span.append("\n").append(subtext);
            // Set the size of the sub text
            RelativeSizeSpan rss = new RelativeSizeSpan(0.7f);
            // The size span starts at end and covers the line feed and the subtext. With a
            // one-character icon and subtext "Home", the typeface span covers [0,1) and the 0.7
            // size span covers [1,6). INCLUSIVE_EXCLUSIVE means text inserted at its start is also
            // shrunk.
            span.setSpan(rss, end, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        
        return span;
    }
    
    public static void insertFontAwesomeSpan(SpannableStringBuilder span, int faIconId) {
        String mn = ".insertFontAwesomeSpan()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, tag);
        
        // The icon is appended after the existing content rather than inserted. For a builder
        // holding "ab", the icon lands at [2,3) and only that range gets the typeface.
        int begin = span.length();
        span.append(ResourcesUtil.getString(faIconId));
        int end = span.length();
        // Apply the custom typeface to the span
        span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")),
                begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    public static SpannableStringBuilder createFontAwesomeSpan(int faIconId) {
        String mn = ".createFontAwesomeSpan()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, tag);
        
        SpannableStringBuilder span = new SpannableStringBuilder();
        int begin = span.length();
        span.append(ResourcesUtil.getString(faIconId));
        int end = span.length();
        // Apply the custom typeface to the span
        span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")),
                begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return span;
    }
    
    public static void setWebViewData(WebView wv, String data) {
        String mn = ".setWebViewData()";
        String tag = CLASSNAME + mn;
        
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
        Logger.v(tag, "night mode on: " + nightModeOn);
        String color = null;
        if (nightModeOn) {
            color = "white";
        } else {
            color = "black";
        }
        // The content is placed in a span whose inline colour matches the night-mode background
        // set by setDisplayMode.
        String s = "<span style=\"color: " + color + ";\">" + data + "</span>";
        // A null base URL means relative links in the data have no asset folder to resolve
        // against.
        wv.loadDataWithBaseURL(null, s, "text/html; charset=utf-8", "UTF-8", null);
    }
    
    public static void setWebViewDataWithCSS(WebView wv, String data) {
        String mn = ".setWebViewDataWithCSS()";
        String tag = CLASSNAME + mn;
        
        // Uses styles.css and no history URL.
        setWebViewDataWithCSS(wv, data, "styles.css", null);
    }
    
    public static void setWebViewDataWithCSS(WebView wv, String data, String cssFileName, String historyUrl) {
        String mn = ".setWebViewDataWithCSS()";
        String tag = CLASSNAME + mn;
        
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
        Logger.v(tag, "night mode on: " + nightModeOn);
        String color = null;
        if (nightModeOn) {
            color = "white";
        } else {
            color = "black";
        }
        String s = "<span style=\"color: " + color + ";\">" + data + "</span>";
        String li = new StringBuilder()
            .append("<html><head>")
            .append("<link href=\"")
            .append(cssFileName)
            .append("\" type=\"text/css\" rel=\"stylesheet\"/>")
            .append("<script type=\"text/javascript\" src=\"bom.js\"></script>")
            .append("</head>").toString();
        StringBuilder sb = new StringBuilder();
        sb.append(li);
        sb.append("<body>");
        sb.append(s);
        sb.append("</body>");
        sb.append("</html>");
        
        // The asset base URL makes the relative cssFileName and bom.js references load from the
        // app's assets folder. historyUrl becomes the entry recorded in the WebView's back
        // history.
        wv.loadDataWithBaseURL("file:///android_asset/",
                sb.toString(), "text/html; charset=utf-8", "UTF-8", historyUrl);
    }
    
    public static String removeBibleRefLinkHtml(String s) {
        String mn = ".removeBibleRefLinkHtml()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, tag);
        String regex = null;
        String replacement = null;
        
        // Remove the open link tags
        regex = "<a href=\"[^\\>]+\">";
        replacement = "";
        Logger.v(tag, "replace open link tags");
        String updatedStr = s.replaceAll(regex, replacement);
        
        // Remove the close link tags
        regex = "</a>";
        replacement = "";
        Logger.v(tag, "replace close link tags");
        // Link text is kept, so <a href="x">Jn 3:16</a> becomes Jn 3:16.
        updatedStr = updatedStr.replaceAll(regex, replacement);        
        
        return updatedStr;
    }
    
    public static String removeNoteLinks(String s) {
        String mn = ".removeNoteLinks()";
        String tag = CLASSNAME + mn;
        Logger.v(tag, tag);
        String regex = null;
        String replacement = null;
        
        // Remove the whole note links
        regex = "<a href=\"add-note://[^\\>]+\">&#[0-9]+;</a>";
        replacement = "";
        Logger.v(tag, "replace note link tags");
        String updatedStr = s.replaceAll(regex, replacement);
        
        return updatedStr;
    }
}
