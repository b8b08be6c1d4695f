/*
 * Click listener that opens DisplayBibleChapterNavDrawerActivity from the TilesActivity passed in.
 * It uses an explicit intent with no extras and ignores which view was clicked.
 */
package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.view.View;

class DisplayBibleChapterNavDrawerListener implements View.OnClickListener {

	DisplayBibleChapterNavDrawerListener(final TilesActivity activity) {
		super();
		this.activity = activity;
	}
	
	final TilesActivity activity;

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, DisplayBibleChapterNavDrawerActivity.class);
		activity.startActivity(intent);
	}
}
