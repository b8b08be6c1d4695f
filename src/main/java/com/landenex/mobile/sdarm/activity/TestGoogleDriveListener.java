/*
 * Click listener that starts TestGoogleDriveActivity from the held TilesActivity. It uses a plain
 * explicit intent carrying no extras, and the clicked view is ignored.
 */
package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.view.View;

class TestGoogleDriveListener implements View.OnClickListener {
	TestGoogleDriveListener(final TilesActivity activity) {
		super();
		this.activity = activity;
	}
	
	final TilesActivity activity;

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, TestGoogleDriveActivity.class);
		activity.startActivity(intent);
	}
}
