/*
 * Exposed to page JavaScript, showDialog writes the passed string to the debug log and then starts
 * DisplayDevotionalActivity from the held activity. The Intent carries no extras, so the string
 * reaches only the log.
 */
package com.landenex.mobile.sdarm.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.landenex.mobile.sdarm.activity.DisplayDevotionalActivity;
import com.landenex.mobile.sdarm.util.Logger;

/**
 * JavaScriptInterface to handle clicked links
 */
public class LinkInterceptJSInterface {

	private static final String CLASSNAME = LinkInterceptJSInterface
			.class
			.getSimpleName();
	
	/**
	 * Provides the context for the Intent and is the activity that launches it.
	 */
	private Activity activity; 
	
	public LinkInterceptJSInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Process link
	 * 
	 * @param val
	 */
	@JavascriptInterface
	public void showDialog(String val) {
		String methodName = CLASSNAME + ".showDialog()";

		Logger.d(methodName, "text: " + val);
		
		Intent i = new Intent(activity, DisplayDevotionalActivity.class);
		
		// TODO - parse "val" into devotional string param
		
		activity.startActivity(i);
	}

}
