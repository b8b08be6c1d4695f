/*
 * Shows the FAQ from a string array resource as an expandable list in which each question is a
 * group with its answer as the only child. Only one question can be open at a time. The action bar
 * home button goes back to TilesActivity.
 */
package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.widget.ExpandableMenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FAQActivity extends ActionBarActivity {

	private static final String CLASSNAME = FAQActivity.class.getSimpleName();

	private ExpandableListView listObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final String TAG = CLASSNAME + ".onCreate()";

		super.onCreate(savedInstanceState);

		Logger.d(TAG, "create activity");

		setContentView(R.layout.faq_list_view);

		GlobalUtil.initActionBar(getSupportActionBar(), this, false, true,
				R.drawable.ic_action_back);

		listObj = (ExpandableListView) findViewById(R.id.faq_list);

		Logger.v(TAG, "icon: " + ResourcesUtil.getString(R.string.fa_refresh));

		inflateView();
	}

	// home button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final String TAG = CLASSNAME + ".onOptionsItemSelected()";

		boolean success = false;
		switch (item.getItemId()) {
		// CLEAR_TOP with SINGLE_TOP reuses an existing TilesActivity and finishes the activities
		// above it instead of stacking a new copy. Other items return false and are left to
		// default handling.
		case android.R.id.home:
			// app icon in action bar clicked; go home
			Intent intent = new Intent(this, TilesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(intent);
			success = true;
			break;

		default:
			success = false;
		}
		return success;
	}

	// ///////////////////////
	// GUI Init Methods
	// ///////////////////////

	public void inflateView() {
		final String TAG = CLASSNAME + ".inflateView()";

		String msg = ResourcesUtil.getString(R.string.msg_help);
		Logger.v(TAG, "msg: " + ("" + msg));

		// ensure that only one group is expanded at a time
		listObj.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Index of the last expanded group; -1 until the first expand.
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding group 2 while group 0 is open collapses group 0. Re-expanding the
				// group that was last expanded skips the collapse.
				if (groupPosition != previousGroup)
					listObj.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});

		displayFAQs();

		Logger.d(TAG, CLASSNAME + " inflated");
	}

	/*
	 * GUI lifecycle methods
	 */

	@Override
	protected void onRestart() {
		final String TAG = CLASSNAME + ".onRestart()";

		super.onRestart();

		Logger.d(TAG, getLocalClassName() + " on restart");
	}

	@Override
	protected void onResume() {
		final String TAG = CLASSNAME + ".onResume()";

		super.onResume();

		Logger.d(TAG, getLocalClassName() + " on resume");
	}

	@Override
	protected void onStop() {
		final String TAG = CLASSNAME + ".onStop()";

		super.onStop();

		Logger.d(TAG, getLocalClassName() + " on stop");
	}

	@Override
	protected void onDestroy() {
		final String TAG = CLASSNAME + ".onDestroy()";

		super.onDestroy();

		Logger.d(TAG, "on destroy");
	}

	/*
	 * private methods
	 */

	private void displayFAQs() {
		final String TAG = CLASSNAME + ".displayFAQs()";

		Logger.v(TAG, "set list");

		// get all FAQs
		String[] faqArr = ResourcesUtil.getStringArray(R.array.faq_content);

		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();
		for (String faq : faqArr) {
			// split faq into question | answer tokens
			String[] faqTokens = StringUtils.split(faq, "|");

			// create group data
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put("group_title", faqTokens[0].trim());

			// create child data
			Map<String, Object> curChildMap = new HashMap<String, Object>();
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			children.add(curChildMap);
			curChildMap.put("item_title", faqTokens[1].trim());
			childData.add(children);
		}

		Logger.v(TAG, "package name: " + getPackageName());

		// Set up our adapter
		ExpandableMenuAdapter mAdapter = new ExpandableMenuAdapter(this,
				groupData, R.layout.expandable_menu_group, new String[] { "group_title" },
				new int[] { R.id.group_title }, childData,
				R.layout.expandable_menu_group_item, new String[] { "item_title" },
				new int[] { R.id.item_title });
		int groupCount = mAdapter.getGroupCount();
		Logger.d(TAG, "group count: " + groupCount);

		// disable clicking on group collapse/expand
		mAdapter.setItemsClickable(false);

		listObj.setAdapter(mAdapter);

		Logger.v(TAG, "updated list");
	}

	/**
	 * Reads the NightMode preference and applies that display mode to the root layout view.
	 */
	private void initNightMode() {
		final String TAG = CLASSNAME + ".initNightMode()";

		boolean nightMode = PreferencesUtil
				.getBoolean(PreferenceType.NightMode.toString());

		Logger.v(TAG, "night mode on: " + nightMode);
		View[] views = { findViewById(R.id.layout_root) };
		DisplayUtil.setDisplayMode(nightMode, views);
	}

}
