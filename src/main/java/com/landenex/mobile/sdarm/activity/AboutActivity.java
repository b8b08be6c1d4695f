package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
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

/**
 * Activity displaying the app version, copyright and quote.
 */
public class AboutActivity extends ActionBarActivity {
    /**
     * Prefix for the method names that every method passes to Logger.
     */
    private static final String CLASSNAME = AboutActivity.class.getSimpleName();
    private TextView  quoteObj        = null;
    private TextView  displayTextObj  = null;
    private ScrollView scrollView     = null;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String methodName = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);
        Logger.v(methodName, "create " + CLASSNAME); // $codepro.audit.disable
        setContentView(R.layout.about_view);

        // set the action bar
        GlobalUtil.initActionBar(getSupportActionBar(), this, false, true, R.drawable.ic_action_back);

        // Both text views are looked up and resized first. initNightMode hands them to DisplayUtil
        // and inflateView sets their text, so both need them bound.
        quoteObj = (TextView) findViewById(R.id.quote);
        GlobalUtil.updateTextSize(quoteObj);
        displayTextObj = (TextView) findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTextObj);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        initNightMode();
        inflateView();
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestart() {
        String methodName = CLASSNAME + ".onRestart()";
        super.onRestart();
        Logger.v(methodName, getLocalClassName() + " on restart"); // $codepro.audit.disable
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String methodName = CLASSNAME + ".onOptionsItemSelected()";
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // CLEAR_TOP together with SINGLE_TOP brings an existing TilesActivity forward and
                // finishes the activities above it, instead of stacking a new copy.
                Intent intent = new Intent(this, TilesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            default:
                // Returning false lets other handlers process menu items that this activity does
                // not handle.
                result = false;
                break;
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        String methodName = CLASSNAME + ".onResume()";
        super.onResume();
        Logger.v(methodName, getLocalClassName() + " on resume"); // $codepro.audit.disable
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        String methodName = CLASSNAME + ".onStop()";
        super.onStop();
        Logger.v(methodName, getLocalClassName() + " on stop"); // $codepro.audit.disable
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        String methodName = CLASSNAME + ".onDestroy()";
        super.onDestroy();
        Logger.v(methodName, "on destroy"); // $codepro.audit.disable
    }

    /**
     * Fills both text views, so displayTextObj and quoteObj must already be bound, as onCreate
     * does before calling this.
     */
    public void inflateView() {
        String methodName = CLASSNAME + ".inflateView()";
        StringBuilder sb = new StringBuilder();
        SpannableStringBuilder msg = new SpannableStringBuilder();

        PackageInfo pkgInfo = null;
        int versionCode = 0;

        try {
            // Flags of 0 request only the basic package info, which already includes versionName
            // and versionCode.
            pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Logger.v(methodName, "package info: " + pkgInfo); // $codepro.audit.disable
            Logger.v(methodName, "pkg name: " + pkgInfo); // $codepro.audit.disable
            String versionName = pkgInfo.versionName;
            Logger.v(methodName, "version name: " + versionName); // $codepro.audit.disable
            versionCode = pkgInfo.versionCode;
            Logger.v(methodName, "version code: " + versionCode); // $codepro.audit.disable

        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.e(methodName, "NameNotFoundException: " + nnfe.toString()); // $codepro.audit.disable
        }

        Calendar cal = Calendar.getInstance();

        // The version line joins name and code with an underscore. For example, version name 1.2
        // with version code 7 displays as 1.2_7.
        sb.append("<h3>SDARM Mobile</h3>")
            .append("<b>")
            .append(ResourcesUtil.getString(R.string.version))
            .append(":</b> ")
            .append(pkgInfo.versionName)
            .append("_")
            .append(String.valueOf(versionCode))
            .append("<br><br>")
            .append(ResourcesUtil.getString(R.string.btn_label_copyright))
            .append(" &copy; ")
            .append("2015 - ")
            .append(cal.get(Calendar.YEAR));
        // The text is built as HTML so Html.fromHtml turns the heading, bold label, line breaks
        // and &copy; entity into styled spans.
        msg.append(Html.fromHtml(sb.toString()));

        displayTextObj.setGravity(Gravity.CENTER_HORIZONTAL);
        displayTextObj.setText(msg);

        // The same builder is emptied and reused for the quote text.
        msg.clear();

        // The quote resource is parsed as HTML, so any markup in it is rendered, and the appended
        // break adds a trailing line break.
        msg.append(ResourcesUtil.getString(R.string.msg_about_quote)).append("<br />");

        quoteObj.setText(Html.fromHtml(msg.toString()));

        Logger.d(methodName, CLASSNAME + " inflated"); // $codepro.audit.disable
    }

    /**
     * Initialize the display with the selected display mode
     */
    private void initNightMode() {
        String methodName = CLASSNAME + ".initNightMode()";
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
        Logger.v(methodName, "night mode on: " + nightModeOn); // $codepro.audit.disable
        // Only the root layout gets the background treatment, while both text views get the text
        // treatment. The night-mode preference read above selects which mode is applied.
        View[] backgroundObjs = {findViewById(R.id.layout_root)};
        TextView[] textObjs = {displayTextObj, quoteObj};
        DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
    }

    /**
     * Display the specified message in the text view and scroll to the top.
     *
     * @param msg - the message to display
     */
    private void displayMsg(final String msg) {
        String methodName = CLASSNAME + ".displayMsg()";

        try {
            // put the message in the text-view
            displayTextObj.setText(msg);

            // reset the scroll view
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // The scroll is posted to the view's queue so that it runs after the new text
                    // has been laid out. Scrolling immediately could measure the old content.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });

        } catch (Exception e) {
            // Any exception from setting the text or posting the scroll is logged at debug level
            // and is not rethrown.
            Logger.d(methodName, "Exception caught displaying chapter: " + e.getMessage() + " --- caused by: "
                        + e.getCause());
        }
    }
}
