package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager
{
    private final static String CLASSNAME = FontManager.class.getSimpleName();

    public static final String FONTAWESOME_PATH = "fonts/fontawesome-webfont.ttf";
   public static final String FONT_AWESOME_TYPEFACE_KEY = "font-awesome-typeface";

    // -- directory in 'assets' folder holding TTF font files
    public static final String ROOT = "fonts/";

    // -- hold mapping of typeface keys to values
    static private Map<String,Typeface> typefaceMap = new HashMap<String, Typeface>();

    /**
     * Runs on first use of FontManager, so ResourcesUtil's asset manager must be available by
     * then. An exception here fails class initialization.
     */
    static
    {
        // init the map
        typefaceMap.put( FONT_AWESOME_TYPEFACE_KEY, Typeface.createFromAsset(ResourcesUtil.getAssetMgr(), FONTAWESOME_PATH) );
    }


    public static Typeface getTypeface( String typefaceKey )
    {
        // Returns null for a key that was never registered.
        return typefaceMap.get(typefaceKey);
    }


    // Create a Typeface from a TTF asset
    public static Typeface createTypeface( Context context, String font )
    {
        // Not cached: each call builds a new Typeface from the asset.
        return Typeface.createFromAsset( context.getAssets(), font );
    }


    //
    // Recursively attach the given typeface to ALL TextView objects in the container
    //
    public static void markAsIconContainer( View v, Typeface typeface )
    {
        String tag = CLASSNAME + ".markAsIconContainer()";

        // ViewGroup is checked first so containers are walked. TextView subclasses also get the
        // typeface. Other leaf views are left alone.
        if( v instanceof ViewGroup )
        {
            ViewGroup vg = (ViewGroup)v;

            for( int i = 0; i < vg.getChildCount(); i++ )
            {
                View child = vg.getChildAt( i );
                markAsIconContainer( child, typeface );
            }
        }
        else if( v instanceof TextView )
        {
            ((TextView)v).setTypeface( typeface );
        }
    }


    //
    // Recursively attach the typeface mapped to 'typefaceKey' to ALL TextView objects in the container
    //
    public static void markAsIconContainer( View v, String typefaceKey )
    {
        String tag = CLASSNAME + ".markAsIconContainer()";

        // An unknown key only logs a warning and leaves the views unchanged.
        if( typefaceMap.containsKey(typefaceKey) )
        {
            markAsIconContainer( v, typefaceMap.get(typefaceKey) );
        }
        else
        {
            Logger.w(tag, "invalid typeface key: " + typefaceKey );
        }
    }
}
