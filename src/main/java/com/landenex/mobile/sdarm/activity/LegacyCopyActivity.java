package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

/**
 * Allows for the copy of text from a webview since webviews are read-only.
 * 
 */
public class LegacyCopyActivity extends ActionBarActivity {
	private static final String CLASSNAME = LegacyCopyActivity.class.getSimpleName();
	
	private WebView contentObj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final String TAG = CLASSNAME+".onCreate()";
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.legacy_copy);
		// The drawable is used as the home icon, which onOptionsItemSelected treats as close.
		GlobalUtil.initActionBar(getSupportActionBar(), this, false, true, R.drawable.ic_action_back);
		setTitle(ResourcesUtil.getString(R.string.legacy_select_text_title));
		
		contentObj = (WebView)findViewById(R.id.content);
		// Text size is applied before any content is loaded into the WebView.
		GlobalUtil.updateTextSize(contentObj);
        
		//set text color
        initNightMode();
        
        // Only logs.
        resumeTasks();
        
        //get remaining content
        inflateView();
	} //onCreate
	
	/**
	 * Determine the behavior for selecting each menu item
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final String TAG = CLASSNAME+".onOptionsItemSelected()";
		boolean val = false;
		
		int menuId = item.getItemId();
		Logger.v(TAG, "menu item id: "+menuId);
		Logger.v(TAG, "item name: "+item.getTitle());
		Logger.v(TAG, "action search: "+R.id.menu_top_search);
		Logger.v(TAG, "action copy: "+R.id.menu_top_copy);
		switch(menuId) {
        // Home closes this screen. Every other id returns false and falls to default handling.
        case android.R.id.home:
    		finish();
    		val = true;
    		break;
		} //switch

		return val;
	} //onOptionsItemSelected
	
	/**
	 * Inflates the view's content
	 */
	public void inflateView() {
		String TAG = CLASSNAME+".inflateView()";
		Logger.d(TAG, TAG);
		displayText();
		
		Logger.d(TAG, CLASSNAME+" created");
	} //inflateView
	
	/**
	 * Displays the content passed in the intent without note and Bible reference links
	 */
	private void displayText() {
		String TAG = CLASSNAME+".displayText()";
		Logger.v(TAG, TAG);
		
		Intent intent = getIntent();
		// The HTML to copy comes only from the "webview-content" extra.
		String content = intent.getExtras().getString("webview-content");
		Logger.v(TAG, "content: "+content);
		
		//try to remove any reference material from the content
		content = DisplayUtil.removeNoteLinks(content);
		// Note links are stripped first, then Bible reference link markup, so the selectable text
		// carries neither.
		content = DisplayUtil.removeBibleRefLinkHtml(content);
		Logger.v(TAG, "updated content: "+content);
		DisplayUtil.setWebViewData(contentObj, content);
	} //displayText
	
	/**
	 * Logs the resume of tasks
	 */
	private void resumeTasks() {
		final String TAG = CLASSNAME+".resumeTasks()";
		Logger.v(TAG, TAG);
		
        Logger.d(TAG, "set hidden values from intent");
	} //resumeTasks
	
	/**
     * Sets the color based on the text options
     */
    private void initNightMode() {
    	final String TAG = CLASSNAME+".initNightMode()";
    	boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
    	Logger.v(TAG, "night mode on: "+nightModeOn);
    	
    	View[] backgroundObjs = {
    		findViewById(R.id.layout_root)	
	    };
	    
	    WebView[] textObjs = {
			contentObj	
	    };
	    // layout_root takes the background colour and the WebView takes the text colour for the
	    // chosen mode.
	    DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
    } //initNightMode
} //LegacyCopyActivity
