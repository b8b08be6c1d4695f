package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.widget.ExpandableMenuAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity for displaying the hymn topics of a hymnal
 * 
 */
public class HymnalListActivity extends Activity {
	/**
	 * Log tag prefix shared by every method in this activity, e.g.
	 * "HymnalListActivity.onCreate()".
	 */
	private static final String CLASSNAME = HymnalListActivity.class.getSimpleName();
	
	/**
	 * Placeholder only: onCreate always replaces it with the "HYMNAL_TYPE" extra.
	 */
	private HymnalType hymnalType = HymnalType.REFORMATION_HYMNAL;
	private ExpandableListView topicListObj;
	
	/**
	 * Retains state configurations of this activity for configurations like orientation change.
	 * Override this with arbitrary non-configuration object that wants to be reloaded when the activity
	 * is recreated.
	 * 
	 * @see android.app.Activity#onRetainNonConfigurationInstance
	 */
	@Override
	public Map<String, Object> onRetainNonConfigurationInstance() {
		final String TAG = CLASSNAME+".onRetainNonConfigurationInstance()";
		// The map is always empty, so nothing is carried across the recreation.
		Map<String, Object> taskMap = new HashMap<String, Object>();
		
		Logger.d(TAG, "retaining task map: "+taskMap);
		return taskMap;
	} //onRetainNonConfigurationInstance
	
	/**
	 * Indicates that the current activity configuration has changed
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		final String TAG = CLASSNAME+".onConfigurationChanged()";
		Logger.v(TAG, "configuration change: "+newConfig);
	} //onConfigurationChanged
	
	/**
	 * Called when the activity is first created
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		final String TAG = CLASSNAME+".onCreate()";
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "begin create");
        setContentView(R.layout.hymnal_list_view);

        Intent intent = getIntent();
        
        //display the hymnal title
        hymnalType = (HymnalType)intent.getExtras().get("HYMNAL_TYPE");
        Logger.v(TAG, "hymnalType: "+hymnalType);
        // Must run before the title and topic calls below, which read from HymnalXmlUtil.
        HymnalXmlUtil.initialize(hymnalType);
        setTitle(HymnalXmlUtil.getHymnalTitle());
        
        //read the type of hymn sort the user has chosen
        boolean sortAlpha = intent.getBooleanExtra("SORT_ALPHA", false);
        Logger.v(TAG, "sortAlpha: "+sortAlpha);
        
        //show the next view's data
        int nextKey = intent.getIntExtra("NEXT_KEY", 0);
        Logger.v(TAG, "next key: "+nextKey);
        // Only 42 builds the topic list. Any other value, including the default 0 when "NEXT_KEY"
        // is absent, leaves topicListObj null and the list empty.
        switch(nextKey) {
        case Globals.HYMNAL_DISPLAY_TOPICS: //topic list
        	// The only place topicListObj is assigned, so displayHymnTopics may run only after
        	// this.
        	topicListObj = (ExpandableListView)findViewById(R.id.topic_list);
    		topicListObj.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				/**
				 * Click a topic menu item
				 * 
				 * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
				 */
				@Override
				public boolean onChildClick(ExpandableListView parent, View view,
						int groupPosition, int childPosition, long id) {
					final String TAG = CLASSNAME+".onChildClick()";
					
					Logger.d(TAG, "begin onListItemClick");
			        Logger.d(TAG, "parent view: "+parent);
			        Logger.d(TAG, "view: "+view);
			        Logger.d(TAG, "group position: "+groupPosition);
			        Logger.d(TAG, "group item: "+parent.getItemAtPosition(groupPosition));
			        Logger.d(TAG, "child position: "+childPosition);
			        
			        // Each child row is expected to be a map holding the Intent to launch under
			        // "intent".
			        @SuppressWarnings("unchecked")
					Map<String, Object> childItem = (Map<String, Object>)parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			        Logger.d(TAG, "child item map: "+childItem);
			        Logger.d(TAG, "id: "+id);
			        Intent intent = (Intent)childItem.get("intent");
			        Logger.d(TAG, "intent: "+intent);
			        
			        startActivity(intent);
			        Logger.d(TAG, "end onListItemClick");
					// True marks the click as handled, so the list does no default child-click
					// handling.
					return true;
				} //onChildClick
			}); //setOnChildClickListener
    		// Must come after the listener and view lookup above, since it sets the adapter on
    		// topicListObj.
    		displayHymnTopics();
    		break;
    	default:
    		Logger.d(TAG, "no key found");
    	} //switch
        
        Logger.v(TAG, "create completed");
    } //onCreate

	/**
	 * Logs the restart
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		final String TAG = CLASSNAME+".onRestart()";
		super.onRestart();
		Logger.d(TAG, getLocalClassName()+" on restart");
	} //onRestart
	
	/**
	 * Logs the resume
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		final String TAG = CLASSNAME+".onResume()";
		super.onResume();
		Logger.d(TAG, "on resume");
	} //onResume
	
	/**
	 * Stops
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		final String TAG = CLASSNAME+".onStop()";
		super.onStop();
		
		Logger.d(TAG, "on stop");
	} //onStop
	
	/**
	 * Called before the Activity is destroyed.
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		final String TAG = CLASSNAME+".onDestroy()";
		super.onDestroy();
		Logger.d(TAG, "on destroy");
	} //onDestroy
	
	/**
	 * Fills the topic list with the hymnal's topic groups and their hymns
	 */
	private void displayHymnTopics() {
		final String TAG = CLASSNAME+".displayHymnTopics()";
		Logger.v(TAG, "set list");
		
		// The from-keys and view ids pair by index: "group_title" fills R.id.group_title, and
		// "item_title" fills R.id.item_title.
		ExpandableMenuAdapter adapter = new ExpandableMenuAdapter(this, HymnalXmlUtil.getTopicGroups(), R.layout.expandable_menu_group, new String[] {
	            "group_title"
	        }, new int[] {
	            R.id.group_title
	        }, HymnalXmlUtil.getTopicGroupHymns(), R.layout.expandable_menu_group_item, new String[] {
	            "item_title"
	        }, new int[] {
	            R.id.item_title
	        });
		// Read only for the log line.
		int groupCount = adapter.getGroupCount();
		Logger.d(TAG, "group count: "+groupCount);
		
		topicListObj.setAdapter(adapter);
    
		Logger.v(TAG, "updated list");
	} //displayHymnTopics
} //HymnalListActivity
