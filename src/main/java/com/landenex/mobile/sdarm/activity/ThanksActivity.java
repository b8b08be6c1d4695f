/*
 * Shows a thanks message from string resources as HTML with clickable links, styled for the saved
 * night-mode preference. onCreate finds the views and applies the text size, then night mode, then
 * fills in the text. initNightMode must follow the view lookup because it passes displayTextObj to
 * DisplayUtil. The lifecycle overrides after onCreate only log.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

/**
 * Displays the thanks message.
 */
public class ThanksActivity extends Activity
{
    private static final String CLASSNAME = ThanksActivity.class.getSimpleName();

    private TextView displayTextObj;
    private ScrollView scrollView;

    /**
     * Sets content for this view from resources.
     */
    public void inflateView()
    {
        final String METHOD_TAG = CLASSNAME + ".inflateView()";

        // The resource string is parsed as HTML, so markup in it, such as links, is rendered
        // rather than shown literally.
        String str = ResourcesUtil.getString(R.string.msg_thanks);

        displayTextObj.setText(Html.fromHtml(str + ""));
        // LinkMovementMethod makes the link spans from the HTML respond to taps; without it the
        // links are styled but not clickable.
        displayTextObj.setMovementMethod(LinkMovementMethod.getInstance());

        Logger.d(METHOD_TAG, CLASSNAME + " inflated");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        final String METHOD_TAG = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);

        Logger.v(METHOD_TAG, "create " + CLASSNAME);

        setContentView(R.layout.thanks_view);

        displayTextObj = (TextView) findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTextObj);
        scrollView     = (ScrollView) findViewById(R.id.scrollView);

        // Night mode is applied before the text is set, and it styles the root layout background
        // and displayTextObj.
        initNightMode();

        inflateView();
    }

    /**
     * Handle the restart of the activity
     */
    @Override protected void onRestart()
    {
        final String METHOD_TAG = CLASSNAME + ".onRestart()";
        super.onRestart();
        Logger.v(METHOD_TAG, getLocalClassName() + " on restart");
    }

    /**
     * Handle the resumption of the activity.
     */
    @Override protected void onResume()
    {
        final String METHOD_TAG = CLASSNAME + ".onResume()";
        super.onResume();
        Logger.v(METHOD_TAG, getLocalClassName() + " on resume");
    }

    /**
     * Handle the stopping of the activity
     */
    @Override protected void onStop()
    {
        final String METHOD_TAG = CLASSNAME + ".onStop()";
        super.onStop();
        Logger.v(METHOD_TAG, getLocalClassName() + " on stop");
    }

    /**
     * Handle the destroying of the activity.
     */
    @Override protected void onDestroy()
    {
        final String METHOD_TAG = CLASSNAME + ".onDestroy()";
        super.onDestroy();

        Logger.v(METHOD_TAG, "on destroy");
    }

    private void initNightMode()
    {
        final String METHOD_TAG = CLASSNAME + ".initNightMode()";

        // Reads the stored NightMode flag, which DisplayUtil then applies to the background views
        // and text views given to it.
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());

        Logger.v(METHOD_TAG, "night mode on: " + nightModeOn);

        // Set background objects
        View[] backgroundObjs = new View[] {findViewById(R.id.layout_root)};

        // Set text objects
        TextView[] textObjs = {displayTextObj};

        DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
    }

    private void displayMsg(String msg)
    {
        final String METHOD_TAG = CLASSNAME + ".displayMsg()";

        try
        {
            displayTextObj.setText(msg);

            scrollView.post(new Runnable()
            {
                @Override public void run()
                {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
        catch (Exception e)
        {
            Logger.d(METHOD_TAG, "Exception caught displaying chapter: " + e.getMessage() + " --- caused by: " + e.getCause());
        }
    }
}
