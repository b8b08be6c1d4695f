/*
 * Displays chapter 1 of book 1 in a TextView and experiments with mapping a touch position to the
 * text under it. The touch listener lets the view handle only ACTION_UP events. For each release
 * it logs the selection, estimates the touched line from y and the line height, and extracts that
 * line's text. It then gathers the verse containing the line by scanning layout lines for newline
 * endings. Finally it compares horizontal offsets computed with and without padding and scroll
 * adjustment; getOffsetForPosition and its helpers do the adjusted mapping and need a layout.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.MiscUtil;
import com.landenex.mobile.sdarm.vo.BibleChapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Sample activity used for testing.
 */
public class TestTextMagnifierActivity extends Activity
{
    private static final String CLASSNAME = TestTextMagnifierActivity.class.getSimpleName();

    private TextView displayTextObj;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        final String METHOD_TAG = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);

        Logger.d(METHOD_TAG, "create " + CLASSNAME);

        // Basic content view
        setContentView(R.layout.test_text_magnifier);
        displayTextObj = (TextView) findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTextObj);

        // displayTextObj must be assigned before this, since inflateView sets its text and
        // attaches the touch listener.
        inflateView();

        Logger.v(METHOD_TAG, CLASSNAME + " created");
    }

    private void inflateView()
    {
        final String METHOD_TAG = CLASSNAME + ".inflateView()";

        // Populate text
        BibleChapter chpt = BibleXmlUtil.getBibleChapter(1, 1, new ArrayList<String>());
        // The chapter's highlighted text fills the view; the touch logic below treats each newline
        // in it as the end of a verse.
        displayTextObj.setText(chpt.getDisplayTextWithHighlight());

        initDisplayTextObj();

        Logger.v(METHOD_TAG, CLASSNAME + " inflated");
    }

    private void initDisplayTextObj()
    {
        displayTextObj.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent aEvent)
            {
                String METHOD_TAG = CLASSNAME + ".displayTextObj.onTouch()";

                MiscUtil.translateEventAction(aEvent);

                // Every action other than ACTION_UP returns true and is consumed, so the
                // TextView's own touch handling never sees down or move events; ACTION_UP returns
                // false and does reach the view.
                if (aEvent.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    Logger.v(METHOD_TAG, "X/Y: " + aEvent.getX() + "/" + aEvent.getY());

                    // Get some random info
                    int lineCnt   = displayTextObj.getLayout().getLineCount();
                    Layout layout = displayTextObj.getLayout();
                    String txt    = displayTextObj.getText().toString();

                    // getSelectionStart returns -1 when the text has no selection, and the check
                    // below skips that case.
                    int start = displayTextObj.getSelectionStart();
                    int stop  = displayTextObj.getSelectionEnd();
                    Logger.d(METHOD_TAG, "start: " + start);
                    Logger.d(METHOD_TAG, "stop: " + stop);

                    if (start > -1)
                    {
                        String selected = txt.substring(start, stop);
                        Logger.d(METHOD_TAG, "selected: " + selected);
                    }

                    Logger.d(METHOD_TAG, "x-value (int): " + (int)aEvent.getX());
                    Logger.d(METHOD_TAG, "raw x-value (int): " + (int)aEvent.getRawX());
                    // The value is floored and cast to int before it is stored, so this float
                    // always holds a whole number.
                    float lineNumFloat = (int)Math.floor(aEvent.getY() / displayTextObj.getLineHeight());
                    Logger.d(METHOD_TAG, "line number (float): " + lineNumFloat);

                    // This estimates the 1-based line from the raw y and the line height, ignoring
                    // padding and scroll. Example: y=150 with line height 40 gives 3.75, so line 4.
                    int y = (int) lineNumFloat + 1;
                    Logger.d(METHOD_TAG, "line number (int): " + y);

                    int startInd = layout.getLineEnd(y-2);
                    Logger.d(METHOD_TAG, "start: " + startInd);

                    int stopInd = layout.getLineEnd(y-1);
                    Logger.d(METHOD_TAG, "end: " + stopInd);

                    String x = txt.substring(startInd, stopInd);
                    Logger.d(METHOD_TAG, "text: " + x);

                    if (StringUtils.isNotBlank(x))
                    {
                        // Logs where the second space-separated word starts in the line; in "3 And
                        // God said" the token "And" is at index 2, though indexOf finds the first
                        // occurrence, so an earlier identical substring gives an earlier index.
                        String[] textArray = StringUtils.split(x, " ");
                        if (textArray.length > 1)
                        {
                            String s = textArray[1];
                            Logger.d(METHOD_TAG, "s: " + s);
                            int idx = x.indexOf(s);
                            Logger.d(METHOD_TAG, "index: " + idx);
                        }
                    }

                    int lineIndCurrent = 0;
                    int lineIndNext;
                    // Converts back to the 0-based line index that Layout uses.
                    int selectedLineNum = y - 1;
                    Logger.d(METHOD_TAG, "selectedLineNum: " + selectedLineNum);

                    // Collect the lines of the verse containing the selected line
                    StringBuilder verse = new StringBuilder();
                    // Lines are walked in order with lineIndCurrent as the start offset. A
                    // newline-ended line before the selected one clears the buffer, so when the
                    // loop reaches a newline-ended line at or after the selection, the buffer
                    // holds only that verse.
                    for (int lineNum = 0; lineNum < lineCnt; lineNum++)
                    {
                        lineIndNext = layout.getLineEnd(lineNum);
                        String line = txt.substring(lineIndCurrent, lineIndNext);

                        // Line ending with a newline closes a verse
                        if (line.endsWith("\n"))
                        {
                            if (lineNum < selectedLineNum)
                            {
                                // Clear previous verse
                                verse.setLength(0);
                            }
                            else if ((lineNum == selectedLineNum) || (lineNum > selectedLineNum))
                            {
                                // Verse containing the selected line is complete
                                verse.append(" ");
                                verse.append(line);
                                Logger.v(METHOD_TAG, "verse: " + verse);
                                break;
                            }
                        }
                        else
                        {
                            verse.append(line);
                        }

                        // Advancing the start offset keeps each substring aligned to exactly one
                        // layout line.
                        lineIndCurrent = lineIndNext;
                    }

                    Logger.v(METHOD_TAG, "line: " + x);
                    // This offset uses the raw touch x with no padding or scroll adjustment, while
                    // the next call adjusts both and picks the line from y, so logging both shows
                    // the difference.
                    int ind = displayTextObj.getLayout().getOffsetForHorizontal(selectedLineNum, aEvent.getX());
                    Logger.v(METHOD_TAG, "horizontal offset: " + ind);
                    ind = getOffsetForPosition(displayTextObj, aEvent.getX(), aEvent.getY());
                    Logger.v(METHOD_TAG, "offset 2: " + ind);

                    float lineWidth = displayTextObj.getLayout().getLineWidth(selectedLineNum);
                    Logger.v(METHOD_TAG, "line width: " + lineWidth);

                    // Ratio of touch x to the selected line's width; x=120 on a 480-pixel line
                    // gives 0.25, about a quarter of the way along.
                    Logger.v(METHOD_TAG, "word location: " + (aEvent.getX()/lineWidth));
                }
                else
                {
                    Logger.i(METHOD_TAG, "not action up");
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Maps view-relative touch coordinates to a character offset: y picks the layout line, then x
     * picks the offset within that line. Returns -1 before the view has a layout.
     */
    public int getOffsetForPosition(TextView textView, float x, float y)
    {
        if (textView.getLayout() == null)
        {
            return -1;
        }

        final int line   = getLineAtCoordinate(textView, y);
        final int offset = getOffsetAtCoordinate(textView, line, x);

        return offset;
    }

    private int getOffsetAtCoordinate(TextView textView, int line, float x)
    {
        x                    = convertToLocalHorizontalCoordinate(textView, x);
        final int lineOffset = textView.getLayout().getOffsetForHorizontal(line, x);

        return lineOffset;
    }

    private float convertToLocalHorizontalCoordinate(TextView textView, float x)
    {
        // Removes the left padding and clamps at 0, so a touch in the padding maps to the line
        // start; x=10 with 16 pixels of padding becomes 0.
        x =  Math.max(0.0f, x - textView.getTotalPaddingLeft());
        // Take into account a touch inside text padding or out the view's bounds
        x =  Math.min(textView.getWidth() - textView.getTotalPaddingRight() - 1, x);

        // Adding the horizontal scroll puts the coordinate in layout space rather than view space.
        x += textView.getScrollX();

        return x;
    }

    private int getLineAtCoordinate(TextView textView, float y)
    {
        // Same conversion vertically: remove the top padding, clamp into the content area, then
        // add the scroll. With y=200, top padding 20 and scrollY 100 this gives 280, which
        // getLineForVertical maps to a line index.
        y      = Math.max(0.0f, y - textView.getTotalPaddingTop());
        y      = Math.min(textView.getHeight() - textView.getTotalPaddingBottom() - 1, y);
        float f2 = y + textView.getScrollY();

        int line = textView.getLayout().getLineForVertical((int)f2);

        return line;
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
