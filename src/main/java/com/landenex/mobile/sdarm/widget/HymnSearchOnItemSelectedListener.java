/*
 * Selection listener for the hymn search list. It logs the parent, view, position and row id when
 * an item is selected, and only the parent when nothing is selected. Neither callback changes any
 * state.
 */
package com.landenex.mobile.sdarm.widget;

import android.view.View;
import android.widget.AdapterView;

import com.landenex.mobile.sdarm.util.Logger;

/**
 * Item selection listener that only logs the selection.
 */
public class HymnSearchOnItemSelectedListener implements
		AdapterView.OnItemSelectedListener {

	private static final String CLASSNAME = HymnSearchOnItemSelectedListener
			.class
			.getSimpleName();

	/**
	 * Logs the selection details
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String methodName = CLASSNAME + ".onItemSelected()";
		
		Logger.d(methodName, "parent: " + parent);
		Logger.d(methodName, "view: " + view);
		Logger.d(methodName, "position: " + position);
		Logger.d(methodName, "id: " + id);

	}

	/**
	 * Logs the parent
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// No view or position exists when the selection clears, so only the parent is logged.
		String methodName = CLASSNAME + ".onNothingSelected()";
		
		Logger.d(methodName, "parent: " + parent);
	}

}
