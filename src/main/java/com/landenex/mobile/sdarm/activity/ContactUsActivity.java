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

public class ContactUsActivity extends Activity {

    //===========================================================================================
    // Attributes
    //===========================================================================================

    // Class name
    private static final String CLASSNAME = ContactUsActivity.class.getSimpleName();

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
        setContentView(R.layout.contact_view);
        // Views can only be found after setContentView; before that, findViewById returns null.
        // displayTextObj must be assigned before initNightMode, which puts it in the list of views
        // to recolor.
        displayTextObj = (TextView) findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTextObj);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Set initial theme mode
        initNightMode();

        // display message view
        inflateView();
    }

    /**
     * Displays the contact us message
     */
    public void inflateView() {

        // local variables
        final String TAGNAME = CLASSNAME + ".inflateView()";
        // If the lookup returned null, the "" + concatenation below would show the text "null"
        // rather than throw.
        String msgTemp = ResourcesUtil.getString(R.string.msg_contact_us);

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

        // Only the views listed here follow night mode. A new view in the layout must be added to
        // bgObjs or txtObjs to be recolored.
        TextView[] txtObjs = {
                displayTextObj,
        };

        // Set color of elements in view
        DisplayUtil.setDisplayMode(isNightModeOn, bgObjs, txtObjs);
    }

}
