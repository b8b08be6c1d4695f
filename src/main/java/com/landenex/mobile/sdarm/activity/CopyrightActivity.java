package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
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

import java.util.Calendar;

public class CopyrightActivity extends ActionBarActivity {

    //===========================================================================================
    // Attributes
    //===========================================================================================

    // Class name
    private static final String CLASSNAME = CopyrightActivity.class.getSimpleName();

    // Views objects
    private TextView displayTextObj;
    private ScrollView scrollView;

    //===========================================================================================
    // LifeCycle
    //===========================================================================================

    /**
     * Initializes: Display message, screen elements, day mode.
     *
     * @param savedInstanceState Bundled instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // local variables
        final String TAGNAME = CLASSNAME + ".onCreate()";
        // super.onCreate must run first, because Activity throws if an override skips it.
        super.onCreate(savedInstanceState);

        Logger.v(TAGNAME, "create " + CLASSNAME);

        // Set elements and settings
        setContentView(R.layout.copyright_view);

        // Init action bar
        GlobalUtil.initActionBar(getSupportActionBar(), this,
                false,
                true,
                R.drawable.ic_action_back);

        // This must come after setContentView, or findViewById returns null. displayTextObj must
        // be set before initNightMode and inflateView, which both use it.
        displayTextObj = (TextView) findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTextObj);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Set initial theme mode
        initNightMode();

        // display message view
        inflateView();

    }

    /**
     * Sets action bar tasks
     *
     * @param item Menu item
     *
     * @return true is menu selection processed otherwise false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // local variables
        final String TAGNAME = CLASSNAME + ".onOptionsItemSelected()";
        boolean status = false;
        Intent i;

        switch (item.getItemId()) {
            // Navigational back to caller activity
            case android.R.id.home:
                // set intent and start activity
                i = new Intent(this, TilesActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, if TilesActivity is already in the task, every
                // activity above it, including this one, is finished. The existing instance then
                // gets the intent through onNewIntent instead of being recreated.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                status = true;
                break;
        }
        // Returning false for any other item reports the selection as not handled here.
        return status;
    }

    /**
     * Displays the copyright message with the current year
     */
    public void inflateView() {

        // local variables
        final String TAGNAME = CLASSNAME + ".inflateView()";
        String msgTemp = "";
        // The year is read from the device clock and default time zone when the view is built, so
        // a screen left open across New Year keeps the old year until it is recreated. Every
        // "#YEAR#" in the resource text is replaced; if the token is absent, the text is shown
        // unchanged.
        String currYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // get copyright message and replace year
        msgTemp = ResourcesUtil.getString(R.string.msg_copyright).replace(
                "#YEAR#", currYear);

        // display message with clickable links
        displayTextObj.setText(Html.fromHtml("" + msgTemp));
        // Without LinkMovementMethod, anchors from Html.fromHtml are drawn as links but do not
        // respond to taps.
        displayTextObj.setMovementMethod(LinkMovementMethod.getInstance());

        // log purposes
        Logger.d(TAGNAME, CLASSNAME + " inflated");
    }

    /**
     * Logs on restart
     */
    @Override
    protected void onRestart() {
        final String TAGNAME = CLASSNAME + ".onRestart()";
        super.onRestart();

        // Log on restart of app
        Logger.v(TAGNAME, getLocalClassName() + " on restart");
    }

    /**
     * Logs onResume
     */
    @Override
    protected void onResume() {
        final String TAGNAME = CLASSNAME + ".onResume()";
        super.onResume();

        // Log on resume of app
        Logger.v(TAGNAME, getLocalClassName() + " on resume");
    }

    /**
     * Logs onStop
     */
    @Override
    protected void onStop() {
        final String TAGNAME = CLASSNAME + ".onStop()";
        super.onStop();

        // Log on stop of app
        Logger.v(TAGNAME, getLocalClassName() + " on stop");
    }

    /**
     * Logs onDestroy
     */
    @Override
    protected void onDestroy() {
        final String TAGNAME = CLASSNAME + ".onDestroy()";
        super.onDestroy();

        // Log on destroy of app
        Logger.v(TAGNAME, "on destroy");
    }

    //===========================================================================================
    // Helpers
    //===========================================================================================

    /**
     * Set display mode: day or night
     */
    private void initNightMode() {
        final String TAGNAME = CLASSNAME + ".initNightMode()";
        // The key is the string form of the PreferenceType constant, so it must match the key the
        // setting was saved under.
        boolean isNightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());

        Logger.v(TAGNAME, "night mode on: " + isNightModeOn);

        // Objects to set the theme colors (background and/or text)
        View[] bgObjs = {
                findViewById(R.id.layout_root),
        };

        // Only the views listed here follow night mode. displayTextObj must already be assigned,
        // or a null entry is passed.
        TextView[] txtObjs = {
                displayTextObj,
        };

        // Set color of elements in view
        DisplayUtil.setDisplayMode(isNightModeOn, bgObjs, txtObjs);
    }

    /**
     * Handles the display of a message (usually an error message)
     *
     * @param msg Message to display
     */
    private void displayMsg(String msg) {

        // local variables
        final String TAGNAME = CLASSNAME + ".displayMsg()";

        // set text and scroll to top
        try {
            displayTextObj.setText(msg);
            // The scroll is posted so it runs after the new text is laid out. Calling fullScroll
            // right away would use the old content height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        } catch (Exception e) {
            // Failures are only logged and the previous text stays. getCause() is often null and
            // is then logged as "null".
            Logger.d(TAGNAME, "Exception caught displaying msg: " + e.getMessage() + " --- caused by: " + e.getCause());
        }
    }

}
