package com.landenex.mobile.sdarm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.HymnalBrowseFragment;
import com.landenex.mobile.sdarm.fragment.HymnalSearchFragment;
import com.landenex.mobile.sdarm.fragment.HymnalTabFragment;
import com.landenex.mobile.sdarm.fragment.HymnalViewHymnFragment;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.Locale;

/**
 * Displays the hymnal in tabs for searching, viewing a hymn and browsing by title or topic
 *
 */
public class HymnalTabsActivity extends ActionBarActivity implements ActionBar.TabListener, HymnalTabFragment.HymnalTabFragmentListener {
	/**
	 * Log tag prefix for this activity's methods.
	 */
	private static final String CLASSNAME = HymnalTabsActivity.class.getSimpleName();

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link android.support.v4.app.FragmentPagerAdapter} derivative, which
     * will keep every loaded fragment in memory.
     */
    SectionsPagerAdapter sectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager viewPager;
    
	/**
	 * @see com.landenex.mobile.sdarm.fragment.HymnalTabFragment.HymnalTabFragmentListener#displayHymn(java.lang.String)
	 */
	@Override
	public void displayHymn(String hymnTitle) {
		final String TAG = CLASSNAME+".displayHymn()";
		Logger.v(TAG, "hymn title: "+hymnTitle);
		
		Logger.v(TAG, "current item: "+viewPager.getCurrentItem());
		// Page 1 is the hymn view. This must match case 1 in SectionsPagerAdapter.getItem.
		viewPager.setCurrentItem(1);
		Logger.v(TAG, "current item 1: "+viewPager.getCurrentItem());
		
		// The cast holds only while position 1 yields a HymnalViewHymnFragment.
		// FragmentPagerAdapter returns the already added fragment for a page when there is one,
		// instead of building a new one.
		HymnalViewHymnFragment frag = (HymnalViewHymnFragment)viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
		Logger.v(TAG, "frag: "+frag);
		
		frag.displayHymn(hymnTitle);
	} //displayHymn
	
	/**
	 * @see ActionBar.TabListener#onTabSelected(ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		final String TAG = CLASSNAME+".onTabSelected()";
		Logger.v(TAG, "tab position: "+tab.getPosition());
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager
        viewPager.setCurrentItem(tab.getPosition());
	} //onTabSelected

	/**
	 * @see ActionBar.TabListener#onTabUnselected(ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	} //onTabUnselected

	/**
	 * @see ActionBar.TabListener#onTabReselected(ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	} //onTabReselected
    
    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
    	/**
    	 * Shadows the activity's CLASSNAME, so tags here read "SectionsPagerAdapter.getItem()".
    	 */
    	private String CLASSNAME = SectionsPagerAdapter.class.getSimpleName();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Create the displayed fragment
         */
        @Override
        public Fragment getItem(int position) {
        	// ViewPager only asks for positions 0 to getCount()-1, so one case below always
        	// matches.
        	final String TAG = CLASSNAME+".getItem()";
        	Logger.v(TAG,"get item at pos: "+position);
            
            HymnalTabFragment fragment = null;
            switch (position) {
            case 0: 
            	fragment = new HymnalSearchFragment();
            	// A fragment not yet added has id 0, so this logs 0.
            	Logger.v(TAG, "search id: "+fragment.getId());
            	fragment.setTabNum(0);
            	break;
            case 1: 
            	fragment = new HymnalViewHymnFragment();
            	Logger.v(TAG, "view id: "+fragment.getId());
            	fragment.setTabNum(1);
            	break;
            // Pages 2 and 3 use the same fragment class. Only the tab number separates title
            // browsing from topic browsing.
            case 2: 
            	fragment = new HymnalBrowseFragment();
            	Logger.v(TAG, "title browse id: "+fragment.getId());
            	fragment.setTabNum(2);
            	break;
            case 3: 
            	fragment = new HymnalBrowseFragment();
            	Logger.v(TAG, "topic browse id: "+fragment.getId());
            	fragment.setTabNum(3);
            	break;
            } //switch
            
            Logger.v(TAG, "returning fragment: "+fragment.getClass().getName());
            return fragment;
        } //getItem(position) 

        /**
         * Number of tabs
         */
        @Override
        public int getCount() {
            // Must stay equal to the cases in getItem and getPageTitle. onCreate adds one tab per
            // page using this count.
            return 4;
        } //getCount()

        @Override
        public CharSequence getPageTitle(int pos) {
    		// Titles are upper-cased with the device locale, so casing follows the device
    		// language.
    		Locale locale = Locale.getDefault();
    		
    		String pageTitle = null;
            switch (pos) {
            case 0:
                pageTitle = HymnalTabsActivity.this.getString(R.string.search).toUpperCase(locale);
                break;
            case 1:
                pageTitle = HymnalTabsActivity.this.getString(R.string.hymn).toUpperCase(locale);
                break;
            case 2:
            	pageTitle = HymnalTabsActivity.this.getString(R.string.titles).toUpperCase(locale);
            	break;
            case 3:
            	pageTitle = HymnalTabsActivity.this.getString(R.string.topics).toUpperCase(locale);
            	break;
            } //switch
    		
            return pageTitle;
        } //getPageTitle()
    } //SectionsPagerAdapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final String TAG = CLASSNAME+".onCreate()";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hymnal_tabs_activity);
		
		final ActionBar actionBar = getSupportActionBar();
		Logger.v(TAG, "action bar: "+actionBar);
		
		// By default use the Tab view
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are shown only because navigation mode is set to tabs just above.
        actionBar.setTitle(ResourcesUtil.getString(R.string.hymnal));
		
		// Create the adapter that will return a fragment for each of the sections of the activity.
		sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		// Set up the ViewPager, attaching the adapter.
        viewPager = (ViewPager)findViewById(R.id.pager);
        // The adapter must be set before the loop below, which reads its count and titles.
        viewPager.setAdapter(sectionsPagerAdapter);
        // Together with onTabSelected this keeps the tabs and the pager in step in both
        // directions: swiping selects the tab, and tapping a tab moves the page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the corresponding tab.
                actionBar.setSelectedNavigationItem(position);
            } //onPageSelected
        });
        Logger.v(TAG, "sections pager count: "+sectionsPagerAdapter.getCount());
        
        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < sectionsPagerAdapter.getCount(); i++) {
    		//Create a tab with text corresponding to the page title defined by
            // the adapter.  Also specify this Activity object, which implements
            // the TabListener interface, as the callback(listener) for when
            // this tab is selected.
            actionBar.addTab(actionBar.newTab().setText(sectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        } //for
		
		GlobalUtil.initActionBar(getSupportActionBar(), this, false, false, 0);
		
		// Runs after the pager and tabs are set up.
		HymnalXmlUtil.initializeFromPref();
	} //onCreate
} //HymnalTabsActivity
