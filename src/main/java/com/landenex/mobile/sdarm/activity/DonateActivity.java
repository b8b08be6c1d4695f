/*
 * An activity that shows a donation message as HTML text with clickable links, using the user's
 * text size and night-mode colours. onCreate sets the layout, finds the text and scroll views,
 * applies night mode and then fills in the text. The lifecycle overrides only call the superclass
 * and log. displayMsg swaps in plain text and scrolls back to the top.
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

import java.util.Calendar;

public class DonateActivity extends Activity {

    private static final String CLASSNAME = DonateActivity.class.getSimpleName();

    private TextView displayTextObj;

    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String tag = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);

        Logger.v(tag, "create " + CLASSNAME);

        setContentView(R.layout.donate_view);

        displayTextObj = (TextView) findViewById(R.id.text);
        // The text size from the user's settings is applied once, when the activity is created.
        GlobalUtil.updateTextSize(displayTextObj);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        initNightMode();

        inflateView();
    }

    public void inflateView() {

        String tag = CLASSNAME + ".inflateView()";

        int year = Calendar.getInstance().get(Calendar.YEAR);

        String htmlMsg = String.valueOf(year);

        // The text shown is the msg_donate string resource. Html.fromHtml below turns its markup
        // into styled spans.
        htmlMsg = ResourcesUtil.getString(R.string.msg_donate);

        htmlMsg = "" + htmlMsg;

        displayTextObj.setText(Html.fromHtml(htmlMsg));

        // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
        displayTextObj.setMovementMethod(LinkMovementMethod.getInstance());

        Logger.d(tag, CLASSNAME + " inflated");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        String tag = CLASSNAME + ".onRestart()";

        Logger.v(tag, this.getLocalClassName() + " on restart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        String tag = CLASSNAME + ".onResume()";

        Logger.v(tag, this.getLocalClassName() + " on resume");
    }

    @Override
    protected void onStop() {
        super.onStop();

        String tag = CLASSNAME + ".onStop()";

        Logger.v(tag, this.getLocalClassName() + " on stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        String tag = CLASSNAME + ".onDestroy()";

        Logger.v(tag, "on destroy");
    }

    private void initNightMode() {

        String tag = CLASSNAME + ".initNightMode()";

        // The NightMode preference is read as a boolean under the enum constant's string name.
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());

        Logger.v(tag, "night mode on: " + nightModeOn);

        // init display items
        View[] backgroundObjs = new View[]{this.findViewById(R.id.layout_root)};
        TextView[] textObjs = new TextView[]{displayTextObj};

        DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
    }

    private void displayMsg(final String msg) {

        String tag = CLASSNAME + ".displayMsg()";

        try {
            displayTextObj.setText(msg);

            // auto-scroll content to top after the UI objects are updated
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        } catch (Exception ex) {
            // Any failure is logged at debug level and swallowed, so the activity keeps running.
            Logger.d(tag, "Exception caught displaying msg: " + ex.getMessage()
                    + " --- caused by: " + ex.getCause());
        }
    }
}
