/*
 * Click listener for the hymn search list. It only writes the parent, clicked view, position and
 * row id to the debug log, starts no action and holds no state.
 */
package com.landenex.mobile.sdarm.widget;

import android.view.View;
import android.widget.AdapterView;

import com.landenex.mobile.sdarm.util.Logger;

/**
 * Item click listener that only logs the click.
 */
public class HymnSearchOnItemClickListener implements AdapterView.OnItemClickListener {

	private static final String CLASSNAME = HymnSearchOnItemClickListener
			.class
			.getSimpleName();

	/**
	 * Logs the click details
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String methodName = CLASSNAME + ".onItemClick()";
		
		Logger.d(methodName, "parent: " + parent);
		Logger.d(methodName, "view: " + view);
		Logger.d(methodName, "position: " + position);
		Logger.d(methodName, "id: " + id);
	}

}
