package com.landenex.mobile.sdarm.webview;

import android.webkit.JavascriptInterface;

import com.landenex.mobile.sdarm.util.Logger;

/**
 * JavaScriptInterface to handle text selection callback.
 */
public class LegacyWebViewTextSelection {

	private static final String CLASSNAME = LegacyWebViewTextSelection
			.class
			.getSimpleName();

	/**
	 * Handle text selection callback
	 * 
	 * @param value
	 */
	@JavascriptInterface
	public void textSelectCallback(String value) {
		// Called from page script through the WebView JavaScript bridge, not on the UI thread. It
		// only logs the selected text.
		String methodName = CLASSNAME + ".textSelectCallback()";

		Logger.d(methodName, "selected text: " + value);
	}

}
