/*
 * Loads gestures from the raw resource R.raw.gestures into a shared static GestureLibrary and
 * names a drawn gesture by recognising it against that library. initialize must run before
 * getGestureName, because the library field stays null until loadGestures sets it. The initialized
 * flag records only whether the last load succeeded.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.util.Log;

import com.landenex.mobile.sdarm.R;

import java.util.ArrayList;

public class GesturesUtil
{
	public static final String LEFT_TO_RIGHT = "ltr";
	public static final String RIGHT_TO_LEFT = "rtl";

	private static final String TAG = GesturesUtil.class.getSimpleName();

	/**
	 * Set from the load result on each initialize call, so a failed reload sets it back to false.
	 */
	private static boolean initialized = false;

	private static GestureLibrary gestureLib;

	public static boolean isInitialized()
    {
        return initialized;
    }


	public static void initialize( Context ctx )
	{
		Log.v(TAG, "Initializing GesturesUtil with ctx: " + ctx );
        if( ctx == null )
        {
            Log.v(TAG, "Context is null" );
            DisplayUtil.showToastLong(ctx, "Context is null");
        }

		initialized = GesturesUtil.loadGestures( ctx );
	}


    public static String getGestureName( Gesture gesture )
    {
        Log.v(TAG, "gesture length: "+ gesture.getLength());
        Log.v(TAG, "gesture ID: "+ gesture.getID());
        Log.v(TAG, "gesture strokes count: "+ gesture.getStrokesCount());


        // Each Prediction pairs a gesture name from the library with a similarity score.
        ArrayList<Prediction> predictions = gestureLib.recognize( gesture );

        Log.v(TAG, "prediction count: " + predictions.size() );

        for( Prediction prediction : predictions )
        {
            Log.v(TAG, "gesture prediction: " + prediction + " score: " + prediction.score );

            // only accept predictions scoring above 1.0
            if( prediction.score > 1.0 )
            {
                String gestureName = prediction.name;
                return gestureName;
            }
        }

        // could not resolve gesture
        return null;
    }


	private static boolean loadGestures( Context ctx )
	{
        Log.v(TAG, "load gesture library" );
		// The library is replaced on every call, even when the load that follows fails.
		gestureLib = GestureLibraries.fromRawResource( ctx, R.raw.gestures );

		boolean loaded = true;

		if ( !gestureLib.load() )
		{
			Log.v( TAG, "Could not load gestureLib" );
            DisplayUtil.showToastLong( ctx, "Could not load gestureLib - closing activity");
			loaded = false;
		}
        else
        {
            Log.v(TAG, "gesture library loaded");
        }

		return loaded;
	}


    public static GestureLibrary getGestureLib()
    {
        return gestureLib;
    }

}
