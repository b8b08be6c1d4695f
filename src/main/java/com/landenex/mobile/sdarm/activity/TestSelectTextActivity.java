/*
 * Shows a selectable EditText that switches between sample chapter text and one fixed daily
 * lesson, driven by two buttons. onCreate finds the views, sizes the text and shows the chapter
 * text first. Each button click then replaces the whole field's contents. Lesson text is parsed
 * from HTML and scanned with an English Bible-reference regex so that matches become links under
 * the BIBLE_REF scheme. Chapter text is shown plain, with its <br> tags turned into newlines.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.util.BibleReferenceUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.DailyLesson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test activity that displays either sample chapter text or a daily lesson in a selectable text field.
 */
public class TestSelectTextActivity extends Activity
{
    private static final String CLASSNAME = TestSelectTextActivity.class.getSimpleName();

    // Buttons
    private Button btnLesson;
    private Button btnChapter;

    private EditText displayTxt;
    private ScrollView scrollView;

    /**
     * Lesson week and day are held as strings and assigned only in setLessonText, just before the
     * lesson lookup.
     */
    private String week;
    private String day;

    /**
     * Handles the creation of the activity.
     *
     * @param savedInstanceState
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        final String METHOD_TAG = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);

        Logger.v(METHOD_TAG, "create display daily lesson activity");

        setContentView(R.layout.test_select_text);

        btnLesson  = (Button) findViewById(R.id.btnLesson);
        btnChapter = (Button) findViewById(R.id.btnChapter);

        displayTxt = (EditText) findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTxt);
        // Turns off built-in auto-linking so setText adds no web, email or phone links by itself;
        // links come only from the lesson HTML or from Linkify in displayLessonText.
        displayTxt.setAutoLinkMask(0);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Logs whether the lesson data is ready before either button can be used.
        Logger.d(METHOD_TAG, "is initialized: " + SblXmlUtil.isInitialized());

        Intent intent = getIntent();
        Logger.d(METHOD_TAG, "intent: " + intent);

        // Initialize display
        setChapterText();

        // Each button replaces the entire field content rather than appending, so switching back
        // and forth always shows a fresh copy of that text.
        btnLesson.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Logger.v(CLASSNAME + ".btnLessonText.onClick()", "display lesson text");
                setLessonText();
            }
        });

        btnChapter.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Logger.v(CLASSNAME + ".btnChapter.onClick()", "display chapter");
                setChapterText();
            }
        });

        Logger.v(METHOD_TAG, "created display daily lesson activity");
    }

    private void setChapterText()
    {
        StringBuilder addText = new StringBuilder();
        addText.append("Genesis 1").append("\n\n");

        // The sample text carries <br> tags but is set as plain text, so they are turned into
        // newlines; any other markup would show literally.
        displayTxt.setText(BibleXmlUtil.getSampleText().replace("<br>", "\n"));
    }

    private void setLessonText()
    {
        // Week and day are fixed, so the lesson button always loads the same lesson (week 2, day
        // 3).
        week = "2";
        day = "3";

        DailyLesson lesson = SblXmlUtil.getDailyLesson(week, day);

        // Set title bar with lesson date
        setTitle(lesson.getDisplayTitle());
        // The highlighted HTML is handed to displayLessonText, which styles it, links the
        // references and scrolls back to the top.
        displayLessonText(lesson.getHtmlDisplayTextWithNotesHighlight().toString());
    }

    /**
     * Displays the lesson text passed in.
     *
     * @param lessonText String containing all text relevant to the DailyLesson
     */
    private void displayLessonText(String lessonText)
    {
        final String METHOD_TAG = CLASSNAME + ".displayLessonText()";
        try
        {
            // Html.fromHtml turns the lesson markup into styled text; Linkify must run after this
            // because it works on the text currently in the view.
            displayTxt.setText(Html.fromHtml(lessonText));

            // Setup verse links
            Pattern pattern = Pattern.compile(BibleReferenceUtil.getBibleRefRegex(LanguageType.ENGLISH.abbr2()));
            // Linkify builds each link's URL as this scheme prefix followed by the matched
            // reference text, so a match such as "John 3:16" gets a URL that starts with the
            // BIBLE_REF value.
            String scheme   = LinkInterceptActionType.BIBLE_REF.value();
            Linkify.addLinks(displayTxt, pattern, scheme);

            // Posted rather than called directly so the scroll runs after the new text has been
            // laid out; called at once, it could act on the old content's height.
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
            // Any failure is only logged, and text already set stays visible without links or a
            // scroll reset.
            Logger.v(METHOD_TAG, "Exception caught displaying lesson: " + e.getMessage() + " --- caused by: " + e.getCause());
        }
    }

    private boolean isQuestion(String s)
    {
        String METHOD_TAG = CLASSNAME + ".isQuestion()";

        boolean okay = false;

        try
        {
            Pattern p = Pattern.compile("^[a-z]\\. *");
            Matcher m = p.matcher(s);
            okay = m.find();
        }
        catch (Exception e)
        {
            Logger.e(METHOD_TAG, "exception checking if is question: " + e.getMessage());
        }

        Logger.d(METHOD_TAG, "is question: " + okay);

        return okay;
    }
}
