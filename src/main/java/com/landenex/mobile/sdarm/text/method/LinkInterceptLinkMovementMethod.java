/*
 * Handles taps on links in a text view by turning the scheme of the link URL into a
 * LinkInterceptActionType. A bible-reference link tapped while BibleXmlUtil is not initialized
 * opens a dialog whose positive button starts ManageBiblesActivity. Every other action type goes
 * straight to the activity's interceptLink with the part of the URL after the scheme. All other
 * cases fall through to the default LinkMovementMethod handling. getInstance returns one shared
 * instance and overwrites the static activity on every call, so the latest caller receives the
 * intercepted links and hosts the dialogs.
 */
package com.landenex.mobile.sdarm.text.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.LinkInterceptActivity;
import com.landenex.mobile.sdarm.activity.ManageBiblesActivity;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Intercepts clicks on action links and hands them to the activity; bible links
 * clicked while no active bible is set show a dialog for selecting one.
 */
public class LinkInterceptLinkMovementMethod extends LinkMovementMethod {

	private static final String CLASSNAME = LinkInterceptLinkMovementMethod.class.getSimpleName();
	
	private static LinkInterceptLinkMovementMethod linkMovementMethod = new LinkInterceptLinkMovementMethod();
	private static LinkInterceptActivity activity;
	
	
	public static MovementMethod getInstance(LinkInterceptActivity _activity) {
		activity = _activity;
		return linkMovementMethod;
	}

	
	@Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        String tag = CLASSNAME+".onTouchEvent()";
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            // Converts the touch point to layout coordinates by subtracting padding and adding
            // scroll. For example, a tap at x=50 with 10 left padding and a horizontal scroll of 5
            // gives x=45.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int lineNum = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(lineNum, x);

            // Returns the URL spans that cover the character under the finger; only the first one
            // is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
            	// determine the link's action type from its scheme
            	String url = link[0].getURL();
            	Logger.d(tag, "url: " + url);
            	String[] details = StringUtils.split(url, "://");
            	// The scheme is passed with "://" appended again because split removed the
            	// separators.
            	LinkInterceptActionType lia = LinkInterceptActionType.fromValue(details[0]+"://");
            	switch(lia) {
            	case BIBLE_REF:
            		Logger.d(tag, "bible ref");
            		// check if bible xml util initialized (if not initialized, then interpret as special link)
            		if (!BibleXmlUtil.isInitialized()) {
            			Logger.i(tag, "bible xml util not initialized, intercept link and send to activity");
                		// if not initialized, display an alert dialog for selecting a bible version
        				Logger.i(tag, "display alert to select bible version");
        				final AlertDialog msgDialog = new AlertDialog.Builder((Activity)activity).create();
        				msgDialog.setMessage(ResourcesUtil.getString(R.string.select_bible));
        				msgDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.select), 
        					new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tag = CLASSNAME+".dialog.onClick()";
									msgDialog.dismiss();
									Logger.v(tag, "go to manage bibles");
									Intent intent = new Intent((Activity)activity, ManageBiblesActivity.class);
									((Activity)activity).startActivity(intent);
								}
							});
        				msgDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), 
            				new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								String tag = CLASSNAME+".dialog.onClick()";
    								Logger.v(tag, "cancel");
    								msgDialog.dismiss();
    							}
    						});
        				msgDialog.show();
        				// Returning true consumes the touch, so the default span click does not
        				// also run.
        				return true;
        			}
            		break;
            	default:
            		Logger.d(tag, "action: "+lia.value());
            		// The activity receives the action type and the value after the scheme;
            		// returning true keeps the default click handling from also firing.
            		activity.interceptLink(lia, details[1]);
            		return true;
            	}
            }
        }

        return super.onTouchEvent(widget, buffer, event);

	}
	
	
}
