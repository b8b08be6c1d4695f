/*
 * Extends the support SearchView by reaching its inner query field and forwarding threshold,
 * adapter, item-click listener and text colour to it. This lets an ArrayAdapter of strings supply
 * suggestions.
 */
package com.landenex.mobile.sdarm.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * SearchView whose query field offers auto-complete suggestions from an ArrayAdapter.
 */
public class SearchViewArrayAdapter extends SearchView {

	private final AutoCompleteTextView searchTextObj;

	public SearchViewArrayAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Looked up once by appcompat's search_src_text id and cast, so a query field of another
		// type would make construction throw ClassCastException.
		searchTextObj = (AutoCompleteTextView) findViewById(android.support.v7.appcompat.R.id.search_src_text);
	}

	public void setThreshold(int threshold) {
		// The threshold is how many typed characters are needed before suggestions appear.
		searchTextObj.setThreshold(threshold);
	}

	public void setAdapter(ArrayAdapter<String> adapter) {
		searchTextObj.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		searchTextObj.setOnItemClickListener(listener);
	}

	public void setTextColor(int color) {
		searchTextObj.setTextColor(color);
	}
}
