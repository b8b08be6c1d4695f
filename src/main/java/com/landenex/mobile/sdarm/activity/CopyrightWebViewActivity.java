package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.webview.LinkInterceptJSInterface;

import java.util.Calendar;

public class CopyrightWebViewActivity extends ActionBarActivity {

    //===========================================================================================
    // Attributes
    //===========================================================================================

    // Class name
    private static final String CLASSNAME = CopyrightWebViewActivity.class.getSimpleName();

    // Views objects
    private WebView contentObj;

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
        setContentView(R.layout.copyright_webview);

        // Init action bar
        GlobalUtil.initActionBar(getSupportActionBar(), this,
                false,
                true,
                R.drawable.ic_action_back);

        // This must come after setContentView, or findViewById returns null. contentObj must be
        // set before initNightMode and inflateView, which both use it.
        contentObj = (WebView) findViewById(R.id.content);
        // JavaScript and the WVLinkIntercept interface are set up before inflateView loads the
        // content. An object added with addJavascriptInterface is only visible to pages loaded
        // after the call.
        GlobalUtil.updateTextSize(contentObj);

        // Init JavaScript
        contentObj.getSettings().setJavaScriptEnabled(true);

        // Add a JavaScript interfaces
        contentObj.addJavascriptInterface(new LinkInterceptJSInterface(this), "WVLinkIntercept");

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
        final String TAGNAME = CLASSNAME + "." + "onOptionsItemSelected()";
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
        // The year is read from the device clock and default time zone when the view is built.
        // Every "#YEAR#" in the resource text is replaced; if the token is absent, the text is
        // shown unchanged.
        String currYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // Set WebViewClient
        contentObj.setWebViewClient(new WebViewClient() {

            /**
             * Implement shouldOverrideUrlLoading (from WebViewClient)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // local variables
                String TAGNAME = CLASSNAME + ".contentObj.shouldOverrideUrlLoading()";
                // Returning true stops the WebView from loading the URL itself. The URL is sent
                // out as an ACTION_VIEW intent instead, so the system picks an app to open it.
                Logger.v(TAGNAME, "url: " + url);

                // handle url loads externally
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });

        // get copyright message and replace year
        msgTemp = ResourcesUtil.getString(R.string.msg_copyright).replace(
                "#YEAR#", currYear);

        // build message content
        StringBuilder stringBuilderObj = new StringBuilder();
        // The year-filled message is the whole page body. Which loader receives it depends on the
        // platform version check below.
        stringBuilderObj.append(msgTemp);

        // set content, with CSS on newer versions
        if (GlobalUtil.isGingerbread()) {
            // versions 2.3 or less
            DisplayUtil.setWebViewData(contentObj, stringBuilderObj.toString());
        } else {
            // versions greater than 2.3
            DisplayUtil.setWebViewDataWithCSS(contentObj, stringBuilderObj.toString());
        }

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

        // Only the views listed here follow night mode. contentObj must already be assigned, or a
        // null entry is passed.
        WebView[] txtObjs = {
                contentObj,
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

        // The message is loaded as new page data, replacing the whole current content. Any failure
        // is only logged, and getCause() may log as "null".
        try {
            // set text
            DisplayUtil.setWebViewData(contentObj, msg);

        } catch (Exception e) {
            Logger.d(TAGNAME, "Exception caught displaying msg: " + e.getMessage() + " --- caused by: " + e.getCause());
        }
    }

}
