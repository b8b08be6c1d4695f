/*
 * Click listener that holds a TilesActivity and, on each click, starts
 * TestSearchViewWithFilterActivity from it. The explicit intent carries no extras, whatever view
 * was clicked.
 */
package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.view.View;

class TestSearchViewWithFilterListener implements View.OnClickListener {
	TestSearchViewWithFilterListener(final TilesActivity activity) {
		super();
		this.activity = activity;
	}
	
	final TilesActivity activity;

	@Override
	public void onClick(final View v) {
		// go to the test search view activity
		final Intent intent = new Intent(activity, TestSearchViewWithFilterActivity.class);
		activity.startActivity(intent);
	}
}
